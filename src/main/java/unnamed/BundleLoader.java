/*
 * Sends a request over Volley and flattens the categorised offers in its JSON reply into one list
 * of Plan objects. request stores the caller's listener and the request text, then queues a
 * MapRequest with this object as both success and error listener. Volley later calls onResponse or
 * onErrorResponse, and both report to that stored listener with a status word and a message.
 * onResponse reads a fixed series of category keys in order and publishes the list to
 * DataCache.typedPlans, a static field that OperatorRecordLoader also assigns. One shared instance
 * serves all callers, so the listener and request text belong to whichever request was started
 * last.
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

public class BundleLoader implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = "zh";

    //Context
    Context context;

    //Result callback
    ResponseListener callback;

    //Members
    private static BundleLoader instance;
    private static LocalStore store;
    /**
     * Rebuilt as a new list on every onResponse and assigned to DataCache.typedPlans by reference,
     * so the cache and this field hold the same list object until the next response.
     */
    List<Plan> items;
    /**
     * Holds the Plan built last: the final entry of items after a parse, or an entry from an
     * earlier response if the new one added none.
     */
    Plan currentItem;

    //Helpers
    RequestQueue requestQueue;
    /**
     * The last request's URL and params as one string, prefixed to every Logger.log message; it
     * stays "blank" until request has run once.
     */
    private String requestInfo = "blank";

    private BundleLoader(Context context) {

        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();

    }

    /**
     * The first call builds the instance and the static store with its context. Later calls ignore
     * their argument and return that same object, so the context and queue always come from the
     * first caller.
     */
    public static BundleLoader getInstance(Context context) {

        if (instance == null) {
            instance = new BundleLoader(context);
            store = new LocalStore(context);
        }
        return instance;

    }

    /**
     * Error listener. The status picks the message when the error carries a response with a
     * non-null b. The exception is still logged on every path.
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

                // Only 404, 500, 503 and 504 have their own messages. Any other status, for
                // example 502 or 401, falls to the default message.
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

            // If anything in the branches above throws, the caller is sent the default message
            // from here.
            ex.printStackTrace();

            callback.onResult("ERROR", Constants.DEFAULT_ERROR_MESSAGE);

        }

        // The logged text joins the stored request text with Volley's description of the error.
        Logger.log(new Exception(requestInfo + " " + error.toString()));
    }

    /**
     * Volley passes the raw body here. The caller gets "ELSE" for the literal bodies null, empty
     * or [], "FAILED" when status is not "1", "ERROR" if anything throws, and otherwise "SUCCESS".
     */
    @Override
    public void onResponse(String jsonResponse) {

        try {

            JSONObject rootObject = null;
            // A fresh list is made before any check, so after an "ELSE" or "ERROR" outcome this
            // field holds an empty or partly filled list rather than the previous response's.
            items = new ArrayList<>();
            String status = "", records = "";

            // A null body throws here and is reported as "ERROR" by the catch.
            if (!jsonResponse.equals("null") && !jsonResponse.equals("") && !jsonResponse.equals("[]")) {

                rootObject = new JSONObject(jsonResponse);
                if (rootObject.has("records"))
                    records = rootObject.getString("records");
                if (rootObject.has("status"))
                    status = rootObject.getString("status");

                // As in PlanLoader, a status other than "1" reports "FAILED". Here it still clears the
                // cache to the empty list.
                if (status.equals("1")) {

                    // With status "1", records must hold text that parses as a JSON object keyed
                    // by category. If the key is missing or does not parse, a JSONException jumps
                    // to the catch and the cache is left as it was.
                    JSONObject mainObject = new JSONObject(rootObject.getString("records"));

                    // Categories are read in this fixed order: FULLTT, TOPUP, 3G/4G, RATE CUTTER,
                    // SMS, Romaing, COMBO, FRC. A missing key just skips its block. For example,
                    // two FULLTT entries and one SMS entry give a three-item list with the SMS
                    // plan last.
                    if (mainObject.has("FULLTT")) {

                        // The category value is read as text and parsed again, so it must parse as
                        // a JSON array.
                        JSONArray mArray = new JSONArray(mainObject.getString("FULLTT"));

                        for (int i = 0; i < mArray.length(); i++) {

                            JSONObject cObject = mArray.getJSONObject(i);

                            String rate = "", desc = "", validity = "", last_update = "";

                            // rs is required: an entry without it throws and aborts the whole
                            // parse. desc, validity and last_update fall back to empty text.
                            rate = cObject.getString("rs");

                            if (cObject.has("desc"))
                                desc = cObject.getString("desc");

                            if (cObject.has("validity"))
                                validity = cObject.getString("validity");

                            if (cObject.has("last_update"))
                                last_update = cObject.getString("last_update");

                            // The category key is passed as the last argument. Once the lists are
                            // merged, it is the only thing that marks which block an entry came
                            // from.
                            currentItem = new Plan(rate, desc, validity, last_update, "FULLTT");
                            items.add(currentItem);

                        }

                    }// FULLTT

                    if (mainObject.has("TOPUP")) {

                        // Same entry layout and rules as the FULLTT block; only the tag given to
                        // Plan differs.
                        JSONArray mArray = new JSONArray(mainObject.getString("TOPUP"));

                        for (int i = 0; i < mArray.length(); i++) {

                            JSONObject cObject = mArray.getJSONObject(i);

                            String rate = "", desc = "", validity = "", last_update = "";

                            rate = cObject.getString("rs");


                            if (cObject.has("desc"))
                                desc = cObject.getString("desc");

                            if (cObject.has("validity"))
                                validity = cObject.getString("validity");

                            if (cObject.has("last_update"))
                                last_update = cObject.getString("last_update");

                            currentItem = new Plan(rate, desc, validity, last_update, "TOPUP");
                            items.add(currentItem);

                        }

                    }// TOPUP

                    if (mainObject.has("3G/4G")) {

                        JSONArray mArray = new JSONArray(mainObject.getString("3G/4G"));

                        for (int i = 0; i < mArray.length(); i++) {

                            JSONObject cObject = mArray.getJSONObject(i);

                            String rate = "", desc = "", validity = "", last_update = "";

                            rate = cObject.getString("rs");

                            if (cObject.has("desc"))
                                desc = cObject.getString("desc");

                            if (cObject.has("validity"))
                                validity = cObject.getString("validity");

                            if (cObject.has("last_update"))
                                last_update = cObject.getString("last_update");

                            currentItem = new Plan(rate, desc, validity, last_update, "3G/4G");
                            items.add(currentItem);

                        }

                    }// 3G/4G


                    if (mainObject.has("RATE CUTTER")) {

                        JSONArray mArray = new JSONArray(mainObject.getString("RATE CUTTER"));

                        for (int i = 0; i < mArray.length(); i++) {

                            JSONObject cObject = mArray.getJSONObject(i);

                            String rate = "", desc = "", validity = "", last_update = "";

                            rate = cObject.getString("rs");

                            if (cObject.has("desc"))
                                desc = cObject.getString("desc");

                            if (cObject.has("validity"))
                                validity = cObject.getString("validity");

                            if (cObject.has("last_update"))
                                last_update = cObject.getString("last_update");

                            currentItem = new Plan(rate, desc, validity, last_update, "RATE CUTTER");
                            items.add(currentItem);

                        }

                    }// RATE CUTTER


                    if (mainObject.has("SMS")) {

                        JSONArray mArray = new JSONArray(mainObject.getString("SMS"));

                        for (int i = 0; i < mArray.length(); i++) {

                            JSONObject cObject = mArray.getJSONObject(i);

                            String rate = "", desc = "", validity = "", last_update = "";

                            rate = cObject.getString("rs");

                            if (cObject.has("desc"))
                                desc = cObject.getString("desc");

                            if (cObject.has("validity"))
                                validity = cObject.getString("validity");

                            if (cObject.has("last_update"))
                                last_update = cObject.getString("last_update");

                            currentItem = new Plan(rate, desc, validity, last_update, "SMS");
                            items.add(currentItem);

                        }

                    }// SMS


                    // The key is matched exactly as written, Romaing, and the same text becomes
                    // the entry's tag.
                    if (mainObject.has("Romaing")) {

                        JSONArray mArray = new JSONArray(mainObject.getString("Romaing"));

                        for (int i = 0; i < mArray.length(); i++) {

                            JSONObject cObject = mArray.getJSONObject(i);

                            String rate = "", desc = "", validity = "", last_update = "";

                            rate = cObject.getString("rs");

                            if (cObject.has("desc"))
                                desc = cObject.getString("desc");

                            if (cObject.has("validity"))
                                validity = cObject.getString("validity");

                            if (cObject.has("last_update"))
                                last_update = cObject.getString("last_update");

                            currentItem = new Plan(rate, desc, validity, last_update, "Romaing");
                            items.add(currentItem);

                        }

                    }// Romaing

                    if (mainObject.has("COMBO")) {

                        JSONArray mArray = new JSONArray(mainObject.getString("COMBO"));

                        for (int i = 0; i < mArray.length(); i++) {

                            JSONObject cObject = mArray.getJSONObject(i);

                            String rate = "", desc = "", validity = "", last_update = "";

                            rate = cObject.getString("rs");

                            if (cObject.has("desc"))
                                desc = cObject.getString("desc");

                            if (cObject.has("validity"))
                                validity = cObject.getString("validity");

                            if (cObject.has("last_update"))
                                last_update = cObject.getString("last_update");

                            currentItem = new Plan(rate, desc, validity, last_update, "COMBO");
                            items.add(currentItem);

                        }

                    }// COMBO


                    // FRC is read last, so when present its entries end the list.
                    if (mainObject.has("FRC")) {

                        JSONArray mArray = new JSONArray(mainObject.getString("FRC"));

                        for (int i = 0; i < mArray.length(); i++) {

                            JSONObject cObject = mArray.getJSONObject(i);

                            String rate = "", desc = "", validity = "", last_update = "";

                            rate = cObject.getString("rs");

                            if (cObject.has("desc"))
                                desc = cObject.getString("desc");

                            if (cObject.has("validity"))
                                validity = cObject.getString("validity");

                            if (cObject.has("last_update"))
                                last_update = cObject.getString("last_update");

                            currentItem = new Plan(rate, desc, validity, last_update, "FRC");
                            items.add(currentItem);

                        }

                    }// FRC

                    // The cache and the callback are updated only after every category has parsed.
                    // A failure in any block leaves DataCache.typedPlans unchanged.
                    DataCache.typedPlans = items;
                    callback.onResult("SUCCESS", "Load");

                } else {

                    DataCache.typedPlans = items;
                    callback.onResult("FAILED", "Data not found!");
                }


            } else {

                callback.onResult("ELSE", "No Record Found!");

            }

        } catch (Exception e) {

            // Parse errors and exceptions thrown by the callback both land here. The raw body is
            // logged together with the stored request text.
            callback.onResult("ERROR", "Something wrong happening!!");
            Logger.log(new Exception(requestInfo + " " + jsonResponse));
            if (Constants.DEBUG)
                Log.e(TAG, e.toString());

        }

        if (Constants.DEBUG)
            Log.e(TAG, "Response  :: " + jsonResponse);

    }

    /**
     * Replaces the stored callback and request text, then queues the request. The Volley
     * DefaultRetryPolicy gives a first timeout of 300000 ms and one retry. With backoff multiplier
     * 1.0, the retry's timeout becomes 300000 + 300000 × 1.0 = 600000 ms.
     */
    public void request(ResponseListener callback, String url, Map<String, String> params) {

        this.callback = callback;

        MapRequest stringRequest = new MapRequest(url, params, this, this);

        if (Constants.DEBUG)
            Log.e(TAG, url.toString() + params.toString());

        // Set before queuing so that either listener logs this request's URL and params.
        requestInfo = url.toString() + params.toString();
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(stringRequest);

    }

}
