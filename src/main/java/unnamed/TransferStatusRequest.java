package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton that posts a request and relays the server's "statuscode" and "status" to the
 * listener.
 */
public class TransferStatusRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = "aau";
    Context context;
    RequestQueue requestQueue;
    ResponseListener listener;

    private static SessionManager store;
    private static TransferStatusRequest instance;
    private String lastRequestParams = "blank";

    private TransferStatusRequest(Context context) {
        this.context = context;
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
    }

    public static TransferStatusRequest getInstance(Context context){
        if(instance == null){
            instance = new TransferStatusRequest(context);
            store = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {

        try {
            // Parsing runs before the empty-body check, so "", "null" and "[]" throw first and
            // produce "ERROR", never "ELSE".
            JSONObject object = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "Server not Responding!");
            } else {
                String statuscode = object.getString("statuscode");
                String status = object.getString("status");
                // SUCCESS and FAILED pass the server's status text through; any other code is
                // still passed as the tag, but with a fixed message.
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
            if (AppConstants.DEBUG) Log.e(TAG, e.toString());
            ErrorReporter.report(new Exception(lastRequestParams + " " + response));
        }

        if (AppConstants.DEBUG) Log.e(TAG, "Response  :: " + response);

    }


    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // No network response, as on a timeout, means no listener callback; the error is only
            // reported.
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
        // 300000 ms timeout with one retry, so a caller may wait several minutes for any callback.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(jsonRequest);
    }
}
