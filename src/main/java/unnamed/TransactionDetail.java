/*
 * Mutable bean for one money transfer. It holds the transfer's ids, date and time, amount, status,
 * reinitiate text, beneficiary account, original transaction id and remark, all strings set
 * through setters.
 */
package unnamed;

/**
 * One money transfer of a sender.
 */
public class TransactionDetail extends BaseModel {

    private String agentTransId;
    private String mrTransId;
    private String topupTransId;
    private String transDateTime;
    /**
     * The amount is text as received, so callers must parse it before any arithmetic.
     */
    private String amount;
    private String status;
    private String reinitiate;
    private String benefAccNo;
    private String originalTransId;
    private String remark;

    /**
     * Only the agent transaction id and the amount have getters; the other fields have setters
     * only.
     */
    public String getAgentTransId() {
        return agentTransId;
    }

    public void setAgentTransId(String agentTransId) {
        this.agentTransId = agentTransId;
    }

    public void setMrTransId(String mrTransId) {
        this.mrTransId = mrTransId;
    }

    public void setTopupTransId(String topupTransId) {
        this.topupTransId = topupTransId;
    }

    public void setTransDateTime(String transDateTime) {
        this.transDateTime = transDateTime;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setReinitiate(String reinitiate) {
        this.reinitiate = reinitiate;
    }

    public void setBenefAccNo(String benefAccNo) {
        this.benefAccNo = benefAccNo;
    }

    public void setOriginalTransId(String originalTransId) {
        this.originalTransId = originalTransId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
