/*
 * A single shared instance returns fixed texts for the money-transfer screens. They are hard-coded
 * strings, not string resources, so they do not follow the device language.
 */
package unnamed;

/**
 * Texts of the money-transfer screens.
 */
public class Labels {

    public static final Labels instance = new Labels();

    private Labels() {
    }

    public String getToolbarTitle() {
        return "Money Transfer";
    }

    public String getHeading() {
        return "Enter the sender's mobile number to send money to any bank account.";
    }
}
