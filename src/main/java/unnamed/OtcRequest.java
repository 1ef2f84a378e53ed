/*
 * Sends parameters to a URL through Volley and reports the reply to a ResponseListener as a code
 * and message. The shared instance from getInstance is both the success and the error listener of
 * each queued MapRequest, so sendOtc must run first to set listener and lastRequest. onResponse
 * relays statuscode 0 as OTC with the server status, and other codes as they arrive.
 * onErrorResponse maps HTTP failures to ERROR messages from Constants. Both paths log failures
 * through Logger with the request text.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

public class OtcRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = OtcRequest.class.getSimpleName();
    /**
     * One object for the process; later getInstance calls ignore their context.
     */
    private static OtcRequest instance;
    Context context;
    ResponseListener listener;
    RequestQueue requestQueue;
    /**
     * Request description for failure logs, replaced on each send.
     */
    private String lastRequest = "blank";

    private static LocalStore sessionStore;

    private OtcRequest(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    public static OtcRequest getInstance(Context context) {
        if (instance == null) {
            instance = new OtcRequest(context);
            sessionStore = new LocalStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        JSONObject jsonObject;
        try {
            // Text that is not a JSON object throws here, reaching the catch and an ERROR result.
            jsonObject = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "Server not Responding!");
            } else {
                // getString throws when statuscode or status is absent, sending the reply to the
                // catch.
                String statusCode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");

                // Example: statuscode "0" with status "Sent" reports ("OTC", "Sent"); statuscode
                // "3" reports ("3", status) unchanged.
                if (statusCode.equals("0")) {
                    listener.onResult("OTC", status);
                } else {
                    listener.onResult(statusCode, status);
                }
            }
        } catch (Exception exception) {
            listener.onResult("ERROR", "Something wrong happening!!");
            // Wraps the request text and raw reply in an Exception for Logger.
            Logger.log(new Exception(lastRequest + " " + response));
            if (Constants.DEBUG) {
                Log.e(TAG, "" + exception.toString());
            }
        }
        if (Constants.DEBUG) {
            // Outside the try, so it logs the reply on both success and failure.
            Log.e(TAG, "Response  :: " + response);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // networkResponse holds the HTTP status and body when the server answered at all.
            NetworkResponse response = error.networkResponse;
            // On timeout or with no body, the else below tells the listener; the error also goes to
            // the log.
            if (response != null && response.data != null) {
                int statusCode = response != null ? response.statusCode : 0;

                // Example: a 503 reply reports ("ERROR", SERVICE_UNAVAILABLE_MESSAGE), while a 401
                // falls through to the default message.
                if (statusCode == 404) {
                    listener.onResult("ERROR", Constants.NOT_FOUND_MESSAGE);
                } else if (statusCode == 500) {
                    listener.onResult("ERROR", Constants.SERVER_ERROR_MESSAGE);
                } else if (statusCode == 503) {
                    listener.onResult("ERROR", Constants.SERVICE_UNAVAILABLE_MESSAGE);
                } else if (statusCode == 504) {
                    listener.onResult("ERROR", Constants.GATEWAY_TIMEOUT_MESSAGE);
                } else {
                    listener.onResult("ERROR", Constants.DEFAULT_ERROR_MESSAGE);
                }
                if (Constants.DEBUG) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onResult("ERROR", Constants.DEFAULT_ERROR_MESSAGE);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            listener.onResult("ERROR", Constants.DEFAULT_ERROR_MESSAGE);
        }
        // Logged for every failure, including those that took the default branch.
        Logger.log(new Exception(lastRequest + " " + error.toString()));
    }

    public void sendOtc(ResponseListener listenerValue, String url, Map<String, String> params) {
        // The single listener field is replaced, so only the latest caller hears replies.
        this.listener = listenerValue;
        MapRequest mapRequest = new MapRequest(url, params, this, this);
        if (Constants.DEBUG) {
            Log.e(TAG, "" + url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.toString();
        // 300000 ms timeout, one retry, backoff 1.0: the retry gets 600000 ms.
        mapRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(mapRequest);
    }
}
