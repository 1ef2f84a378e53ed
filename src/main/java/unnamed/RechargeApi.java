/*
 * Posts recharge or bill-payment forms through the app-wide Volley queue and turns each reply into
 * a RechargeListener callback. sendRecharge stores the listener and a text of the request, then
 * queues a MapRequest. That request's before-reply hook restores its own listener and text, so
 * while several requests are in flight each reply reaches the caller that sent it. onResponse
 * parses the JSON into a RechargeResponse, onErrorResponse maps the HTTP status to a message, and
 * both log the request text when something fails.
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

/**
 * Singleton that posts a recharge or a bill payment and reports its reply with the "RECHARGE"
 * tag and the parsed RechargeResponse.
 */
public class RechargeApi implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = RechargeApi.class.getSimpleName();
    /**
     * Created on the first getInstance call, which also takes the queue; contexts passed to later
     * calls are not used.
     */
    private static RechargeApi instance;
    RequestQueue requestQueue;
    /**
     * Shared by every request in flight; the hook in sendRecharge resets it before each delivery.
     */
    RechargeListener callback;
    /**
     * Text of the request now being answered, written into the log when a reply fails; the same
     * hook resets it.
     */
    private String lastRequest = "blank";

    private RechargeApi(Context context) {
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    public static RechargeApi getInstance(Context context) {
        if (instance == null) {
            instance = new RechargeApi(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        try {
            // A body of "null", "" or "[]" counts as no answer and is reported with the ELSE tag
            // and no response object.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Server not Responding!", null);
            } else {
                JSONObject object = new JSONObject(response);
                RechargeResponse result = new RechargeResponse();
                // status and message are required: getString throws if either is missing, and the
                // catch below then reports ERROR. tranid and balance use optString, so a missing
                // key gives an empty string.
                result.setStatus(object.getString("status"));
                result.setMessage(object.getString("message"));
                result.setTransactionId(object.optString("tranid"));
                result.setBalance(object.optString("balance"));
                callback.onResult("RECHARGE", result.getMessage(), result);
            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!", null);
            // Wraps the request text and the raw body in an exception so the log line carries
            // both.
            Logger.log(new Exception(lastRequest + " " + response));
        }
        if (Constants.DEBUG) Log.e(TAG, "Response  :: " + response);
    }

    /**
     * The Constants message for an error's HTTP status; the default one when it has no response.
     */
    static String errorMessage(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        // No response or no body, as on a timeout or lost connection, gives the default message.
        // For example, a 503 with a body gives the service-unavailable message, while a 502 falls
        // through to the default.
        if (response == null || response.data == null) {
            return Constants.DEFAULT_ERROR_MESSAGE;
        }
        switch (response.statusCode) {
            case 404:
                return Constants.NOT_FOUND_MESSAGE;
            case 500:
                return Constants.SERVER_ERROR_MESSAGE;
            case 503:
                return Constants.SERVICE_UNAVAILABLE_MESSAGE;
            case 504:
                return Constants.GATEWAY_TIMEOUT_MESSAGE;
            default:
                return Constants.DEFAULT_ERROR_MESSAGE;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.onResult("ERROR", errorMessage(error), null);
        Logger.log(new Exception(lastRequest + " " + error.toString()));
    }

    public void sendRecharge(RechargeListener listener, String url, Map<String, String> params) {
        this.callback = listener;
        // A local copy, so the hook captures this request's own text rather than whatever a later
        // call stores in the field.
        final String sentRequest = url + params.toString();
        lastRequest = sentRequest;
        MapRequest request = new MapRequest(url, params, this, this, new Runnable() {
            @Override
            public void run() {
                callback = listener;
                lastRequest = sentRequest;
            }
        });
        // No retry, so a recharge or payment that timed out is never sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0f));
        requestQueue.add(request);
    }
}
