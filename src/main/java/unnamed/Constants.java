/*
 * Holds the app's shared values. BASE_URL is read from a system property once, when the class
 * initializes, and every URL constant is built from it at that moment. Reassigning BASE_URL later
 * leaves those final URLs unchanged. The class also keeps mutable static state shared between
 * screens: the tab that money transfer opens on and the plan and transfer callbacks.
 */
package unnamed;

/**
 * Values shared by the request layer and the screens.
 */
public class Constants {

    /**
     * A compile-time constant, so branches that test it are fixed when the code is compiled.
     */
    public static final boolean DEBUG = false;

    /**
     * The backend's address, from the "dratetra.base.url" setting; ends with a slash.
     */
    public static String BASE_URL = System.getProperty("dratetra.base.url", "http://127.0.0.1:8080/");

    /**
     * Each URL is BASE_URL followed directly by a path with no slash added, which is why BASE_URL
     * must end with one.
     */
    public static final String URL_RECHARGE = BASE_URL + "recharge";
    public static final String URL_OPERATOR_DETAILS = BASE_URL + "operator-details";
    public static final String BILL_FETCH_URL = BASE_URL + "bill/fetch";
    public static final String BILL_PAY_URL = BASE_URL + "bill/pay";
    public static final String URL_VALIDATE = BASE_URL + "dmr/validate";

    // Form keys of the recharge, operator lookup and bill requests.
    public static final String KEY_USER_ID = "userid";
    public static final String KEY_MOBILE_NUMBER = "mobile";
    public static final String KEY_CUSTOMER_ID = "customerid";
    public static final String KEY_OPERATOR_CODE = "operator";
    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_EXTRA_ONE = "extra1";
    public static final String KEY_EXTRA_TWO = "extra2";
    public static final String KEY_SERVICE_TYPE = "servicetype";
    public static final String KEY_APP_CHANNEL = "channel";
    /**
     * These form keys carry no KEY_ prefix but are plain request keys like the ones above.
     */
    public static final String SESSION_ID = "sessionid";
    public static final String NUMBER = "number";
    public static final String FIELD_ONE = "field1";
    public static final String FIELD_TWO = "field2";
    public static final String APP_CHANNEL = "app";
    public static final String SERVICE_TYPE_DTH = "DTH";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_TYPE = "type";
    public static final String VALUE_TYPE = "validate";

    // Titles of the menu rows.
    public static final String MENU_DEALER_PANEL = "Dealer Panel";
    public static final String MENU_MDEALER_PANEL = "Master Dealer Panel";
    public static final String MENU_HISTORY = "History";
    public static final String MENU_DMR_HISTORY = "DMR History";
    public static final String MENU_DOWN = "Down Users";
    public static final String MENU_TRANSACTION = "Transactions";
    public static final String MENU_SOCIAL_LIST = "Social";
    public static final String MENU_BANK_DETAILS = "Bank Details";
    public static final String MENU_ACCOUNT_FILLS = "Account Fills";
    public static final String MENU_DMR_ACCOUNT_FILLS = "DMR Account Fills";
    public static final String MENU_PAYMENT_REQUEST = "Payment Request";
    public static final String MENU_USER_PAYMENT_REQUEST = "User Payment Request";
    public static final String MENU_VIEW_BILL = "View Bill";
    public static final String MENU_PROFILE = "Profile";
    public static final String MENU_CHANGE_PASSWORD = "Change Password";
    public static final String MENU_NOTIFICATIONS = "Notifications";
    public static final String MENU_CONTACT_US = "Contact Us";
    public static final String MENU_ABOUT_US = "About Us";
    public static final String MENU_FEEDBACK = "Feedback";
    public static final String MENU_LOGOUT = "Logout";

    // What logout stores as the login state and credentials.
    public static final String LOGOUT_STATE = "false";
    public static final String LOGOUT_VALUE = "";

    // Notification requests.
    public static final String URL_NOTIFICATIONS = BASE_URL + "notifications";
    /**
     * Built from BASE_URL at class initialization, like the other URL constants.
     */
    public static final String URL_DELETE_NOTIFICATION = BASE_URL + "notifications/delete";
    /**
     * NotificationsActivity sends the stored session token under this key, and sends SOURCE_VALUE
     * under PARAM_SOURCE.
     */
    public static final String PARAM_SESSION_TOKEN = "sessiontoken";
    public static final String PARAM_NOTIFICATION_ID = "notificationid";
    public static final String PARAM_SOURCE = "source";
    public static final String SOURCE_VALUE = "android";

    public static final String NOT_FOUND_MESSAGE = "Oops! The requested service was not found.";
    public static final String SERVER_ERROR_MESSAGE = "Oops! Something went wrong at the server.";
    public static final String SERVICE_UNAVAILABLE_MESSAGE = "Service unavailable, please try again later.";
    public static final String GATEWAY_TIMEOUT_MESSAGE = "The server took too long to answer, please try again.";
    public static final String DEFAULT_ERROR_MESSAGE = "Something went wrong, please try again.";

    public static final String PLEASE_WAIT = "Please wait...";
    public static final String LOADING_MESSAGE = "Loading plans...";
    /**
     * CURRENCY_SYMBOL already ends with a space, so CURRENCY_SYMBOL + "100" gives "₹ 100".
     * CURRENCY_PREFIX has no trailing space, so CURRENCY_SEPARATOR supplies the gap when a balance
     * follows it.
     */
    public static final String CURRENCY_SYMBOL = "\u20B9 ";
    public static final String CURRENCY_PREFIX = "Balance: \u20B9";
    public static final String CURRENCY_SEPARATOR = " ";

    /**
     * The tab that the money-transfer screens open on.
     */
    public static int SELECTED_TAB;

    // Extras of the plan screen and the arguments of its fragments.
    public static final String EXTRA_PLAN_TYPE = "plan_type";
    public static final String EXTRA_REQUEST_TYPE = "request_type";
    public static final String EXTRA_REQUEST_NUMBER = "request_number";
    public static final String EXTRA_REQUEST_AMOUNT = "request_amount";
    public static final String EXTRA_OPERATOR_CODE = "operator_code";
    public static final String EXTRA_OPERATOR_NAME = "operator_name";
    public static final String TYPE_MOBILE = "Mobile Plans";
    public static final String TYPE_DTH = "DTH Plans";
    public static final String REQUEST_TYPE_PREPAID = "browse";
    public static final String REQUEST_TYPE_POSTPAID = "roffer";

    // Placeholders in the session's URL templates, replaced with replaceAll.
    public static final String USER_PLACEHOLDER = "_USERID_";
    /**
     * These are passed to String.replaceAll, whose first argument is a regular expression. They
     * hold only letters and underscores, so they match literally; any added placeholder must avoid
     * regex metacharacters or be quoted.
     */
    public static final String NUMBER_PLACEHOLDER = "_NUMBER_";
    public static final String OPERATOR_PLACEHOLDER = "_OPERATOR_";
    public static final String PARAM_CIRCLE = "_CIRCLE_";
    public static final String PLACEHOLDER_CUSTOMER_ID = "_CUSTOMERID_";
    public static final String PLACEHOLDER_CUSTOMER_INFO = "_CUSTINFO_";

    /**
     * Given the amount of the mobile plan that the user picks.
     */
    public static PlanCallback PLAN_CALLBACK;

    /**
     * Given the amount of the DTH plan that the user picks.
     */
    public static PlanCallback DTH_PLAN_CALLBACK;

    /**
     * Told of every money transfer reply when a screen sets it.
     */
    public static TransferListener TRANSFER_LISTENER;
}
