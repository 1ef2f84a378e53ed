/*
 * Sends a bill request through the shared Volley queue and turns the JSON reply into BillItem
 * objects for DataCache.billDetails, reporting each outcome to a ResponseListener as a key and a
 * message. sendRequest clears the cached bills, stores the listener in callback and queues a
 * MapRequest whose success and error listeners are this object, so Volley later calls onResponse
 * or onErrorResponse. A parsed reply reports "BILL" with the "success" value, an empty one reports
 * "BILL" with "null", and parse or network failures report "ERROR". callback and lastRequest hold
 * only the latest sendRequest, and any reply that arrives afterwards is handled with them.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton that fetches bills; results go to DataCache.billDetails and the callback key is always
 * "BILL" unless something throws.
 */
public class BillFetcher implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = "abw";
    private static BillFetcher instance;
    private static LocalStore sessionManager;
    Context context;
    /**
     * Listener of the most recent sendRequest; both Volley callbacks report through it, and it
     * stays null until sendRequest has run.
     */
    ResponseListener callback;
    RequestQueue requestQueue;
    List<BillItem> billItems;

    private BillFetcher(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the single instance on the first call, keeping that call's Context and the queue
     * from RequestQueueProvider; every later call returns the same object and ignores its
     * argument.
     */
    public static BillFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new BillFetcher(context);
            sessionManager = new LocalStore(context);
        }

        return instance;
    }


    @Override
    public void onResponse(String response) {


        try {

            // A fresh list per reply; a parse failure leaves DataCache.billDetails as whatever
            // sendRequest set, which is null.
            billItems = new ArrayList<BillItem>();
            // A null body throws NullPointerException on equals and ends in the catch; the three
            // empty forms report ("BILL", "null") and leave DataCache.billDetails as sendRequest
            // set it.
            if(response.equals("null") || response.equals("") || response.equals("[]"))
            {
                callback.onResult("BILL", "null");
            }
            else {
                JSONObject object = new JSONObject(response);

                // A body without a "success" key throws JSONException here and is reported as
                // "ERROR".
                String length = object.getString("success");

                // Both cases build items the same way from "data", so the value only decides the
                // message sent to the listener; any other value, such as "error", matches no case,
                // stores an empty list and reports ("BILL", "error").
                switch (length)
                {
                    case "true":
                        JSONArray successData = object.getJSONArray("data");
                        // Every element must be an object with all ten keys below; one missing key
                        // throws, stops the loop and skips the store, so no partial list reaches
                        // DataCache.
                        for (int i = 0; i < successData.length(); i++) {
                            JSONObject billObject = successData.getJSONObject(i);

                            BillItem item = new BillItem();

                            item.setDueDate(billObject.getString("dueDate"));
                            item.setBillAmount(billObject.getString("billAmount"));
                            item.setStatusMessage(billObject.getString("statusMessage"));
                            item.setAcceptPayment(billObject.getString("acceptPayment"));
                            item.setAcceptPartPay(billObject.getString("acceptPartPay"));
                            item.setMaxBillAmount(billObject.getString("maxBillAmount"));
                            item.setCustomerName(billObject.getString("customername"));
                            item.setBillNumber(billObject.getString("billnumber"));
                            item.setBillDate(billObject.getString("billdate"));
                            item.setBillPeriod(billObject.getString("billperiod"));

                            billItems.add(item);
                        }
                        break;

                    case "false":
                        JSONArray failureData = object.getJSONArray("data");
                        for (int i = 0; i < failureData.length(); i++) {
                            JSONObject billObject = failureData.getJSONObject(i);

                            BillItem item = new BillItem();

                            item.setDueDate(billObject.getString("dueDate"));
                            item.setBillAmount(billObject.getString("billAmount"));
                            item.setStatusMessage(billObject.getString("statusMessage"));
                            item.setAcceptPayment(billObject.getString("acceptPayment"));
                            item.setAcceptPartPay(billObject.getString("acceptPartPay"));
                            item.setMaxBillAmount(billObject.getString("maxBillAmount"));
                            item.setCustomerName(billObject.getString("customername"));
                            item.setBillNumber(billObject.getString("billnumber"));
                            item.setBillDate(billObject.getString("billdate"));
                            item.setBillPeriod(billObject.getString("billperiod"));

                            billItems.add(item);
                        }
                        break;
                }

                // Stored before the listener is called, so the listener can read the new bills at
                // once.
                DataCache.billDetails = billItems;
                callback.onResult("BILL", length);

            }

        }
        catch (Exception e)
        {
            // Any JSON or key error lands here; the raw reply is logged together with lastRequest.
            callback.onResult("ERROR", "Something wrong happening!!");
            if (Constants.DEBUG) {
                Log.e(TAG, e.toString());
            }
            Logger.log(new Exception(lastRequest + " " + response));
        }

        if (Constants.DEBUG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Holds the URL and post parameters of the latest sendRequest for log messages only; it is
     * "blank" until the first request.
     */
    private String lastRequest = "blank";

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // With no network response or body, the else below gives the default message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int statusCode = 0;
                if (error.networkResponse != null) {
                    statusCode = error.networkResponse.statusCode;
                }

                // Example: a 503 reply gives SERVICE_UNAVAILABLE_MESSAGE, while a 401 or 403 reply
                // falls to DEFAULT_ERROR_MESSAGE.
                if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    callback.onResult("ERROR", Constants.NOT_FOUND_MESSAGE);
                } else if (statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    callback.onResult("ERROR", Constants.SERVER_ERROR_MESSAGE);
                } else if (statusCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                    callback.onResult("ERROR", Constants.SERVICE_UNAVAILABLE_MESSAGE);
                } else if (statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                    callback.onResult("ERROR", Constants.GATEWAY_TIMEOUT_MESSAGE);
                } else {
                    callback.onResult("ERROR", Constants.DEFAULT_ERROR_MESSAGE);
                }

                if (Constants.DEBUG) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onResult("ERROR", Constants.DEFAULT_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            // If the listener itself throws in a branch above, it is called a second time here
            // with the default message.
            e.printStackTrace();
            callback.onResult("ERROR", Constants.DEFAULT_ERROR_MESSAGE);
        }

        Logger.log(new Exception(lastRequest + " " + error.toString()));
    }

    /**
     * requestUrl and postParams must be non-null, because both are turned into strings below
     * before the request is queued.
     */
    public void sendRequest(ResponseListener responseListener, String requestUrl, Map<String, String> postParams) {
        // Cleared before queueing, so readers see null rather than the previous bills while this
        // request is in flight.
        DataCache.billDetails = null;
        this.callback = responseListener;
        MapRequest jsonObjReq = new MapRequest(requestUrl,
                postParams, this, this);


        if (Constants.DEBUG) {
            Log.e(TAG,requestUrl.toString()+ postParams.toString());
        }
        lastRequest = requestUrl.toString()+ postParams.toString();
        // Volley waits 300000 ms and retries once with multiplier 1.0, so the retry waits 600000
        // ms, and a silent server reaches onErrorResponse after about 900000 ms in all.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(jsonObjReq);
    }


}
