/*
 * Sends an update request and reports the outcome to a ResponseListener from the reply's
 * "statuscode" and "status" strings, storing nothing in DataCache. sendRequest records the
 * listener and the request text, then queues a MapRequest that calls onResponse or
 * onErrorResponse. A SUCCESS code is reported under the key "UPDATE", other codes under their own
 * name, and HTTP or parse failures as "ERROR".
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

public class UpdateStatusFetcher implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = "abv";
    private static UpdateStatusFetcher instance;
    private static LocalStore sessionManager;
    Context context;
    ResponseListener callback;
    RequestQueue requestQueue;

    private UpdateStatusFetcher(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the single instance on the first call; later calls return it and ignore their
     * Context.
     */
    public static UpdateStatusFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateStatusFetcher(context);
            sessionManager = new LocalStore(context);
        }

        return instance;
    }


    @Override
    public void onResponse(String response) {
        try {

            // Parsing comes before the empty-body check, so "", "[]" or any non-object body throws
            // here and is reported as "ERROR" through the catch.
            JSONObject data = new JSONObject((response));

            if(response.equals("null") || response.equals("") || response.equals("[]"))
            {
                callback.onResult("ELSE", "Server not Responding!");
            }
            else {
                // A missing "statuscode" or "status" key throws and reports "ERROR".
                String phone = data.getString("statuscode");
                String otp = data.getString("status");

                // Example: {"statuscode":"SUCCESS","status":"Updated"} reports ("UPDATE",
                // "Updated"), {"statuscode":"FAILED","status":"Denied"} reports ("FAILED",
                // "Denied"), and any other code reports that code with "Server not Responding!".
                if (phone.equals("SUCCESS")) {
                    callback.onResult("UPDATE", otp);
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
            // With no response or body, the else below gives the default message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int statusCode = 0;
                if (error.networkResponse != null) {
                    statusCode = error.networkResponse.statusCode;
                }

                // Example: a 500 reply gives SERVER_ERROR_MESSAGE; statuses other than 404, 500,
                // 503 and 504 give DEFAULT_ERROR_MESSAGE.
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
            // A listener that throws above is called again here with the default message.
            e.printStackTrace();
            callback.onResult("ERROR", Constants.DEFAULT_ERROR_MESSAGE);
        }

        Logger.log(new Exception(lastRequest + " " + error.toString()));
    }

    /**
     * requestUrl and postParams must be non-null, since both are turned into strings below;
     * callback holds only this call's listener until the next sendRequest replaces it.
     */
    public void sendRequest(ResponseListener responseListener, String requestUrl, Map<String, String> postParams) {
        this.callback = responseListener;
        MapRequest jsonObjReq = new MapRequest(requestUrl,
                postParams, this, this);

        if (Constants.DEBUG) {
            Log.e(TAG,requestUrl.toString()+ postParams.toString());
        }
        lastRequest = requestUrl.toString()+ postParams.toString();
        // 300000 ms timeout and one retry with multiplier 1.0, so the retry waits 600000 ms.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(jsonObjReq);
    }


}
