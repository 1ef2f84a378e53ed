/*
 * Sends a user-list request through the shared Volley queue and turns a JSON array reply into
 * UserItem objects, including the dmrbalance field, stored in DataCache.userItems. sendRequest
 * records the listener and the request text, then queues a MapRequest that calls back into
 * onResponse or onErrorResponse. Those report ("USER", "Load"), ("ELSE", "No Record Found!") or
 * ("ERROR", message). UserFetcher writes the same DataCache.userItems field, so whichever of the
 * two handles a reply last decides its content.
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

public class DmrUserFetcher implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = "abs";
    private static DmrUserFetcher instance;
    private static LocalStore sessionManager;
    Context context;
    ResponseListener callback;
    RequestQueue requestQueue;
    List<UserItem> dmrUserItems;

    private DmrUserFetcher(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the single instance on the first call with that call's Context; later calls return
     * it and ignore their argument.
     */
    public static DmrUserFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new DmrUserFetcher(context);
            sessionManager = new LocalStore(context);
        }

        return instance;
    }


    @Override
    public void onResponse(String response) {
        try {



            // The list is replaced before parsing, so a reply that fails halfway never reaches
            // DataCache.userItems.
            dmrUserItems = new ArrayList<UserItem>();



            // A null body throws on equals and ends in the catch; the empty forms report "ELSE"
            // and leave the cached list from any earlier reply in place.
            if(response.equals("null") || response.equals("") || response.equals("[]"))
            {
                callback.onResult("ELSE", "No Record Found!");
            }
            else {
                // The reply must be a top-level JSON array; an object body such as {"data":[...]}
                // throws here and reports "ERROR".
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject userObject = array.getJSONObject(i);


                    UserItem item = new UserItem();
                    // All five keys must exist in every element: for a two-element array whose
                    // second element lacks "dmrbalance", the first item is built, the second
                    // throws, and DataCache.userItems keeps its old value.
                    item.setUsername(userObject.getString("username"));
                    item.setName(userObject.getString("name"));
                    item.setBalance(userObject.getString("balance"));
                    item.setDmrBalance(userObject.getString("dmrbalance"));
                    item.setUserId(userObject.getString("userid"));
                    dmrUserItems.add(item);
                }
                // Stored before the listener runs, so the listener can read the new list at once.
                DataCache.userItems = dmrUserItems;
                callback.onResult("USER", "Load");
            }


        } catch (Exception e) {
              // Reports the parse failure, then logs the raw reply together with lastRequest.
              callback.onResult("ERROR", "Something wrong happening!!");

            if (Constants.DEBUG) {
                Log.e(TAG, e.toString());
            }
            Logger.log(new Exception(lastRequest + " " + response));
        }

        if (Constants.DEBUG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    private String lastRequest = "blank";

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // With no network response or no body there is no status to map, and no callback is
            // made here; the else below gives the default message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int statusCode = 0;
                if (error.networkResponse != null) {
                    statusCode = error.networkResponse.statusCode;
                }

                // Example: a 504 reply gives GATEWAY_TIMEOUT_MESSAGE; any status other than 404,
                // 500, 503 or 504 gives DEFAULT_ERROR_MESSAGE.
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
     * cached users are not cleared, so the previous list stays readable while this request is in
     * flight.
     */
    public void sendRequest(ResponseListener responseListener, String requestUrl, Map<String, String> postParams) {
        this.callback = responseListener;
        MapRequest jsonObjReq = new MapRequest(requestUrl,
                postParams, this, this, new Runnable() {
                    @Override
                    public void run() {
                        callback = responseListener;
                    }
                });


        if (Constants.DEBUG) {
            Log.e(TAG,requestUrl.toString()+ postParams.toString());
        }
        // A second sendRequest before the reply arrives replaces both callback and lastRequest, so
        // each request's Runnable puts its own callback back before its reply is handled.
        lastRequest = requestUrl.toString()+ postParams.toString();
        // 300000 ms timeout and one retry with multiplier 1.0, so the retry waits 600000 ms.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(jsonObjReq);
    }


}
