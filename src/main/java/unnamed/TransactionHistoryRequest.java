/*
 * Fetches a transaction list over Volley, parses each entry into a TransactionDetail and publishes
 * the list to DataCache.transactions. The shared instance from getInstance serves as both
 * callbacks of the MapRequest that sendTransactionHistory queues after storing the listener and
 * request text. The statuscode value is never compared, so any reply with the expected keys
 * replaces the cached list. HTTP failures are mapped to ERROR results with messages from Constants
 * and logged through Logger.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton that loads the transaction list into DataCache.transactions. On success it reports "TD"
 * with the server status text.
 */
public class TransactionHistoryRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = TransactionHistoryRequest.class.getSimpleName();
    private static TransactionHistoryRequest instance;
    Context context;
    ResponseListener listener;
    RequestQueue requestQueue;
    /**
     * Reset to a new list at the start of each reply; the cache receives it only once every entry
     * parsed.
     */
    List<TransactionDetail> transactions;
    /**
     * URL and parameters of the latest send, included in failure logs.
     */
    private String lastRequest = "blank";

    private static LocalStore sessionStore;

    private TransactionHistoryRequest(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    public static TransactionHistoryRequest getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionHistoryRequest(context);
            sessionStore = new LocalStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        try {
            transactions = new ArrayList<>();

            // Any text that is not a JSON object throws here, and the catch reports ERROR.
            JSONObject jsonObject = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {

            } else {
                // the status code is read only to require its presence
                jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                // A missing transdetails key throws; an empty array caches an empty list and still
                // reports TD.
                JSONArray jsonArray = jsonObject.getJSONArray("transdetails");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // The loop reuses jsonObject for each entry, since the outer reply is no
                    // longer needed.
                    jsonObject = jsonArray.getJSONObject(i);
                    TransactionDetail transactionDetail = new TransactionDetail();
                    // All ten keys are required: getString throws on any missing one, and the list
                    // built so far is not cached.
                    transactionDetail.setAgentTransId(jsonObject.getString("AgentTransId"));
                    transactionDetail.setMrTransId(jsonObject.getString("MrTransId"));
                    transactionDetail.setTopupTransId(jsonObject.getString("TopupTransId"));
                    transactionDetail.setTransDateTime(jsonObject.getString("TransDateTime"));
                    transactionDetail.setAmount(jsonObject.getString("Amount"));
                    transactionDetail.setStatus(jsonObject.getString("Status"));
                    transactionDetail.setReinitiate(jsonObject.getString("Reinitiate"));
                    transactionDetail.setBenefAccNo(jsonObject.getString("BenefAccNo"));
                    transactionDetail.setOriginalTransId(jsonObject.getString("OriginalTransId"));
                    transactionDetail.setRemark(jsonObject.getString("Remark"));
                    transactions.add(transactionDetail);
                }
                // Example: a reply with status "OK" and two entries caches a two-item list and
                // reports ("TD", "OK"), even when statuscode is non-zero.
                DataCache.transactions = transactions;
                listener.onResult("TD", status);
            }
        } catch (Exception exception) {
            // Logged before the listener is told, with the request text and raw reply.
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
            // With no response or no body, the else sends the default message; the failure is also
            // logged.
            if (response != null && response.data != null) {
                int statusCode = response != null ? response.statusCode : 0;

                // Example: a 504 gives ("ERROR", GATEWAY_TIMEOUT_MESSAGE), and any unlisted code
                // gets the default.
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
        // Every failure reaches Logger, even when the mapping above threw.
        Logger.log(new Exception(lastRequest + " " + error.toString()));
    }

    public void sendTransactionHistory(ResponseListener listenerValue, String url, Map<String, String> params) {
        // Replaces the shared listener, so a still-pending earlier reply reports to this caller.
        this.listener = listenerValue;
        MapRequest mapRequest = new MapRequest(url, params, this, this);
        if (Constants.DEBUG) {
            Log.e(TAG, "" + url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.toString();
        // 300000 ms timeout and one retry, which waits 600000 ms with multiplier 1.0.
        mapRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(mapRequest);
    }
}
