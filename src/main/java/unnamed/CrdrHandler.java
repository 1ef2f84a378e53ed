/*
 * Sends one form request at a time through the shared Volley queue and turns the JSON reply into a
 * tag and message for a ResponseListener. sendRequest stores the listener and a log string in
 * fields of the single instance. Volley then calls onResponse or onErrorResponse on that same
 * object, and both read those fields, so a reply goes to whichever listener was stored last. Each
 * failure is passed to Logger along with the request text.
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

public class CrdrHandler implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = CrdrHandler.class.getSimpleName();

    private CrdrHandler(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the instance only on the first call. Later calls return it and ignore their context,
     * and the static LocalStore is also built from that first context.
     */
    public static CrdrHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrdrHandler(context);
            helper = new LocalStore(context);
        }
        return instance;
    }

    Context context;
    RequestQueue requestQueue;
    private static CrdrHandler instance;
    private static LocalStore helper;
    ResponseListener callback;
    /**
     * Holds the URL plus params of the latest send for error logs. It stays "blank" until
     * sendRequest first runs.
     */
    private String lastRequest = "blank";
    @Override
    public void onResponse(String str) {
        try {

            // Parsing happens before the text checks below, so a reply that is not a JSON object
            // goes straight to the catch and reports ERROR.
            JSONObject jObj = new JSONObject(str);

            if (!str.equals("null") && !str.equals("") && !str.equals("[]")) {

                String code = jObj.getString("statuscode");
                String msg = jObj.getString("status");

                // Example: {"statuscode":"SUCCESS","status":"Done"} gives onResult("CRDR","Done").
                // A "FAILED" code is passed on as the tag itself, and any other code keeps its
                // value but has its message replaced.
                if (code.equals("SUCCESS")) {
                    callback.onResult("CRDR", msg);
                }else if (code.equals("FAILED")) {
                    callback.onResult(code, msg);
                }

                else {
                    callback.onResult(code, "Server not Responding!");
                }
            } else {
                callback.onResult("ELSE", "Server not Responding!");
            }
        }catch (Exception e){

            // A missing statuscode or status key makes getString throw and also ends here. The raw
            // reply is logged together with the request that produced it.
            callback.onResult("ERROR", "Something wrong happening!!");
            Exception error = new Exception(lastRequest+" "+str);
            Logger.log(error);
            if (Constants.DEBUG) Log.e(TAG, e.toString());
        }


        if (Constants.DEBUG) Log.e(TAG, "Response  :: " + str);

    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Body-less errors get the default message from the else below.
            if (networkResponse != null && networkResponse.data != null) {

                int errorCode = 0;
                if (networkResponse != null) {
                    errorCode = networkResponse.statusCode;
                }

                // Only these four status codes get their own Constants message. Any other code
                // that has a body, 401 for instance, gets the default one.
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

                if (Constants.DEBUG) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onResult("ERROR", Constants.DEFAULT_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult("ERROR", Constants.DEFAULT_ERROR_MESSAGE);
        }
        // Every error that reaches this point is logged with the request text, whichever message
        // the callback received.
        Exception exception = new Exception(lastRequest+" "+error.toString());
        Logger.log(exception);
    }

    public void sendRequest(ResponseListener listener, String url, final Map<String, String> params) {
        this.callback = listener;
        // A Map prints as {key=value, ...}, so url "u" with params {a=1} is stored as "u{a=1}".
        lastRequest = url.toString() + params.toString();

        MapRequest request = new MapRequest(url, params, this, this);

        if (Constants.DEBUG) Log.e(TAG, url.toString() + params.toString());
        // 300000 ms timeout and no retry, so a credit or debit that timed out is never sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 0, 1.0F));
        requestQueue.add(request);

    }
}
