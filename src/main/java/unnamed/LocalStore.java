package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in session, kept in SharedPreferences. Getters return "" for a missing value.
 */
public class LocalStore {

    private static final String PREFS = "dratetra_session";
    public static final String KEY_SESSION_ID = "session_id";

    private final SharedPreferences preferences;

    public LocalStore(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String get(String key) {
        return preferences.getString(key, "");
    }

    private void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getSessionId() {
        return get(KEY_SESSION_ID);
    }

    public void setSessionId(String sessionId) {
        put(KEY_SESSION_ID, sessionId);
    }
}
