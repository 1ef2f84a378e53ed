package unnamed;

/**
 * Values shared by the request layer and the screens.
 */
public class Constants {

    public static final boolean DEBUG = false;

    /**
     * The backend's address, from the "dratetra.base.url" setting; ends with a slash.
     */
    public static String BASE_URL = System.getProperty("dratetra.base.url", "http://127.0.0.1:8080/");

    public static final String NOT_FOUND_MESSAGE = "Oops! The requested service was not found.";
    public static final String SERVER_ERROR_MESSAGE = "Oops! Something went wrong at the server.";
    public static final String SERVICE_UNAVAILABLE_MESSAGE = "Service unavailable, please try again later.";
    public static final String GATEWAY_TIMEOUT_MESSAGE = "The server took too long to answer, please try again.";
    public static final String DEFAULT_ERROR_MESSAGE = "Something went wrong, please try again.";

    /**
     * Told of every money transfer reply when a screen sets it.
     */
    public static TransferListener TRANSFER_LISTENER;
}
