package unnamed;

/**
 * One row of a recharge screen's operator spinner: the operator's name and its icon name.
 */
public class OperatorItem {

    private final String name;
    private final String icon;

    public OperatorItem(String name, String icon) {
        this.name = name;
        this.icon = icon;
    }

    /**
     * Only the name is exposed; the adapter shows it in each row.
     */
    public String getName() {
        return name;
    }
}
