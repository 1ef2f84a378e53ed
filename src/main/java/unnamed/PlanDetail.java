/*
 * Immutable value holding one DTH plan's name, description, last update and type, plus its price
 * for each of four periods, all as strings.
 */
package unnamed;

/**
 * A DTH plan with its prices by period; its type names the tab it is listed under.
 */
public class PlanDetail extends BaseModel {

    /**
     * There is one price field per period. Nothing here checks or parses them, so a period with no
     * price holds whatever string the constructor got.
     */
    private final String oneMonthPrice;
    private final String threeMonthPrice;
    private final String sixMonthPrice;
    private final String oneYearPrice;
    private final String description;
    private final String planName;
    private final String lastUpdate;
    private final String type;

    /**
     * Every argument is a positional string, so a call that swaps two of them still compiles. Keep
     * the order: one, three and six month prices, then one year, then description, name, last
     * update and type.
     */
    public PlanDetail(String oneMonthPrice, String threeMonthPrice, String sixMonthPrice, String oneYearPrice, String description, String planName, String lastUpdate, String type) {
        this.oneMonthPrice = oneMonthPrice;
        this.threeMonthPrice = threeMonthPrice;
        this.sixMonthPrice = sixMonthPrice;
        this.oneYearPrice = oneYearPrice;
        this.description = description;
        this.planName = planName;
        this.lastUpdate = lastUpdate;
        this.type = type;
    }

    public String getOneMonthPrice() {
        return oneMonthPrice;
    }

    public String getThreeMonthPrice() {
        return threeMonthPrice;
    }

    public String getSixMonthPrice() {
        return sixMonthPrice;
    }

    public String getOneYearPrice() {
        return oneYearPrice;
    }

    public String getDescription() {
        return description;
    }

    public String getPlanName() {
        return planName;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public String getType() {
        return type;
    }
}
