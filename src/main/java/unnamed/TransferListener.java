package unnamed;

/**
 * Told of a parsed transfer reply together with the session it belongs to.
 */
public interface TransferListener {
    /**
     * Called with the session and the parsed reply in one call, plus two further strings.
     */
    void onTransferResult(LocalStore session, RechargeResponse response, String first, String second);
}
