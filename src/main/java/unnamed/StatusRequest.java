package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton that posts a request and passes the server's "status" field to the listener with the
 * "COMP" tag.
 */
public class StatusRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = "aat";
    Context context;
    RequestQueue requestQueue;
    ResponseListener listener;

    private static SessionManager store;
    private static StatusRequest instance;
    private String lastRequestParams = "blank";

    private StatusRequest(Context context) {
        this.context = context;
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
    }

    /**
     * Not synchronized; the first context given is the one kept.
     */
    public static StatusRequest getInstance(Context context){
        if(instance == null){
            instance = new StatusRequest(context);
            store = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {

        try {
            // The empty-body cases give "ELSE" rather than "ERROR", unlike ProviderListRequest.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "Server not Responding!");
            } else {
                // A body that is not a JSON object, including a JSON array, throws and is reported
                // as "ERROR".
                JSONObject object = new JSONObject(response);
                if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                    // A missing "status" key throws here, and the listener gets "ERROR" instead of
                    // "COMP".
                    String statuscode = object.getString("status");
                    listener.onResult("COMP", statuscode);
                }
            }
        }catch (Exception e){
            listener.onResult("ERROR", "Something wrong happening!!");
            if (AppConstants.DEBUG) Log.e(TAG, e.toString());
            ErrorReporter.report(new Exception(lastRequestParams + " " + response));
        }

        if (AppConstants.DEBUG) Log.e(TAG, "Response  :: " + response);

    }


    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // With no network response, the listener is never called; only the report below runs.
            if (response != null && response.data != null) {

                int status = 0;
                if (response != null) {
                    status = response.statusCode;
                }

                if (status == 404) {
                    listener.onResult("ERROR", AppConstants.NOT_FOUND_MESSAGE);
                } else if (status == 500) {
                    listener.onResult("ERROR", AppConstants.SERVER_ERROR_MESSAGE);
                } else if (status == 503) {
                    listener.onResult("ERROR", AppConstants.SERVICE_UNAVAILABLE_MESSAGE);
                } else if (status == 504) {
                    listener.onResult("ERROR", AppConstants.GATEWAY_TIMEOUT_MESSAGE);
                } else {
                    listener.onResult("ERROR", AppConstants.DEFAULT_ERROR_MESSAGE);
                }

                if (AppConstants.DEBUG) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", AppConstants.DEFAULT_ERROR_MESSAGE);
        }
        ErrorReporter.report(new Exception(lastRequestParams + " " + error.toString()));
    }

    public void request(ResponseListener listener, String url, Map<String, String> params){
        this.listener = listener;
        PostStringRequest jsonRequest = new PostStringRequest(url, params, this, this);
        if (AppConstants.DEBUG) Log.e(TAG, url.toString() + params.toString());
        lastRequestParams = url.toString() + params.toString();
        // 300000 ms timeout, one retry, backoff multiplier 1.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(jsonRequest);
    }
}
