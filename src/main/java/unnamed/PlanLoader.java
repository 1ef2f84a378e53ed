/*
 * Sends a request over Volley and turns the reply into PlanDetail objects, each carrying four
 * period prices. request stores the listener and request text and queues a MapRequest with this
 * object as both listeners. Volley then calls onResponse or onErrorResponse, which report to the
 * stored listener. onResponse reads two categories, Plan and Add-On Pack, and publishes the list
 * to DataCache.plans only after both have parsed. It is one shared instance whose callback belongs
 * to the latest request.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanLoader implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = "zg";

    //Context
    Context context;

    //Result callback
    ResponseListener callback;

    //Members
    private static PlanLoader instance;
    private static LocalStore store;
    /**
     * Rebuilt on each onResponse. After a parse error it may hold a partial list, which never
     * reaches DataCache.plans.
     */
    List<PlanDetail> plans;
    PlanDetail currentPlan;

    //Helpers
    RequestQueue requestQueue;
    private String requestInfo = "blank";

    private PlanLoader(Context context) {

        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();

    }

    /**
     * The first call creates the shared instance and store; later context arguments are ignored.
     */
    public static PlanLoader getInstance(Context context) {

        if (instance == null) {
            instance = new PlanLoader(context);
            store = new LocalStore(context);
        }
        return instance;

    }

    /**
     * Error listener. The switch only runs when the error carries a response with a non-null b.
     * Otherwise the callback gets the default message; the exception below is still logged.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        try {

            if (error.networkResponse != null && error.networkResponse.data != null) {

                int httpCode = 0;

                if (error.networkResponse != null) {

                    httpCode = error.networkResponse.statusCode;

                }

                String message;

                // 404, 500, 503 and 504 each have a message. Others, such as 502, get the default.
                switch (httpCode) {

                    case 404:
                        message = Constants.NOT_FOUND_MESSAGE;
                        callback.onResult("ERROR", message);
                        break;

                    case 500:
                        message = Constants.SERVER_ERROR_MESSAGE;
                        callback.onResult("ERROR", message);
                        break;

                    case 503:
                        message = Constants.SERVICE_UNAVAILABLE_MESSAGE;
                        callback.onResult("ERROR", message);
                        break;

                    case 504:
                        message = Constants.GATEWAY_TIMEOUT_MESSAGE;
                        callback.onResult("ERROR", message);
                        break;

                    default:
                        message = Constants.DEFAULT_ERROR_MESSAGE;
                        callback.onResult("ERROR", message);
                        break;

                }

                if (Constants.DEBUG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());

            } else {
                callback.onResult("ERROR", Constants.DEFAULT_ERROR_MESSAGE);
            }

        } catch (Exception ex) {

            ex.printStackTrace();

            callback.onResult("ERROR", Constants.DEFAULT_ERROR_MESSAGE);

        }

        Logger.log(new Exception(requestInfo + " " + error.toString()));
    }

    /**
     * The caller gets "ELSE" for the literal bodies null, empty or [], "FAILED" for a status other
     * than "1", "ERROR" on any exception, and otherwise "SUCCESS".
     */
    @Override
    public void onResponse(String jsonResponse) {

        try {

            JSONObject rootObject = null;
            plans = new ArrayList<>();
            String status = "", records = "";

            if (!jsonResponse.equals("null") && !jsonResponse.equals("") && !jsonResponse.equals("[]")) {

                rootObject = new JSONObject(jsonResponse);
                if (rootObject.has("records"))
                    records = rootObject.getString("records");
                if (rootObject.has("status"))
                    status = rootObject.getString("status");

                // Any status other than "1", or a missing status, skips parsing, keeps the cached
                // plans and reports "FAILED".
                if (status.equals("1")) {

                    // records must parse as a JSON object holding the category arrays. A missing
                    // or malformed value throws into the catch.
                    JSONObject mainObject = new JSONObject(rootObject.getString("records"));

                    if (mainObject.has("Plan")) {

                        JSONArray mArray = new JSONArray(mainObject.getString("Plan"));

                        for (int i = 0; i < mArray.length(); i++) {

                            JSONObject cObject = mArray.getJSONObject(i);

                            // Each period price defaults to "0" and each text field to empty text,
                            // so entries with missing data still produce a full PlanDetail.
                            String onemonth = "0", threemonth = "0", sixmonth = "0", oneyear = "0", desc = "", plan_name = "", last_update = "";

                            // Unlike the other loaders, rs is optional here and holds an object of
                            // prices keyed by period. For example, rs {"1 MONTHS":"199","1
                            // YEAR":"1999"} gives onemonth 199, threemonth 0, sixmonth 0 and
                            // oneyear 1999.
                            if (cObject.has("rs")) {

                                JSONObject objRate = new JSONObject(cObject.getString("rs"));

                                if (objRate.has("1 MONTHS"))
                                    onemonth = objRate.getString("1 MONTHS");

                                if (objRate.has("3 MONTHS"))
                                    threemonth = objRate.getString("3 MONTHS");

                                if (objRate.has("6 MONTHS"))
                                    sixmonth = objRate.getString("6 MONTHS");

                                if (objRate.has("1 YEAR"))
                                    oneyear = objRate.getString("1 YEAR");

                            }

                            if (cObject.has("desc"))
                                desc = cObject.getString("desc");

                            if (cObject.has("plan_name"))
                                plan_name = cObject.getString("plan_name");

                            if (cObject.has("last_update"))
                                last_update = cObject.getString("last_update");

                            // The arguments are the four prices, then desc, plan_name, last_update
                            // and the category key, in that order.
                            currentPlan = new PlanDetail(onemonth, threemonth, sixmonth, oneyear, desc, plan_name, last_update, "Plan");
                            plans.add(currentPlan);

                        }

                    }// Plan


                    // Add-On Pack entries use the same layout. They are appended after all Plan
                    // entries and tagged "Add-On Pack".
                    if (mainObject.has("Add-On Pack")) {

                        JSONArray mArray = new JSONArray(mainObject.getString("Add-On Pack"));

                        for (int i = 0; i < mArray.length(); i++) {

                            JSONObject cObject = mArray.getJSONObject(i);

                            String onemonth = "0", threemonth = "0", sixmonth = "0", oneyear = "0", desc = "", plan_name = "", last_update = "";

                            if (cObject.has("rs")) {

                                JSONObject objRate = new JSONObject(cObject.getString("rs"));

                                if (objRate.has("1 MONTHS"))
                                    onemonth = objRate.getString("1 MONTHS");

                                if (objRate.has("3 MONTHS"))
                                    threemonth = objRate.getString("3 MONTHS");

                                if (objRate.has("6 MONTHS"))
                                    sixmonth = objRate.getString("6 MONTHS");

                                if (objRate.has("1 YEAR"))
                                    oneyear = objRate.getString("1 YEAR");

                            }

                            if (cObject.has("desc"))
                                desc = cObject.getString("desc");

                            if (cObject.has("plan_name"))
                                plan_name = cObject.getString("plan_name");

                            if (cObject.has("last_update"))
                                last_update = cObject.getString("last_update");

                            currentPlan = new PlanDetail(onemonth, threemonth, sixmonth, oneyear, desc, plan_name, last_update, "Add-On Pack");
                            plans.add(currentPlan);

                        }

                    }// Add-On Pack

                    // This is the only path that replaces DataCache.plans.
                    DataCache.plans = plans;
                    callback.onResult("SUCCESS", "Load");
                } else {
                    callback.onResult("FAILED", "Data not found!");
                }

            } else {

                callback.onResult("ELSE", "No Record Found!");

            }

        } catch (Exception e) {

            // Parse errors and exceptions thrown by the callback end here. The raw body is logged
            // with the stored request text.
            callback.onResult("ERROR", "Something wrong happening!!");
            Logger.log(new Exception(requestInfo + " " + jsonResponse));
            if (Constants.DEBUG)
                Log.e(TAG, e.toString());

        }

        if (Constants.DEBUG)
            Log.e(TAG, "Response  :: " + jsonResponse);

    }

    /**
     * Replaces the stored callback and request text before queuing. The retry policy allows one
     * retry, with the timeout growing from 300000 ms to 600000 ms because the backoff multiplier
     * is 1.0.
     */
    public void request(ResponseListener callback, String url, Map<String, String> params) {

        this.callback = callback;

        MapRequest stringRequest = new MapRequest(url, params, this, this);

        if (Constants.DEBUG)
            Log.e(TAG, url.toString() + params.toString());

        requestInfo = url.toString() + params.toString();
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(stringRequest);

    }

}
