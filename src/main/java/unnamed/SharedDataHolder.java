/*
 * Keeps app-wide state in public static fields, each created once when the class loads; any code
 * may read, change or replace them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SharedDataHolder {
    public static SessionData sessionData = new SessionData();
    public static RequestData requestData = new RequestData();
    public static List<PendingItem> pendingItems = new ArrayList<>();
    public static List<CompletedItem> completedItems = new ArrayList<>();
    public static ConfigData configData = new ConfigData();
}
