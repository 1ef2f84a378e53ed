/*
 * Loads a list of users through the shared Volley queue and reports to one ResponseListener.
 * request() stores the listener and the request text, then queues a MapRequest whose callbacks
 * return to this object. onResponse() reads a JSON array of objects with username and name,
 * publishes the list to DataCache.userItems and signals "DOWNUSER". Parse and network failures
 * reach the listener as "ERROR" and are sent to Logger with the last request's URL and parameters.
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
 * Singleton that loads the user list into DataCache.userItems and signals "DOWNUSER" on success.
 */
public class UserListRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = "aay";
    /**
     * Built once by the first getInstance() call, which also fixes the Context held for the rest
     * of the process.
     */
    private static UserListRequest instance;
    private static LocalStore store;
    private String lastRequestParams = "blank";
    Context context;
    RequestQueue requestQueue;
    /**
     * Each request() replaces this, so a response to an earlier request still pending reaches the
     * newer listener.
     */
    ResponseListener listener;

    List<UserEntry> users;

    private UserListRequest(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    public static UserListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new UserListRequest(context);
            store = new LocalStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {

        try {
            // A new list for each response, so users from an earlier load are never carried over.
            users = new ArrayList<>();
            // An empty result is "ELSE" with a no-record message, and DataCache.userItems is left
            // unchanged.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "No Record Found User!");
            } else {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    UserEntry user = new UserEntry();
                    // Both keys are required; a missing one throws, abandons the whole list and
                    // sends "ERROR".
                    user.setUsername(obj.getString("username"));
                    user.setName(obj.getString("name"));

                    users.add(user);
                }
                // Published only once every element has parsed, so a failure midway leaves the
                // previous list in place.
                DataCache.userItems = users;
                listener.onResult("DOWNUSER", "Load");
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
            // Without a response, as on a timeout, the else sends the default message; then the
            // report runs.
            if (response != null && response.data != null) {

                int status = 0;
                if (response != null) {
                    status = response.statusCode;
                }

                // Only 404, 500, 503 and 504 get their own messages; any other code, such as 403,
                // gets the default.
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
        // Runs on every error after the listener call, joining the latest request text with the
        // Volley error.
        Logger.log(new Exception(lastRequestParams + " " + error.toString()));
    }

    public void request(ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        MapRequest jsonRequest = new MapRequest(url, params, this, this);
        if (Constants.DEBUG) Log.e(TAG, url.toString() + params.toString());
        lastRequestParams = url.toString() + params.toString();
        // 300000 ms timeout and one retry; Volley adds timeout times multiplier 1 before retrying,
        // so the retry waits 600000 ms.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(jsonRequest);
    }
}
