/*
 * Sends a request through the shared Volley queue and relays the "status" field of the JSON reply
 * to one ResponseListener under the result code "COMP". request() stores the listener and the
 * request text, then queues a MapRequest that calls back into this object. An empty body signals
 * "ELSE", an unparseable or incomplete reply signals "ERROR", and network failures are mapped from
 * their HTTP status to fixed messages. Failures are sent to Logger with the last request's URL and
 * parameters.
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

public class StatusRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = "aat";
    Context context;
    RequestQueue requestQueue;
    /**
     * A later request() overwrites this, so results always reach the most recent caller.
     */
    ResponseListener listener;

    private static LocalStore store;
    private static StatusRequest instance;
    /**
     * Updated by each request() and joined to the response or error text in Logger reports.
     */
    private String lastRequestParams = "blank";

    private StatusRequest(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    public static StatusRequest getInstance(Context context){
        if(instance == null){
            instance = new StatusRequest(context);
            store = new LocalStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {

        try {
            // These three bodies are caught before JSON parsing, so they produce "ELSE" rather
            // than "ERROR".
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "Server not Responding!");
            } else {
                JSONObject object = new JSONObject(response);
                if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                    // A reply with no status key throws here and ends in the catch as "ERROR".
                    String statuscode = object.getString("status");
                    listener.onResult("COMP", statuscode);
                }
            }
        }catch (Exception e){
            listener.onResult("ERROR", "Something wrong happening!!");
            if (Constants.DEBUG) Log.e(TAG, e.toString());
            Logger.log(new Exception(lastRequestParams + " " + response));
        }

        if (Constants.DEBUG) Log.e(TAG, "Response  :: " + response);

    }


    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // With no network response, the listener gets the default message from the else below.
            if (response != null && response.data != null) {

                int status = 0;
                if (response != null) {
                    status = response.statusCode;
                }

                // Only these four statuses have their own message; a 502, for example, gets the
                // default one.
                if (status == 404) {
                    listener.onResult("ERROR", Constants.NOT_FOUND_MESSAGE);
                } else if (status == 500) {
                    listener.onResult("ERROR", Constants.SERVER_ERROR_MESSAGE);
                } else if (status == 503) {
                    listener.onResult("ERROR", Constants.SERVICE_UNAVAILABLE_MESSAGE);
                } else if (status == 504) {
                    listener.onResult("ERROR", Constants.GATEWAY_TIMEOUT_MESSAGE);
                } else {
                    listener.onResult("ERROR", Constants.DEFAULT_ERROR_MESSAGE);
                }

                if (Constants.DEBUG) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onResult("ERROR", Constants.DEFAULT_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", Constants.DEFAULT_ERROR_MESSAGE);
        }
        // Runs after the listener has been told, whichever branch ran above.
        Logger.log(new Exception(lastRequestParams + " " + error.toString()));
    }

    public void request(ResponseListener listener, String url, Map<String, String> params){
        this.listener = listener;
        MapRequest jsonRequest = new MapRequest(url, params, this, this);
        if (Constants.DEBUG) Log.e(TAG, url.toString() + params.toString());
        lastRequestParams = url.toString() + params.toString();
        // Starts at 300000 ms with one retry, which Volley gives 600000 ms because multiplier 1
        // adds the current timeout again.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(jsonRequest);
    }
}
