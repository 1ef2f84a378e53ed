/*
 * One account-history line, with every value stored as text through setters. Only the summary and
 * the transaction id can be read back through getters. The deduction, balance, status, timestamp
 * and refund fields are set but have no getter.
 */
package unnamed;

/**
 * One line of the account history.
 */
public class HistoryEntry extends BaseModel {

    private String summary;
    private String deduction;
    /**
     * Text as received, not a number.
     */
    private String balance;
    private String status;
    private String timestamp;
    private String refundRequest;
    private String refundProcessed;
    /**
     * One of only two fields with a getter, so it can be read back, for example to refer to the
     * transaction.
     */
    private String tranId;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setRefundRequest(String refundRequest) {
        this.refundRequest = refundRequest;
    }

    public void setRefundProcessed(String refundProcessed) {
        this.refundProcessed = refundProcessed;
    }

    public String getTranId() {
        return tranId;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }
}
