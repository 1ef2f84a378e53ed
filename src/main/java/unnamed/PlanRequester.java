/*
 * Sends requests through a shared Volley queue and reports each outcome to a ResponseListener as a
 * type and a message: SUCCESS with the raw body, ELSE for an empty body, or ERROR with a message
 * chosen by HTTP status. One instance is created and reused, so callback and lastRequestKey hold
 * whatever the latest requestPlans call set. getInstance must run before requestPlans; the first
 * context given is the one kept.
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

/**
 * Request into main server.
 */
public class PlanRequester implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = "zf";
    /**
     * Created lazily on the first getInstance call and never replaced, so later contexts are
     * ignored.
     */
    private static PlanRequester instance;
    private static LocalStore prefs;
    ResponseListener callback;
    Context context;
    RequestQueue requestQueue;
    /**
     * Holds the URL and parameters of the latest request for the logged exceptions; "blank" until
     * a request is made.
     */
    private String lastRequestKey = "blank";


    private PlanRequester(Context context) {
        this.context = context;
        this.requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    public static PlanRequester getInstance(Context context) {
        if (instance == null) {
            instance = new PlanRequester(context);
            prefs = new LocalStore(context);
        }
        return instance;
    }


    @Override
    public void onResponse(final String response) {
        try {

            // The body is compared as text, so "null", an empty body and an empty JSON array count
            // as no record, but the same text with surrounding whitespace does not. A null body
            // throws here and ends in the catch as ERROR.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "No Record Found!");
            } else {

                callback.onResult("SUCCESS", response);

            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            // The logged exception carries the request key and body rather than the caught
            // exception.
            Logger.log(new Exception(lastRequestKey + " " + response));
            if (Constants.DEBUG) {
                Log.e(TAG, e.toString());
            }


        }
        if (Constants.DEBUG) {
            Log.e(TAG, "Response  :: " + response);
        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {


        try {
            NetworkResponse response = error.networkResponse;
            // When there is no network response or no body, the else below gives the default
            // message, so the screen can close its progress dialog.
            if (response != null && response.data != null) {
                int errorCode = 0;
                if (response != null) {
                    errorCode = response.statusCode;
                }

                // 404, 500, 503 and 504 each get their own message; any other status, such as 401,
                // gets the default.
                if (errorCode == 404) {
                    callback.onResult("ERROR", Constants.NOT_FOUND_MESSAGE);
                } else if (errorCode == 500) {
                    callback.onResult("ERROR", Constants.SERVER_ERROR_MESSAGE);
                } else if (errorCode == 503) {
                    callback.onResult("ERROR", Constants.SERVICE_UNAVAILABLE_MESSAGE);
                } else if (errorCode == 504) {
                    callback.onResult("ERROR", Constants.GATEWAY_TIMEOUT_MESSAGE);
                } else {
                    callback.onResult("ERROR", Constants.DEFAULT_ERROR_MESSAGE);
                }
                if (Constants.DEBUG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onResult("ERROR", Constants.DEFAULT_ERROR_MESSAGE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult("ERROR", Constants.DEFAULT_ERROR_MESSAGE);
        }

        // Runs after every error, including those answered with the default message.
        Logger.log(new Exception(lastRequestKey + " " + error.toString()));
    }


    public void requestPlans(ResponseListener callback, String url, Map<String, String> params) {

        // Replaced on every call; each request sets its own back before its reply is handled.
        this.callback = callback;


        // This object is both the success and the error listener, so replies arrive in onResponse
        // or onErrorResponse.
        MapRequest request = new MapRequest(url, params, this, this, new Runnable() {
            @Override
            public void run() {
                PlanRequester.this.callback = callback;
            }
        });
        if (Constants.DEBUG)
            Log.e(TAG, url.toString() + params.toString());
        // Recorded before the request is queued, so replies are logged against this request unless
        // a later call overwrites the key first.
        lastRequestKey = url.toString() + params.toString();

        // A 300000 ms (5 minute) timeout with one retry; with a multiplier of 1.0 Volley doubles
        // the timeout for that retry.
        request.setRetryPolicy(new DefaultRetryPolicy(
                1000 * 60 * 5,
                1,
                1.0F));

        requestQueue.add(request);
    }


}
