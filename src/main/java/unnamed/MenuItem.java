package unnamed;

/**
 * One row of a role's "More" menu: the id its tap handler switches on, its icon glyph and title.
 */
public class MenuItem {

    /**
     * Rows that share an id would take the same branch of the tap handler.
     */
    private final int id;
    private final String icon;
    private final String title;

    public MenuItem(int id, String icon, String title) {
        this.id = id;
        this.icon = icon;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
