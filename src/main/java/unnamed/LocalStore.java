/*
 * Wraps one private SharedPreferences file. Every instance, whatever context built it, reads and
 * writes the same stored session. Reads return "" for any missing key. Writes use apply, so a new
 * value is visible at once in memory and is saved to disk later. Flags are kept as text, such as
 * "true", rather than as booleans.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in session, kept in SharedPreferences. Getters return "" for a missing value.
 */
public class LocalStore {

    /**
     * The file name; renaming it would leave every stored value behind, and all getters would
     * return "".
     */
    private static final String PREFS = "dratetra_session";
    /**
     * Stored values are found only by these exact key strings; renaming a key makes its old value
     * unreachable.
     */
    public static final String KEY_SESSION_ID = "session_id";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_OPERATOR_LIST = "operator_list";
    public static final String KEY_ROFFER_OPERATOR_LIST = "roffer_operator_list";
    public static final String KEY_DTH_OPERATOR_LIST = "dth_operator_list";
    public static final String KEY_CIRCLE_LIST = "circle_list";
    public static final String KEY_PLAN_URL = "plan_url";
    public static final String KEY_ROFFER_URL = "roffer_url";
    public static final String KEY_DTH_PLAN_URL = "dth_plan_url";
    public static final String KEY_OPERATORS_JSON = "operators_json";
    public static final String KEY_RECHARGE_OPERATOR_LIST = "recharge_operator_list";
    public static final String KEY_DROPDOWN_ONE_LIST = "dropdown_one_list";
    public static final String KEY_DROPDOWN_TWO_LIST = "dropdown_two_list";
    public static final String KEY_TRANSACTION_ID = "transaction_id";
    public static final String KEY_BALANCE = "balance";
    public static final String KEY_WALLET_ENABLED = "wallet_enabled";
    public static final String KEY_WALLET_BALANCE = "wallet_balance";
    public static final String KEY_VERIFICATION_STATUS = "verification_status";
    public static final String KEY_CUSTOMER_NUMBER = "customer_number";
    public static final String KEY_ROLE = "role";
    public static final String KEY_DMR = "dmr";
    public static final String KEY_PAYMENT_REQUEST = "payment_request";
    public static final String KEY_USER_PAYMENT_REQUEST = "user_payment_request";
    public static final String KEY_PROFILE = "profile";
    public static final String KEY_PROFILE_DETAILS = "profile_details";
    public static final String KEY_SESSION_TOKEN = "session_token";
    public static final String KEY_LOGIN_STATE = "login_state";
    public static final String KEY_LOGIN_USER = "login_user";
    public static final String KEY_LOGIN_PASSWORD = "login_password";
    public static final String KEY_MARQUEE_TEXT = "marquee_text";
    public static final String KEY_CUSTOMER_INFO_URL = "customer_info_url";
    public static final String KEY_MOBILE_NUMBER_REQUIRED = "mobile_number_required";
    public static final String KEY_PREPAID = "prepaid";
    public static final String KEY_POSTPAID = "postpaid";
    public static final String KEY_DATACARD = "datacard";
    public static final String KEY_DTH = "dth";
    public static final String KEY_ELECTRICITY = "electricity";
    public static final String KEY_GAS = "gas";
    public static final String KEY_CUSTOM_TAB = "custom_tab";
    public static final String KEY_EXTRA_TAB = "extra_tab";
    public static final String KEY_CUSTOM_TAB_TITLE = "custom_tab_title";
    public static final String KEY_EXTRA_TAB_TITLE = "extra_tab_title";

    private final SharedPreferences preferences;

    public LocalStore(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String get(String key) {
        // Never returns null for a missing key, so callers can call equals on the result directly,
        // as HomeActivity does with the role.
        return preferences.getString(key, "");
    }

    private void put(String key, String value) {
        // Each put makes its own edit, applied asynchronously; failures to write to disk are not
        // reported here.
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

    /**
     * JSON array that maps recharge operators to their plan operators and plan flags.
     */
    public String getOperatorsJson() {
        return get(KEY_OPERATORS_JSON);
    }

    /**
     * JSON array of the recharge operators with their service type and field settings.
     */
    public String getRechargeOperatorJson() {
        return get(KEY_RECHARGE_OPERATOR_LIST);
    }

    public String getDropdownOneJson() {
        return get(KEY_DROPDOWN_ONE_LIST);
    }

    public String getDropdownTwoJson() {
        return get(KEY_DROPDOWN_TWO_LIST);
    }

    public void saveTransactionId(String transactionId) {
        put(KEY_TRANSACTION_ID, transactionId);
    }

    public void setBalance(String balance) {
        put(KEY_BALANCE, balance);
    }

    public String getMarqueeText() {
        return get(KEY_MARQUEE_TEXT);
    }

    public String getCustomerInfoUrl() {
        return get(KEY_CUSTOMER_INFO_URL);
    }

    public String getMobileNumberRequired() {
        return get(KEY_MOBILE_NUMBER_REQUIRED);
    }

    /**
     * Returns the stored text, not a boolean; an unset flag reads as "".
     */
    public String isPrepaidEnabled() {
        return get(KEY_PREPAID);
    }

    public String isPostpaidEnabled() {
        return get(KEY_POSTPAID);
    }

    public String isDataCardEnabled() {
        return get(KEY_DATACARD);
    }

    public String isDthEnabled() {
        return get(KEY_DTH);
    }

    public String isElectricityEnabled() {
        return get(KEY_ELECTRICITY);
    }

    public String isGasEnabled() {
        return get(KEY_GAS);
    }

    public String isCustomTabEnabled() {
        return get(KEY_CUSTOM_TAB);
    }

    public String isExtraTabEnabled() {
        return get(KEY_EXTRA_TAB);
    }

    public String getCustomTabTitle() {
        return get(KEY_CUSTOM_TAB_TITLE);
    }

    public String getExtraTabTitle() {
        return get(KEY_EXTRA_TAB_TITLE);
    }

    /**
     * Reads the same key that setBalance writes.
     */
    public String getMainBalance() {
        return get(KEY_BALANCE);
    }

    public String isWalletEnabled() {
        return get(KEY_WALLET_ENABLED);
    }

    public String getWalletBalance() {
        return get(KEY_WALLET_BALANCE);
    }

    /**
     * "0" while the sender's number still has to be verified.
     */
    public String getVerificationStatus() {
        return get(KEY_VERIFICATION_STATUS);
    }

    public void saveCustomerNumber(String number) {
        put(KEY_CUSTOMER_NUMBER, number);
    }

    /**
     * "basic", "dealer" or "mdealer": which "More" menu the home screen shows.
     */
    public String getRole() {
        return get(KEY_ROLE);
    }

    /**
     * HomeActivity shows the money-transfer entry only when this is exactly "true".
     */
    public String getDmrFlag() {
        return get(KEY_DMR);
    }

    public String getPaymentRequestFlag() {
        return get(KEY_PAYMENT_REQUEST);
    }

    public String getUserPaymentRequestFlag() {
        return get(KEY_USER_PAYMENT_REQUEST);
    }

    public String getProfileFlag() {
        return get(KEY_PROFILE);
    }

    public String getProfileDetailsFlag() {
        return get(KEY_PROFILE_DETAILS);
    }

    public String getSessionToken() {
        return get(KEY_SESSION_TOKEN);
    }

    public void saveLogin(String state, String user, String password) {
        // All three values go into one edit, so they are applied together, unlike put, which
        // applies each key on its own.
        preferences.edit().putString(KEY_LOGIN_STATE, state).putString(KEY_LOGIN_USER, user)
                .putString(KEY_LOGIN_PASSWORD, password).apply();
    }
}
