/*
 * Holds one fetched bill with every field kept as the text it was set with. Amounts and dates are
 * not parsed, so callers must convert them before doing arithmetic or comparisons. The status
 * message is read back through getMessage rather than a getStatusMessage getter.
 */
package unnamed;

/**
 * One bill as the bill fetch returns it.
 */
public class BillItem extends BaseModel {

    private String dueDate;
    /**
     * Kept as text exactly as received, so for example a reply of "450.00" stays a string.
     */
    private String billAmount;
    private String statusMessage;
    /**
     * Stored as received and never turned into a boolean here. Neither this field nor
     * acceptPartPay has a getter.
     */
    private String acceptPayment;
    private String acceptPartPay;
    /**
     * Text like billAmount, with no check that it is at least the bill amount.
     */
    private String maxBillAmount;
    private String customerName;
    private String billNumber;
    private String billDate;
    private String billPeriod;

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getBillAmount() {
        return billAmount;
    }

    public void setBillAmount(String billAmount) {
        this.billAmount = billAmount;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setAcceptPayment(String acceptPayment) {
        this.acceptPayment = acceptPayment;
    }

    public void setAcceptPartPay(String acceptPartPay) {
        this.acceptPartPay = acceptPartPay;
    }

    public void setMaxBillAmount(String maxBillAmount) {
        this.maxBillAmount = maxBillAmount;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public void setBillPeriod(String billPeriod) {
        this.billPeriod = billPeriod;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public String getBillDate() {
        return billDate;
    }

    public String getBillPeriod() {
        return billPeriod;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getMaxBillAmount() {
        return maxBillAmount;
    }

    /**
     * The status message that came with the bill.
     */
    public String getMessage() {
        return statusMessage;
    }
}
