/*
 * Queries a transfer's status through the shared Volley queue and hands the reply's statuscode and
 * status fields to one ResponseListener. request() saves the listener and the request text, then
 * queues a MapRequest that reports back to this object. onResponse() reads one JSON object, and
 * onErrorResponse() turns HTTP status codes into fixed messages. Parse failures and network errors
 * are both logged to Logger with the last request's URL and parameters.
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

public class TransferStatusRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = "aau";
    Context context;
    RequestQueue requestQueue;
    /**
     * Only the most recent request()'s listener is kept; earlier pending requests report to it as
     * well.
     */
    ResponseListener listener;

    private static LocalStore store;
    private static TransferStatusRequest instance;
    /**
     * Set by each request() to the URL and parameter text, and included in every Logger report.
     */
    private String lastRequestParams = "blank";

    private TransferStatusRequest(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    public static TransferStatusRequest getInstance(Context context){
        if(instance == null){
            instance = new TransferStatusRequest(context);
            store = new LocalStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {

        try {
            JSONObject object = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "Server not Responding!");
            } else {
                // Both keys are required; a missing one throws and the catch reports "ERROR" with
                // a fixed message.
                String statuscode = object.getString("statuscode");
                String status = object.getString("status");
                // SUCCESS and FAILED forward the server's status text; any other statuscode is
                // forwarded as the result code with a fixed message, so "UNKNOWN" becomes
                // ("UNKNOWN", "Server not Responding!").
                if(statuscode.equals("SUCCESS")){
                    listener.onResult(statuscode, status);
                }else if(statuscode.equals("FAILED")){
                    listener.onResult(statuscode, status);
                }else{
                    listener.onResult(statuscode, "Server not Responding!");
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
            // No network response, as on a timeout, gets the default message; the error is also
            // reported.
            if (response != null && response.data != null) {

                int status = 0;
                if (response != null) {
                    status = response.statusCode;
                }

                // 404, 500, 503 and 504 have dedicated messages; all other statuses share the
                // default.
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
        // Always reached after the listener has been called, so each failure is logged once with
        // the latest request text.
        Logger.log(new Exception(lastRequestParams + " " + error.toString()));
    }

    public void request(ResponseListener listener, String url, Map<String, String> params){
        this.listener = listener;
        MapRequest jsonRequest = new MapRequest(url, params, this, this);
        if (Constants.DEBUG) Log.e(TAG, url.toString() + params.toString());
        lastRequestParams = url.toString() + params.toString();
        // One retry after a 300000 ms timeout; Volley raises the timeout by itself times
        // multiplier 1, giving 600000 ms for the retry.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(jsonRequest);
    }
}
