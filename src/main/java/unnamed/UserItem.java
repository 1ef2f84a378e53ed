/*
 * Adds three balance-related string fields to the login name and name inherited from UserEntry; of
 * the three, only balance has a getter, while dmrBalance and userId have setters only.
 */
package unnamed;

/**
 * A user below this agent with balances.
 */
public class UserItem extends UserEntry {

    private String balance;
    private String dmrBalance;
    private String userId;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setDmrBalance(String dmrBalance) {
        this.dmrBalance = dmrBalance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
