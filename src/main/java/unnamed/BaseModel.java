package unnamed;

import java.io.Serializable;

/**
 * Base of the data records that are passed between screens.
 */
public class BaseModel implements Serializable {
}
