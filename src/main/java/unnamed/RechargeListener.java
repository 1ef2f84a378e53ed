package unnamed;

/**
 * Receives a recharge or transfer result with its parsed reply, which is null when there is none.
 */
public interface RechargeListener {
    /**
     * RechargeApi sends RECHARGE with a response, or ELSE or ERROR with null.
     */
    void onResult(String type, String message, RechargeResponse response);
}
