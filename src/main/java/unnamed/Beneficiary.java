/*
 * A plain record of one beneficiary, filled through setters. Only the nickname and the account
 * number have getters. The code, account type, IFSC and bank name can be set but not read through
 * this class.
 */
package unnamed;

/**
 * One account that a sender can transfer money to.
 */
public class Beneficiary extends BaseModel {

    private String nickname;
    /**
     * No getter reads this field, unlike the nickname and the account number.
     */
    private String beneCode;
    private String accountNumber;
    private String accountType;
    private String ifsc;
    private String bankName;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setBeneCode(String beneCode) {
        this.beneCode = beneCode;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
