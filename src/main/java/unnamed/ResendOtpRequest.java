/*
 * Sends parameters to a URL through Volley and tells a ResponseListener the outcome. getInstance
 * hands out one shared object. sendResendOtp must come before any reply, because it sets the
 * listener that onResponse and onErrorResponse call. A reply with statuscode 0 becomes a RESEND
 * result with the server status. Other codes pass through with their status, and HTTP failures
 * become ERROR with a message from Constants.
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

public class ResendOtpRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = ResendOtpRequest.class.getSimpleName();
    /**
     * Built on the first getInstance call and reused afterwards.
     */
    private static ResendOtpRequest instance;
    Context context;
    ResponseListener listener;
    RequestQueue requestQueue;
    /**
     * URL and parameters of the latest send, used to identify failures in logs.
     */
    private String lastRequest = "blank";

    private static LocalStore sessionStore;

    private ResendOtpRequest(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    public static ResendOtpRequest getInstance(Context context) {
        if (instance == null) {
            instance = new ResendOtpRequest(context);
            sessionStore = new LocalStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        JSONObject jsonObject;
        try {
            // A body that is not a JSON object throws here, and the catch reports ERROR.
            jsonObject = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "Server not Responding!");
            } else {
                // A missing statuscode or status also throws into the catch.
                String statusCode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");

                // Example: ("0", "OTP sent") arrives as ("RESEND", "OTP sent"), while code "2"
                // arrives unchanged with its status.
                if (statusCode.equals("0")) {
                    listener.onResult("RESEND", status);
                } else {
                    listener.onResult(statusCode, status);
                }
            }
        } catch (Exception exception) {
            listener.onResult("ERROR", "Something wrong happening!!");
            // The request text and raw reply go to Logger wrapped in an Exception.
            Logger.log(new Exception(lastRequest + " " + response));
            if (Constants.DEBUG) {
                Log.e(TAG, "" + exception.toString());
            }
        }
        if (Constants.DEBUG) {
            // Runs after either path in debug builds.
            Log.e(TAG, "Response  :: " + response);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // A missing response or body gets the default message from the else below.
            if (response != null && response.data != null) {
                int statusCode = response != null ? response.statusCode : 0;

                // Example: a 404 gives ("ERROR", NOT_FOUND_MESSAGE), while a 400 gives the default
                // message.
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
        // Runs for every error.
        Logger.log(new Exception(lastRequest + " " + error.toString()));
    }

    public void sendResendOtp(ResponseListener listenerValue, String url, Map<String, String> params) {
        // Replacing the shared listener means only the latest caller hears a pending reply.
        this.listener = listenerValue;
        MapRequest mapRequest = new MapRequest(url, params, this, this);
        if (Constants.DEBUG) {
            Log.e(TAG, "" + url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.toString();
        // 300000 ms timeout with one retry; multiplier 1.0 raises the retry timeout to 600000 ms.
        mapRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(mapRequest);
    }
}
