/*
 * Sends the given parameters to a URL through Volley and reports the outcome to a ResponseListener
 * as a result code and text. getInstance returns one shared object. sendOtcDelete stores the
 * listener and request text, then queues a MapRequest that calls back into onResponse or
 * onErrorResponse. onResponse turns statuscode 0 into a DEL result carrying the OTCReferenceCode
 * from the reply, and passes any other code through with its status. onErrorResponse maps HTTP
 * failures to ERROR messages from Constants.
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

public class OtcDeleteRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = OtcDeleteRequest.class.getSimpleName();
    /**
     * Created on the first getInstance call; the context of that call is the one kept.
     */
    private static OtcDeleteRequest instance;
    Context context;
    ResponseListener listener;
    RequestQueue requestQueue;
    /**
     * URL plus parameters of the latest send, attached to failure logs.
     */
    private String lastRequest = "blank";

    private static LocalStore sessionStore;

    private OtcDeleteRequest(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    public static OtcDeleteRequest getInstance(Context context) {
        if (instance == null) {
            instance = new OtcDeleteRequest(context);
            sessionStore = new LocalStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        JSONObject jsonObject;
        try {
            // Parsing happens before any check, so a body that is not a JSON object throws and the
            // catch reports ERROR.
            jsonObject = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "Server not Responding!");
            } else {
                String statusCode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                // Read before the status test, so a reply lacking OTCReferenceCode throws into the
                // catch even when statuscode is non-zero.
                String OTCReferenceCode = jsonObject.getString("OTCReferenceCode");

                // Example: {"statuscode":"0","status":"OK","OTCReferenceCode":"R1"} reports
                // ("DEL", "R1"), while statuscode "5" reports ("5", status).
                if (statusCode.equals("0")) {
                    listener.onResult("DEL", OTCReferenceCode);
                } else {
                    listener.onResult(statusCode, status);
                }
            }
        } catch (Exception exception) {
            listener.onResult("ERROR", "Something wrong happening!!");
            if (Constants.DEBUG) {
                Log.e(TAG, "" + exception.toString());
            }
            // Logger receives an Exception wrapping the request text and the raw reply.
            Logger.log(new Exception(lastRequest + " " + response));
        }
        if (Constants.DEBUG) {
            // Runs after the try and catch, so debug builds log every reply.
            Log.e(TAG, "Response  :: " + response);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // With no network response or no body, such as a timeout or no connection, the
            // listener gets the default message from the else below.
            if (response != null && response.data != null) {
                int statusCode = response != null ? response.statusCode : 0;

                // Only 404, 500, 503 and 504 get their own message; every other HTTP code gets the
                // default.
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
        // Runs for every error, after the listener was told.
        Logger.log(new Exception(lastRequest + " " + error.toString()));
    }

    public void sendOtcDelete(ResponseListener listenerValue, String url, Map<String, String> params) {
        // Shared field: a reply to an earlier send that is still pending reaches this listener.
        this.listener = listenerValue;
        MapRequest mapRequest = new MapRequest(url, params, this, this);
        if (Constants.DEBUG) {
            Log.e(TAG, "" + url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.toString();
        // Five-minute timeout with one retry; with multiplier 1.0 the retry's timeout doubles to
        // 600000 ms.
        mapRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(mapRequest);
    }
}
