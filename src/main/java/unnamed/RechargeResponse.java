/*
 * Mutable bean for a transaction reply, filled field by field through setters. Status, remark,
 * balance, message and transaction id can be read back; request id, mn, field1 and ec have setters
 * only.
 */
package unnamed;

/**
 * Parsed reply of a recharge or a money transfer.
 */
public class RechargeResponse extends BaseModel {

    private String reqId;
    private String status;
    private String remark;
    private String balance;
    private String mn;
    private String field1;
    private String ec;
    /**
     * RechargeApi fills this from the reply's required message key and passes the same text to the
     * listener as its message.
     */
    private String message;
    /**
     * RechargeApi fills this from the optional tranid key, so it is an empty string, not null,
     * when the reply omits it.
     */
    private String transactionId;

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public void setEc(String ec) {
        this.ec = ec;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
