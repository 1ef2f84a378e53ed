/*
 * A lazily created singleton that posts form requests to the operator lookup through the shared
 * Volley queue. It turns each JSON reply into one call on the listener given to post. The listener
 * and the request text sit in shared fields, so a newer post overwrites them. Each request also
 * carries a Runnable that puts this call's values back, for MapRequest to run.
 */
package unnamed;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton that looks up the operator of a mobile number; a found operator is reported as
 * ("OPCODE", operator code).
 */
public class CustomerApi implements Response.ErrorListener, Response.Listener<String> {
    /**
     * Created on the first getInstance with that context; contexts passed on later calls are
     * ignored.
     */
    private static CustomerApi instance;
    RequestQueue requestQueue;
    ResponseListener callback;
    /**
     * Holds "blank" until the first post and is only used in the text of logged exceptions.
     */
    private String lastRequest = "blank";

    private CustomerApi(Context context) {
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    public static CustomerApi getInstance(Context context) {
        if (instance == null) {
            instance = new CustomerApi(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // Replies with a "SUCCESS" status report ("OPCODE", opcode). Any other status passes
            // through as the type, with the reply's "message". Non-JSON text or a missing key
            // falls to the catch.
            if (object.getString("status").equals("SUCCESS")) {
                callback.onResult("OPCODE", object.getString("opcode"));
            } else {
                callback.onResult(object.getString("status"), object.getString("message"));
            }
        } catch (Exception e) {
            // A parse failure reports a fixed "ERROR" text to the listener and logs the request
            // together with the raw reply.
            callback.onResult("ERROR", "Something wrong happening!!");
            Logger.log(new Exception(lastRequest + " " + response));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Network and HTTP failures also report "ERROR", with the text chosen by
        // RechargeApi.errorMessage.
        callback.onResult("ERROR", RechargeApi.errorMessage(error));
        Logger.log(new Exception(lastRequest + " " + error.toString()));
    }

    public void post(ResponseListener listener, String url, Map<String, String> params) {
        this.callback = listener;
        // The request text is the URL followed by the map's toString, for example the URL then
        // "{mobile=...}".
        final String sentRequest = url + params.toString();
        lastRequest = sentRequest;
        MapRequest request = new MapRequest(url, params, this, this, new Runnable() {
            @Override
            public void run() {
                callback = listener;
                lastRequest = sentRequest;
            }
        });
        // Uses a 300000 ms (five-minute) timeout with one retry. The backoff multiplier of 1.0
        // gives the retry the same timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }
}
