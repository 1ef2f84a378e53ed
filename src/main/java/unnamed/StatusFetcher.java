/*
 * Sends a status request and passes the reply's "statuscode" and "status" strings to a
 * ResponseListener, storing nothing in DataCache. sendRequest records the listener and the request
 * text, then queues a MapRequest whose replies arrive in onResponse or onErrorResponse. onResponse
 * picks the reported key and message from statuscode, and onErrorResponse turns HTTP failures into
 * "ERROR" messages.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONObject;

public class StatusFetcher implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = "abt";
    private static StatusFetcher instance;
    private static LocalStore sessionManager;
    Context context;
    ResponseListener callback;
    RequestQueue requestQueue;

    private StatusFetcher(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the single instance on the first call; later calls return it and ignore their
     * Context.
     */
    public static StatusFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new StatusFetcher(context);
            sessionManager = new LocalStore(context);
        }

        return instance;
    }


    @Override
    public void onResponse(String response) {
        try {

            // Parsing comes before the empty-body check, so "", "[]" or any body that is not a
            // JSON object throws here and is reported as "ERROR" through the catch.
            JSONObject data = new JSONObject((response));

            if(response.equals("null") || response.equals("") || response.equals("[]"))
            {
                callback.onResult("ELSE", "Server not Responding!");
            }
            else {
                // Both keys must exist, or the reply is reported as "ERROR". Example:
                // {"statuscode":"FAILED","status":"Low balance"} reports ("FAILED", "Low
                // balance"), and a "PENDING" code reports ("PENDING", "Server not Responding!").
                String phone = data.getString("statuscode");
                String otp = data.getString("status");

                // The comparison is case-sensitive, so "success" falls to the last branch.
                if (phone.equals("SUCCESS")) {
                    callback.onResult(phone, otp);
                }else if(phone.equals("FAILED"))
                {
                    callback.onResult(phone, otp);
                }else {
                    callback.onResult(phone, "Server not Responding!");
                }

            }


        } catch (Exception e) {
              // Reports the failure, then logs the raw reply with lastRequest.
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
            // With no network response or no body, the else below gives the default message, so the
            // listener never waits forever.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int statusCode = 0;
                if (error.networkResponse != null) {
                    statusCode = error.networkResponse.statusCode;
                }

                // Example: a 404 reply gives NOT_FOUND_MESSAGE; a 401 reply gives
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
     * requestUrl and postParams must be non-null, since both are turned into strings below; a
     * second call before the reply arrives replaces callback, and the earlier reply then goes to
     * the new listener.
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
