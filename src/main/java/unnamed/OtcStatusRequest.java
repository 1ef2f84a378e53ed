/*
 * Sends parameters to a URL through Volley and relays the server's statuscode to a
 * ResponseListener. It attaches the OTCReferenceCode only when the code is 23, and otherwise
 * attaches the status text. No code is renamed; statuscode is passed through exactly as received.
 * getInstance supplies one shared object, and sendOtcStatus sets its listener and lastRequest
 * before queuing a MapRequest that calls onResponse or onErrorResponse. HTTP failures become ERROR
 * results with messages from Constants.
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

public class OtcStatusRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = OtcStatusRequest.class.getSimpleName();
    /**
     * Created once; the first caller's context is the one kept.
     */
    private static OtcStatusRequest instance;
    Context context;
    ResponseListener listener;
    RequestQueue requestQueue;
    /**
     * Latest URL and parameters, used in failure logs.
     */
    private String lastRequest = "blank";

    private static LocalStore sessionStore;

    private OtcStatusRequest(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    public static OtcStatusRequest getInstance(Context context) {
        if (instance == null) {
            instance = new OtcStatusRequest(context);
            sessionStore = new LocalStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        JSONObject jsonObject;
        try {
            // Text that is not a JSON object throws here, so the catch reports ERROR.
            jsonObject = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "Server not Responding!");
            } else {
                String statusCode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");

                // Code 23 is the only one that carries OTCReferenceCode, and the key is read only
                // then, so other replies need not contain it. Example:
                // {"statuscode":"23","status":"x","OTCReferenceCode":"R9"} reports ("23", "R9"),
                // while "0" reports ("0", status).
                if (statusCode.equals("23")) {
                    String OTCReferenceCode = jsonObject.getString("OTCReferenceCode");
                    listener.onResult(statusCode, OTCReferenceCode);
                } else {
                    listener.onResult(statusCode, status);
                }
            }
        } catch (Exception exception) {
            listener.onResult("ERROR", "Something wrong happening!!");
            // An Exception wrapping the request and the raw reply is handed to Logger.
            Logger.log(new Exception(lastRequest + " " + response));
            if (Constants.DEBUG) {
                Log.e(TAG, "" + exception.toString());
            }
        }
        if (Constants.DEBUG) {
            // Runs whatever the outcome, in debug builds.
            Log.e(TAG, "Response  :: " + response);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // With no response or an empty body, the else gives the default message; the log entry
            // below runs.
            if (response != null && response.data != null) {
                int statusCode = response != null ? response.statusCode : 0;

                // Four HTTP codes have their own message; all others get the default.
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
        // Every error is logged, after the listener call.
        Logger.log(new Exception(lastRequest + " " + error.toString()));
    }

    public void sendOtcStatus(ResponseListener listenerValue, String url, Map<String, String> params) {
        // Replaces the shared listener; replies to earlier pending sends will reach this one.
        this.listener = listenerValue;
        MapRequest mapRequest = new MapRequest(url, params, this, this);
        if (Constants.DEBUG) {
            Log.e(TAG, "" + url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.toString();
        // Five-minute timeout and a single retry, whose timeout grows to 600000 ms with multiplier
        // 1.0.
        mapRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(mapRequest);
    }
}
