/*
 * Holds one prepaid plan's price, details, validity, date and type as immutable strings; callers
 * group plans by type.
 */
package unnamed;

/**
 * A prepaid plan or offer; its type names the tab it is listed under.
 */
public class Plan extends BaseModel {

    private final String price;
    private final String details;
    private final String validity;
    private final String date;
    /**
     * All values are kept as received text and nothing here parses them, so callers convert price
     * or validity before comparing.
     */
    private final String type;

    public Plan(String price, String details, String validity, String date, String type) {
        this.price = price;
        this.details = details;
        this.validity = validity;
        this.date = date;
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public String getDetails() {
        return details;
    }

    public String getValidity() {
        return validity;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }
}
