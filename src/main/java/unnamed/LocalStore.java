package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in session, kept in SharedPreferences. Getters return "" for a missing value.
 */
public class LocalStore {

    private static final String PREFS = "dratetra_session";
    public static final String KEY_SESSION_ID = "session_id";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_OPERATOR_LIST = "operator_list";
    public static final String KEY_ROFFER_OPERATOR_LIST = "roffer_operator_list";
    public static final String KEY_DTH_OPERATOR_LIST = "dth_operator_list";
    public static final String KEY_CIRCLE_LIST = "circle_list";
    public static final String KEY_PLAN_URL = "plan_url";
    public static final String KEY_ROFFER_URL = "roffer_url";
    public static final String KEY_DTH_PLAN_URL = "dth_plan_url";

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

    public String getUserId() {
        return get(KEY_USER_ID);
    }

    /**
     * JSON array of the mobile operators for plans: operator, code, simple and roffer.
     */
    public String getOperatorList() {
        return get(KEY_OPERATOR_LIST);
    }

    /**
     * JSON array of the mobile operators for R-offers, in the same form as getOperatorList.
     */
    public String getRofferOperatorJson() {
        return get(KEY_ROFFER_OPERATOR_LIST);
    }

    /**
     * JSON array of the DTH operators for plans: operator, code, custinfo and plan.
     */
    public String getDthOperatorJson() {
        return get(KEY_DTH_OPERATOR_LIST);
    }

    /**
     * JSON array of the circles: title and code.
     */
    public String getCircleList() {
        return get(KEY_CIRCLE_LIST);
    }

    public String getPlanUrl() {
        return get(KEY_PLAN_URL);
    }

    public String getRofferUrl() {
        return get(KEY_ROFFER_URL);
    }

    public String getDthPlanUrl() {
        return get(KEY_DTH_PLAN_URL);
    }
}
