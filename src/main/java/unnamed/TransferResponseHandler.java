/*
 * Posts transfer requests through the shared Volley queue and parses each reply into a
 * RechargeResponse. The result is reported under the tag TRANSFER to a RechargeListener and, if
 * set, to the TransferListener from Constants. sendRequest writes the callback, listener and
 * request text into fields of the single instance and gives MapRequest a Runnable that writes this
 * call's values back. The response methods read only those fields. Failures pass a null result and
 * are logged through Logger with the request text.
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

/**
 * Singleton Volley listener for transfer requests; one instance serves every caller, so callback,
 * listener and lastRequest are set back to each request's own values before its reply is handled.
 */
public class TransferResponseHandler implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = TransferResponseHandler.class.getSimpleName();
    /**
     * Replaced by a new object on each successful reply and left in place afterwards.
     */
    RechargeResponse transferResult;
    private String lastRequest = "blank";

    private TransferResponseHandler(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Lazily creates the one instance and the static LocalStore from the first caller's context.
     * Any context passed later is ignored.
     */
    public static TransferResponseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new TransferResponseHandler(context);
            helper = new LocalStore(context);
        }
        return instance;
    }

    Context context;
    RequestQueue requestQueue;
    private static TransferResponseHandler instance;
    private static LocalStore helper;
    RechargeListener callback;
    TransferListener listener;

    @Override
    public void onResponse(String str) {
        try {

            // "null", "" and "[]" are reported as ELSE with no result. Anything else must parse as
            // a single JSON object.
            if (!str.equals("null") && !str.equals("") && !str.equals("[]")) {

                // the reply is a single object; wrap it so it parses as an array
                StringBuffer b = new StringBuffer();
                b.append("[");
                b.append(str);
                b.append("]");
                // Wrapping a reply that is itself an array gives [[...]]. Its first element is not
                // an object, so getJSONObject throws and ERROR is reported.
                JSONArray jsonArray = new JSONArray(b.toString());
                transferResult = new RechargeResponse();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject merchantDetails = jsonArray.getJSONObject(i);
                    // All seven keys must be present. org.json's getString turns a JSON null into
                    // the text "null" rather than failing.
                    transferResult.setReqId(merchantDetails.getString("reqid"));
                    transferResult.setStatus(merchantDetails.getString("status"));
                    transferResult.setRemark(merchantDetails.getString("remark"));
                    transferResult.setBalance(merchantDetails.getString("balance"));
                    transferResult.setMn(merchantDetails.getString("mn"));
                    transferResult.setField1(merchantDetails.getString("field1"));
                    transferResult.setEc(merchantDetails.getString("ec"));
                }
                // Example: {"reqid":"7","status":"OK","remark":"Done",...} calls
                // onResult("TRANSFER","Done",result), with reqid "7" held in the result.
                callback.onResult("TRANSFER", transferResult.getRemark(), transferResult);
                if (listener != null) {
                    listener.onTransferResult(helper, transferResult, "1", "2");
                }
            } else {
                callback.onResult("ELSE", "Server not Responding!", null);
            }
        } catch (Exception e) {
            // Also reached when a listener throws after the success call, so the callback can hear
            // both TRANSFER and ERROR for one reply.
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
            // Errors without a response body, such as timeouts or no connection, skip the callback
            // per status code and get the default message from the else below.
            if (networkResponse != null && networkResponse.data != null) {

                int errorCode = 0;
                if (networkResponse != null) {
                    errorCode = networkResponse.statusCode;
                }

                // Four status codes get their own Constants text. Any other code with a body gets
                // the default, as does a reply without one.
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
        // Every error reaching this point is logged with the request text, whichever message the
        // callback received.
        Exception exception = new Exception(lastRequest + " " + error.toString());
        Logger.log(exception);
    }

    /**
     * Each request restores its own fields before its reply, so a second send never redirects the first
     * reply to the new caller.
     */
    public void sendRequest(RechargeListener callback, String url, final Map<String, String> params) {
        this.callback = callback;
        this.listener = Constants.TRANSFER_LISTENER;
        // Captured as a final local so the Runnable restores this send's listener even if
        // Constants changes later.
        final TransferListener transferListener = this.listener;
        MapRequest request = new MapRequest(url, params, this, this, new Runnable() {
            @Override
            public void run() {
                TransferResponseHandler.this.callback = callback;
                listener = transferListener;
                // url and params are effectively final, so the Runnable can rebuild the same log
                // text for this request.
                lastRequest = url.toString() + params.toString();
            }
        });

        if (Constants.DEBUG) Log.e(TAG, url.toString() + params.toString());
        // Also set at send time, so an error logged before the Runnable runs still carries this
        // request's text.
        lastRequest = url.toString() + params.toString();
        // Five minute timeout (5 * 60 * 1000 = 300000 ms) and no retry, so a transfer that timed
        // out is never sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 0, 1.0F));
        requestQueue.add(request);
    }
}
