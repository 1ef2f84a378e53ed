package unnamed;

/**
 * Receives a request's result as a type tag and a message.
 */
public interface ResponseListener {
    /**
     * Unlike RechargeListener, carries no parsed reply, only the tag and message.
     */
    void onResult(String type, String message);
}
