package unnamed;

/**
 * Base of the data records that the request layer parses from the backend's replies.
 */
public class BaseModel {
}
