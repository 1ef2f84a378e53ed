/*
 * Posts a transfer request through the shared Volley queue and reports the parsed reply to a
 * RechargeListener. It also reports to the TransferListener held in Constants when one is set.
 * sendRequest stores both listeners in fields and hands MapRequest a Runnable that writes this
 * call's pair back into them, and the response methods read those fields. A successful reply
 * becomes a RechargeResponse passed to both listeners, while each failure passes a null result and
 * is logged with the latest request text.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class RvbTransferHandler implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = RvbTransferHandler.class.getSimpleName();
    /**
     * Holds the result of the last parsed reply; each success replaces it with a new object.
     */
    RechargeResponse transferResult;
    private String lastRequest = "blank";

    private RvbTransferHandler(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    /**
     * The first call creates the instance and the static LocalStore from its context. Later calls
     * return that same instance.
     */
    public static RvbTransferHandler getInstance(Context context) {
        if (instance == null) {
            instance = new RvbTransferHandler(context);
            helper = new LocalStore(context);
        }
        return instance;
    }

    Context context;
    RequestQueue requestQueue;
    private static RvbTransferHandler instance;
    private static LocalStore helper;
    RechargeListener callback;
    TransferListener listener;

    @Override
    public void onResponse(String str) {
        try {

            // An empty, "null" or "[]" body is reported as ELSE with a null result and is never
            // parsed.
            if (!str.equals("null") && !str.equals("") && !str.equals("[]")) {

                // the reply is a single object; wrap it so it parses as an array
                StringBuffer b = new StringBuffer();
                b.append("[");
                b.append(str);
                b.append("]");
                // A reply that is already an array, such as [{...}], becomes [[...]] here.
                // getJSONObject(0) then throws into the catch.
                JSONArray jsonArray = new JSONArray(b.toString());
                transferResult = new RechargeResponse();
                // With one wrapped object the loop runs once. If there were more, each pass would
                // overwrite the same result, so the last object would win.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject merchantDetails = jsonArray.getJSONObject(i);
                    // All seven keys are required: a missing one makes getString throw, and the
                    // reply is then reported as ERROR.
                    transferResult.setReqId(merchantDetails.getString("reqid"));
                    transferResult.setStatus(merchantDetails.getString("status"));
                    transferResult.setRemark(merchantDetails.getString("remark"));
                    transferResult.setBalance(merchantDetails.getString("balance"));
                    transferResult.setMn(merchantDetails.getString("mn"));
                    transferResult.setField1(merchantDetails.getString("field1"));
                    transferResult.setEc(merchantDetails.getString("ec"));
                }
                // The remark, not the status, becomes the message. The TransferListener gets the
                // same object together with the static store.
                callback.onResult("RVB0", transferResult.getRemark(), transferResult);
                if (listener != null) {
                    listener.onTransferResult(helper, transferResult, "1", "2");
                }
            } else {
                callback.onResult("ELSE", "Server not Responding!", null);
            }
        } catch (Exception e) {
            // An exception thrown by either listener above also lands here, so the callback can
            // then be called a second time, this time with ERROR.
            callback.onResult("ERROR", "Something wrong happening!!", null);
            Exception error = new Exception(lastRequest + " " + str);
            Logger.log(error);

            if (Constants.DEBUG) Log.e(TAG, e.toString());
        }

        if (Constants.DEBUG) Log.e(TAG, "Response  :: " + str);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Errors lacking a response body get the default message from the else below.
            if (networkResponse != null && networkResponse.data != null) {

                int errorCode = 0;
                if (networkResponse != null) {
                    errorCode = networkResponse.statusCode;
                }

                // Codes other than 404, 500, 503 and 504 share the default message, and every
                // branch passes a null result.
                if (errorCode == 404) {
                    callback.onResult("ERROR", Constants.NOT_FOUND_MESSAGE, null);

                } else if (errorCode == 500) {
                    callback.onResult("ERROR", Constants.SERVER_ERROR_MESSAGE, null);

                } else if (errorCode == 503) {
                    callback.onResult("ERROR", Constants.SERVICE_UNAVAILABLE_MESSAGE, null);

                } else if (errorCode == 504) {
                    callback.onResult("ERROR", Constants.GATEWAY_TIMEOUT_MESSAGE, null);

                } else {

                    callback.onResult("ERROR", Constants.DEFAULT_ERROR_MESSAGE, null);
                }

                if (Constants.DEBUG) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onResult("ERROR", Constants.DEFAULT_ERROR_MESSAGE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult("ERROR", Constants.DEFAULT_ERROR_MESSAGE, null);
        }
        // Logged after every error, whatever the callback was given.
        Exception exception = new Exception(lastRequest + " " + error.toString());
        Logger.log(exception);
    }

    /**
     * Replaces the shared callback; each request puts its own back first, so no reply reaches another
     * caller.
     */
    public void sendRequest(RechargeListener callback, String url, final Map<String, String> params) {
        this.callback = callback;
        // Read from Constants on every send, so a listener placed there later applies only from
        // the next request on.
        this.listener = Constants.TRANSFER_LISTENER;
        // Copied into a final local so the Runnable restores the listener seen at this send, not
        // whatever the field holds by then.
        final TransferListener transferListener = this.listener;
        MapRequest request = new MapRequest(url, params, this, this, new Runnable() {
            @Override
            public void run() {
                RvbTransferHandler.this.callback = callback;
                listener = transferListener;
            }
        });

        if (Constants.DEBUG) Log.e(TAG, url.toString() + params.toString());
        lastRequest = url.toString() + params.toString();
        // Allows 300000 ms per attempt with one retry. The 1.0 backoff multiplier adds the current
        // timeout to itself, so the retried attempt may wait up to 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 1, 1.0F));
        requestQueue.add(request);
    }
}
