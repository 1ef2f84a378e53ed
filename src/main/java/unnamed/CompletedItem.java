package unnamed;

/**
 * Shared state slot held by SharedDataHolder.
 */
public class CompletedItem {
}
