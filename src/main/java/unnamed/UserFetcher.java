/*
 * Sends a user-list request through the shared Volley queue and turns a JSON array reply into
 * UserItem objects stored in DataCache.userItems. sendRequest records the listener and the request
 * text, then queues a MapRequest that calls onResponse or onErrorResponse. Those report ("USER",
 * "Load"), ("ELSE", "Server not Responding!") or ("ERROR", message). DmrUserFetcher writes the
 * same DataCache.userItems field, so whichever handles a reply last decides the cached list.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserFetcher implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = "abu";
    private static UserFetcher instance;
    private static LocalStore sessionManager;
    Context context;
    ResponseListener callback;
    RequestQueue requestQueue;
    List<UserItem> userItems;

    private UserFetcher(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the single instance on the first call with that call's Context; later calls return
     * it and ignore their argument.
     */
    public static UserFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new UserFetcher(context);
            sessionManager = new LocalStore(context);
        }

        return instance;
    }


    @Override
    public void onResponse(String response) {
        try {

            // A new list on each reply keeps a failed parse from reaching DataCache.
            userItems = new ArrayList<UserItem>();

            // A null body throws on equals and ends in the catch; the empty forms report "ELSE"
            // and leave the cached list from any earlier reply in place.
            if(response.equals("null") || response.equals("") || response.equals("[]"))
            {
                callback.onResult("ELSE", "Server not Responding!");
            }
            else {
                // The reply must be a top-level JSON array; an object body throws here and reports
                // "ERROR".
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject userObject = array.getJSONObject(i);


                    UserItem item = new UserItem();
                    // Only these four keys are read, so extra keys such as "dmrbalance" are
                    // ignored; a missing one throws and the old cached list stays.
                    item.setUsername(userObject.getString("username"));
                    item.setName(userObject.getString("name"));
                    item.setBalance(userObject.getString("balance"));
                    item.setUserId(userObject.getString("userid"));
                    userItems.add(item);
                }
                // Stored before the listener runs, so the listener can read the new list at once.
                DataCache.userItems = userItems;
                callback.onResult("USER", "Load");
            }


        } catch (Exception e) {
              // Reports the parse failure; the raw reply is logged with lastRequest.
              callback.onResult("ERROR", "Something wrong happening!!");
            Logger.log(new Exception(lastRequest + " " + response));

            if (Constants.DEBUG) {
                Log.e(TAG, e.toString());
            }
        }

        if (Constants.DEBUG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    private String lastRequest = "blank";

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Without a network response or body, the else below gives the default message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int statusCode = 0;
                if (error.networkResponse != null) {
                    statusCode = error.networkResponse.statusCode;
                }

                // Example: a 503 reply gives SERVICE_UNAVAILABLE_MESSAGE; a 401 reply gives
                // DEFAULT_ERROR_MESSAGE.
                if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    callback.onResult("ERROR", Constants.NOT_FOUND_MESSAGE);
                } else if (statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    callback.onResult("ERROR", Constants.SERVER_ERROR_MESSAGE);
                } else if (statusCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                    callback.onResult("ERROR", Constants.SERVICE_UNAVAILABLE_MESSAGE);
                } else if (statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                    callback.onResult("ERROR", Constants.GATEWAY_TIMEOUT_MESSAGE);
                } else {
                    callback.onResult("ERROR", Constants.DEFAULT_ERROR_MESSAGE);
                }

                if (Constants.DEBUG) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onResult("ERROR", Constants.DEFAULT_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            // A listener that throws above is called a second time here with the default message.
            e.printStackTrace();
            callback.onResult("ERROR", Constants.DEFAULT_ERROR_MESSAGE);
        }

        Logger.log(new Exception(lastRequest + " " + error.toString()));
    }

    /**
     * requestUrl and postParams must be non-null, since both are turned into strings below; the
     * cached users are not cleared while this request is in flight.
     */
    public void sendRequest(ResponseListener responseListener, String requestUrl, Map<String, String> postParams) {
        this.callback = responseListener;
        MapRequest jsonObjReq = new MapRequest(requestUrl,
                postParams, this, this);


        if (Constants.DEBUG) {
            Log.e(TAG,requestUrl.toString()+ postParams.toString());
        }
        lastRequest = requestUrl.toString()+ postParams.toString();
        // 300000 ms timeout and one retry with multiplier 1.0, so the retry waits 600000 ms before
        // onErrorResponse runs.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(jsonObjReq);
    }


}
