/*
 * Mutable bean for one remittance's message, beneficiary name, account number, IFSC, bank, branch,
 * address, state and city, all strings set one by one. Only the beneficiary name and the bank name
 * have getters.
 */
package unnamed;

/**
 * The bank and beneficiary details of one remittance.
 */
public class RemittanceDetails extends BaseModel {

    private String message;
    private String beneficiaryName;
    private String accountNo;
    /**
     * Held as received; nothing here checks the format of the IFSC or the account number.
     */
    private String ifsc;
    private String bankName;
    private String branchName;
    private String address;
    private String state;
    private String city;

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBeneficiaryName() {
        return beneficiaryName;
    }

    public void setBeneficiaryName(String beneficiaryName) {
        this.beneficiaryName = beneficiaryName;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
