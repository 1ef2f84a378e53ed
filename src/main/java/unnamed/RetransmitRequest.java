/*
 * Sends parameters to a URL through Volley and reports the outcome to a ResponseListener,
 * returning the server's opr_id on success. getInstance supplies one shared object. sendRetransmit
 * stores the listener and request text and queues a MapRequest that calls onResponse or
 * onErrorResponse. It also hands MapRequest a Runnable that puts this send's listener back into
 * the shared field. statuscode 0 becomes a RETRANS result with opr_id, other codes pass through
 * with their status, and HTTP failures become ERROR messages from Constants.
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

public class RetransmitRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = RetransmitRequest.class.getSimpleName();
    /**
     * Created by the first getInstance call; later calls keep its context.
     */
    private static RetransmitRequest instance;
    Context context;
    ResponseListener listener;
    RequestQueue requestQueue;
    /**
     * Latest URL and parameters, attached to failure logs.
     */
    private String lastRequest = "blank";


    private static LocalStore sessionStore;

    private RetransmitRequest(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    public static RetransmitRequest getInstance(Context context) {
        if (instance == null) {
            instance = new RetransmitRequest(context);
            sessionStore = new LocalStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        JSONObject jsonObject;
        try {
            // Text that is not a JSON object fails here and goes to the catch.
            jsonObject = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "Server not Responding!");
            } else {
                String statusCode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                // opr_id is read only on success, so failing replies need not carry it. Example:
                // {"statuscode":"0","status":"OK","opr_id":"77"} reports ("RETRANS", "77").
                if (statusCode.equals("0")) {
                    String OprId = jsonObject.getString("opr_id");
                    listener.onResult("RETRANS", OprId);
                } else {
                    listener.onResult(statusCode, status);
                }
            }
        } catch (Exception exception) {
            // Logged before the listener call, so the log entry exists even if onResult throws.
            Logger.log(new Exception(lastRequest + " " + response));
            listener.onResult("ERROR", "Something wrong happening!!");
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
            // A failure with no network response or no body, for example a timeout, reaches no
            // status mapping; the else below gives the listener the default message.
            if (response != null && response.data != null) {
                int statusCode = response != null ? response.statusCode : 0;

                // Only these four codes get specific messages; a 502, for example, gets the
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
        // Every failure is logged, whichever branch ran above.
        Logger.log(new Exception(lastRequest + " " + error.toString()));
    }

    /**
     * The listener and lastRequest are shared fields. A second call before the first reply
     * would redirect that reply to the new listener, so each request sets its own back first.
     */
    public void sendRetransmit(ResponseListener listenerValue, String url, Map<String, String> params) {
        // Set immediately; the Runnable below can set the same value again later.
        this.listener = listenerValue;
        // The anonymous Runnable captures listenerValue, so whenever MapRequest runs it, the field
        // returns to this send's listener even if a later send replaced it. When it runs is
        // decided inside MapRequest.
        MapRequest mapRequest = new MapRequest(url, params, this, this, new Runnable() {
            @Override
            public void run() {
                listener = listenerValue;
            }
        });
        if (Constants.DEBUG) {
            Log.e(TAG, "" + url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.toString();
        // Five-minute timeout and one retry; with multiplier 1.0 the retry waits 600000 ms.
        mapRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(mapRequest);
    }
}
