/*
 * Loads one user's transactions through the shared Volley queue and reports to one
 * ResponseListener. request() stores the listener and the request text, then queues a MapRequest
 * whose callbacks come back to this object. onResponse() turns a JSON array into UserTransaction
 * objects, publishes them to DataCache.userTransactions and signals "DOWN"; an empty body signals
 * "ELSE" with a no-record message. Network failures are mapped from HTTP status to fixed messages,
 * and all failures are sent to Logger with the last request's URL and parameters.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton that loads a user's transactions into DataCache.userTransactions and signals "DOWN" on
 * success.
 */
public class UserTransactionRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = "aax";
    private static UserTransactionRequest instance;
    private static LocalStore store;
    /**
     * Rewritten by each request() and attached to every Logger report, so reports always name the
     * latest call.
     */
    private String lastRequestParams = "blank";
    Context context;
    RequestQueue requestQueue;
    /**
     * One listener for all calls; request() overwrites it, so callbacks for an older pending
     * request go to the newer caller.
     */
    ResponseListener listener;

    List<UserTransaction> userTransactions;

    private UserTransactionRequest(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    public static UserTransactionRequest getInstance(Context context) {
        if (instance == null) {
            instance = new UserTransactionRequest(context);
            store = new LocalStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {

        try {
            // Rebuilt on each response so rows from an earlier load never mix into the new list.
            userTransactions = new ArrayList<>();
            // For these three bodies DataCache.userTransactions is not touched and keeps its
            // earlier list.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "No Record Found User!");
            } else {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    UserTransaction userTransaction = new UserTransaction();
                    // All twelve keys are required; a missing one throws, drops the whole list and
                    // sends "ERROR" from the catch.
                    userTransaction.setUserName(obj.getString("username"));
                    userTransaction.setUName(obj.getString("uname"));
                    userTransaction.setAmountCharged(obj.getString("amountcharged"));
                    userTransaction.setMn(obj.getString("mn"));
                    userTransaction.setAmt(obj.getString("amt"));
                    userTransaction.setStatus(obj.getString("status"));
                    userTransaction.setProviderName(obj.getString("providername"));
                    userTransaction.setProviderType(obj.getString("providertype"));
                    userTransaction.setOpTranId(obj.getString("optranid"));
                    userTransaction.setTimestamp(obj.getString("timestamp"));
                    userTransaction.setReqId(obj.getString("reqid"));
                    userTransaction.setTranId(obj.getString("tranid"));

                    userTransactions.add(userTransaction);
                }
                // Assigned only after every row has parsed, so readers never see a partial list.
                DataCache.userTransactions = userTransactions;
                listener.onResult("DOWN", "Load");
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            if (Constants.DEBUG) Log.e(TAG, e.toString());
            Logger.log(new Exception(lastRequestParams + " " + response));
        }

        if (Constants.DEBUG) Log.e(TAG, "Response  :: " + response);

    }


    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // No network response gets the default message; the error is still reported.
            if (response != null && response.data != null) {

                int status = 0;
                if (response != null) {
                    status = response.statusCode;
                }

                // 404, 500, 503 and 504 each get a dedicated message; a 502, for example, gets the
                // default.
                if (status == 404) {
                    listener.onResult("ERROR", Constants.NOT_FOUND_MESSAGE);
                } else if (status == 500) {
                    listener.onResult("ERROR", Constants.SERVER_ERROR_MESSAGE);
                } else if (status == 503) {
                    listener.onResult("ERROR", Constants.SERVICE_UNAVAILABLE_MESSAGE);
                } else if (status == 504) {
                    listener.onResult("ERROR", Constants.GATEWAY_TIMEOUT_MESSAGE);
                } else {
                    listener.onResult("ERROR", Constants.DEFAULT_ERROR_MESSAGE);
                }

                if (Constants.DEBUG) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onResult("ERROR", Constants.DEFAULT_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", Constants.DEFAULT_ERROR_MESSAGE);
        }
        // Reached after the listener call on every error path, pairing the latest request text
        // with the Volley error.
        Logger.log(new Exception(lastRequestParams + " " + error.toString()));
    }

    public void request(ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        MapRequest jsonRequest = new MapRequest(url, params, this, this);
        if (Constants.DEBUG) Log.e(TAG, url.toString() + params.toString());
        lastRequestParams = url.toString() + params.toString();
        // The first attempt times out after 300000 ms; with multiplier 1 Volley adds that again,
        // so the single retry waits 600000 ms, about fifteen minutes in all.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(jsonRequest);
    }
}
