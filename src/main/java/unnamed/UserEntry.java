package unnamed;

/**
 * A user below this agent, by login name and name.
 */
public class UserEntry extends BaseModel {

    /**
     * Plain holder: both fields stay null until set, and nothing checks their form.
     */
    private String username;
    private String name;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
