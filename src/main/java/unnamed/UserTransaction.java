/*
 * Holds one recharge record of a down user as plain strings, each filled through its own setter.
 * Only userName and amt have getters, so the other fields are written here but never read back
 * through this class.
 */
package unnamed;

/**
 * One recharge done by a user below this agent.
 */
public class UserTransaction extends BaseModel {

    /**
     * userName and uName are separate fields: setUName writes only uName, and getUserName reads
     * only userName.
     */
    private String userName;
    private String uName;
    private String amountCharged;
    private String mn;
    /**
     * Stored as a string like every field here, so no parsing or range check happens when a value
     * is set.
     */
    private String amt;
    private String status;
    private String providerName;
    private String providerType;
    private String opTranId;
    private String timestamp;
    private String reqId;
    private String tranId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUName(String uName) {
        this.uName = uName;
    }

    public void setAmountCharged(String amountCharged) {
        this.amountCharged = amountCharged;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

    public void setOpTranId(String opTranId) {
        this.opTranId = opTranId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }
}
