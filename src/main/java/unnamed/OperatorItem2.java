package unnamed;

/**
 * One spinner row: a label and the drawable shown beside it.
 */
public class OperatorItem2 {

    private final String name;
    /**
     * A drawable resource id, unlike OperatorItem, which keeps its icon as a name.
     */
    private final int iconRes;

    public OperatorItem2(String name, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }
}
