package unnamed;

/**
 * A screen that refreshes the balance it shows when a transfer reply comes in.
 */
public interface ActionListener extends TransferListener {
}
