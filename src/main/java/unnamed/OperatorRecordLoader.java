/*
 * Sends a request over Volley and turns the records array of its JSON reply into Plan objects
 * labelled with the reply's operator and tel values. request stores the listener and request text
 * and queues a MapRequest with this object as both listeners. onResponse writes the list to
 * DataCache.typedPlans, the same static field BundleLoader fills, and reports through the stored
 * listener. Errors are handled as in BundleLoader.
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

public class OperatorRecordLoader implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = "zi";

    //Context
    Context context;

    //Result callback
    ResponseListener callback;

    //Members
    private static OperatorRecordLoader instance;
    private static LocalStore store;
    List<Plan> items;
    Plan currentItem;

    //Helpers
    RequestQueue requestQueue;
    private String requestInfo = "blank";

    private OperatorRecordLoader(Context context) {

        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();

    }

    /**
     * The first call creates the shared instance and store; later context arguments are ignored.
     */
    public static OperatorRecordLoader getInstance(Context context) {

        if (instance == null) {
            instance = new OperatorRecordLoader(context);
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

                // 404, 500, 503 and 504 each pick their own message. Anything else, such as 502,
                // gets the default.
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
     * Unlike BundleLoader, a status other than "1" still stores an empty list and reports
     * "SUCCESS", as does status "1" with no records key. Only the literal bodies null, empty or []
     * give "ELSE", and any exception gives "ERROR".
     */
    @Override
    public void onResponse(String jsonResponse) {

        try {

            JSONObject rootObject = null;
            items = new ArrayList<>();
            String status = "", records = "";
            String tel = "", operator = "";

            if (!jsonResponse.equals("null") && !jsonResponse.equals("") && !jsonResponse.equals("[]")) {

                rootObject = new JSONObject(jsonResponse);

                // tel and operator default to empty text, which still yields the label " (  ) ".
                if (rootObject.has("tel"))
                    tel = rootObject.getString("tel");

                if (rootObject.has("operator"))
                    operator = rootObject.getString("operator");

                if (rootObject.has("records"))
                    records = rootObject.getString("records");

                if (rootObject.has("status"))
                    status = rootObject.getString("status");

                if (status.equals("1")) {

                    if (rootObject.has("records")) {

                        // Here records is parsed directly as an array of entries, not as an object
                        // keyed by category.
                        JSONArray mArray = new JSONArray(rootObject.getString("records"));

                        for (int i = 0; i < mArray.length(); i++) {

                            JSONObject cObject = mArray.getJSONObject(i);

                            String rate = "", desc = "";

                            // rs is required in every entry. Without it the parse ends in "ERROR"
                            // and the cache is not touched.
                            rate = cObject.getString("rs");

                            if (cObject.has("desc"))
                                desc = cObject.getString("desc");

                            // Validity and last update are left empty, and the last slot holds a
                            // label built from operator and tel. For example, operator "A" and tel
                            // "123" give "A ( 123 ) ".
                            currentItem = new Plan(rate, desc, "", "", operator + " ( " + tel + " ) ");
                            items.add(currentItem);

                        }

                    }// Records

                }

                // Reached for any status once the body parses, so a status other than "1"
                // overwrites the cache with an empty list.
                DataCache.typedPlans = items;
                callback.onResult("SUCCESS", "Load");

            } else {

                callback.onResult("ELSE", "No Record Found!");

            }

        } catch (Exception e) {

            callback.onResult("ERROR", "Something wrong happening!!");
            Logger.log(new Exception(requestInfo + " " + jsonResponse));
            if (Constants.DEBUG)
                Log.e(TAG, e.toString());

        }

        if (Constants.DEBUG)
            Log.e(TAG, "Response  :: " + jsonResponse);

    }

    /**
     * Replaces the stored callback and request text, then queues the request with a 300000 ms
     * first timeout and one retry.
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
