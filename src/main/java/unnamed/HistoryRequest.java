/*
 * Fetches a list of history entries through the shared Volley queue and reports the outcome to one
 * ResponseListener as a result code plus a message. request() stores the listener and the request
 * text, then queues a MapRequest whose success and error callbacks both return to this same
 * object. onResponse() turns a JSON array into HistoryEntry objects, publishes them to
 * DataCache.historyEntries and signals "HISTORY"; an empty body signals "ELSE". onErrorResponse()
 * maps HTTP status codes to fixed messages and sends every failure to Logger with the last
 * request's URL and parameters.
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
 * Singleton that loads history entries into DataCache.historyEntries and signals "HISTORY" on
 * success.
 */
public class HistoryRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = "aav";
    /**
     * Created on the first getInstance() call and kept for the life of the process, so the Context
     * passed on that first call is the one held from then on.
     */
    private static HistoryRequest instance;
    private static LocalStore store;
    /**
     * Each request() overwrites this with the URL and parameter map text; both callbacks attach it
     * to Logger reports.
     */
    private String lastRequestParams = "blank";
    Context context;
    RequestQueue requestQueue;
    /**
     * Only one listener is held, and a later request() replaces it, so callbacks for an earlier
     * request still in flight reach the newer listener.
     */
    ResponseListener listener;

    List<HistoryEntry> historyEntries;

    private HistoryRequest(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    public static HistoryRequest getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryRequest(context);
            store = new LocalStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        try {
            // Rebuilt on every response, so entries from an earlier load never mix into the new
            // list.
            historyEntries = new ArrayList<>();
            // These three bodies mean no data: "ELSE" is sent and DataCache.historyEntries keeps
            // its previous value.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "Server not Responding!");
            } else {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    HistoryEntry historyEntry = new HistoryEntry();
                    // A missing key makes the getter throw, which abandons the whole list and
                    // sends "ERROR" from the catch below.
                    historyEntry.setSummary(obj.getString("summary"));
                    historyEntry.setDeduction(obj.getString("deduction"));
                    historyEntry.setBalance(obj.getString("balance"));
                    historyEntry.setStatus(obj.getString("status"));
                    historyEntry.setTimestamp(obj.getString("timestamp"));
                    historyEntry.setRefundRequest(obj.getString("isrefundrequest"));
                    historyEntry.setRefundProcessed(obj.getString("isrefundprocessed"));
                    historyEntry.setTranId(obj.getString("tranid"));

                    historyEntries.add(historyEntry);
                }
                // Assigned only after every element has parsed, so readers never see a partly
                // filled list.
                DataCache.historyEntries = historyEntries;
                listener.onResult("HISTORY", "Load");
            }
        } catch (Exception e) {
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
            // Without a network response, the else below answers with the default message; then the report
            // runs.
            if (response != null && response.data != null) {

                int status = 0;
                if (response != null) {
                    status = response.statusCode;
                }

                // Only 404, 500, 503 and 504 get their own messages; any other code, such as 502,
                // falls through to the default message.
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
        // Runs once the listener has been told, whichever branch ran, pairing the latest request
        // text with the Volley error.
        Logger.log(new Exception(lastRequestParams + " " + error.toString()));
    }

    public void request(ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        MapRequest jsonRequest = new MapRequest(url, params, this, this);
        if (Constants.DEBUG) Log.e(TAG, url.toString() + params.toString());
        lastRequestParams = url.toString() + params.toString();
        // 300000 ms first timeout, one retry, multiplier 1: on retry Volley adds timeout times
        // multiplier, so the second attempt waits 600000 ms, up to about fifteen minutes in all
        // before onErrorResponse runs.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(jsonRequest);
    }
}
