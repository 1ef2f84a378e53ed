/*
 * Loads provider groups, each holding providers with optional commission slab tiers, through the
 * shared Volley queue, and reports to one ResponseListener. request() first clears
 * DataCache.providerGroups, records the request text and queues a MapRequest that calls back into
 * this object. onResponse() walks three nested JSON levels, groups to providers to slabs, and on
 * success publishes the groups and signals "COMM". Parse or network failures reach the listener as
 * "ERROR" and are sent to Logger with the last request's URL and parameters.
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
 * Each call to request() issues one POST and reports the outcome through onResult; the server's
 * JSON array of provider groups is parsed into DataCache.providerGroups.
 */
public class ProviderListRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = "aas";
    private static ProviderListRequest instance;
    private static LocalStore store;
    /**
     * Overwritten by each request() and attached to every Logger report, so a report shows the URL
     * and parameters of the latest call.
     */
    private String lastRequestParams = "blank";
    Context context;
    RequestQueue requestQueue;
    /**
     * A later request() replaces this, so a response to an earlier, still pending request goes to
     * the newer listener.
     */
    ResponseListener listener;

    /**
     * Although these are fields, onResponse() replaces details for each group and slabs for each
     * provider, so each group and provider ends up owning a separate list.
     */
    List<ProviderGroup> providers;
    List<Provider> details;
    List<SlabTier> slabs;

    private ProviderListRequest(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    public static ProviderListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new ProviderListRequest(context);
            store = new LocalStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {

        try {
            providers = new ArrayList<>();
            details = new ArrayList<>();
            slabs = new ArrayList<>();

            // An empty body sends "ERROR" here, and DataCache.providerGroups keeps the null that
            // request() set.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ERROR", "Server not Responding!");
            } else {
                // The response is a bare array; wrap it so it can be read as a named field
                StringBuffer stringBuffer = new StringBuffer();
                // For example a body [{...}] becomes {"listview":[{...}]} and is read back through
                // getJSONArray("listview").
                stringBuffer.append("{\"listview\":" + response + "}");

                JSONObject object = new JSONObject(stringBuffer.toString());
                JSONArray jsonArray = object.getJSONArray("listview");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    ProviderGroup group = new ProviderGroup();
                    // A fresh list per group keeps one group's providers out of the next. The same
                    // list is handed to setProviders after each provider is added, so the group
                    // ends with all of them; a group whose data array is empty never has
                    // setProviders called.
                    details = new ArrayList<>();
                    group.setProviderType(obj.getString("providertype"));
                    group.setIcon(obj.getString("icon"));
                    group.setProvidersCount(obj.getInt("providerscount"));

                    JSONArray jsonArray2 = obj.getJSONArray("data");
                    for (int i1 = 0; i1 < jsonArray2.length(); i1++) {
                        JSONObject obj1 = jsonArray2.getJSONObject(i1);
                        Provider provider = new Provider();
                        // A fresh list per provider. Tiers are read only when isslab is true, and
                        // setSlabs is called only when the slab array has at least one entry; for
                        // example, isslab true with three entries gives one list of three tiers.
                        slabs = new ArrayList<>();
                        provider.setProviderName(obj1.getString("providername"));
                        provider.setProviderCode(obj1.getInt("providercode"));
                        provider.setPercent(obj1.getBoolean("ispercent"));
                        provider.setCommission(obj1.getString("commission"));
                        provider.setSlab(obj1.getBoolean("isslab"));
                        provider.setSlabCount(obj1.getInt("slabcount"));

                        if (obj1.getBoolean("isslab")) {
                            JSONArray slabArray = obj1.getJSONArray("slab");
                            for (int i2 = 0; i2 < slabArray.length(); i2++) {
                                JSONObject slabObj = slabArray.getJSONObject(i2);
                                SlabTier slab = new SlabTier();
                                slab.setMin(slabObj.getInt("min"));
                                slab.setMax(slabObj.getInt("max"));
                                slab.setPercent(slabObj.getBoolean("ispercent"));
                                slab.setCommission(slabObj.getString("commission"));
                                slabs.add(slab);
                                provider.setSlabs(slabs);
                            }
                        }

                        details.add(provider);
                        group.setProviders(details);
                    }

                    providers.add(group);
                }
                // Assigned only after all groups have parsed; a missing key anywhere jumps to the
                // catch, and the cache stays null.
                DataCache.providerGroups = providers;
                listener.onResult("COMM", "null");
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            Logger.log(new Exception(lastRequestParams + " " + response));
            if (Constants.DEBUG) Log.e(TAG, e.toString());
        }

        if (Constants.DEBUG) Log.e(TAG, "Response  :: " + response);

    }


    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // When there is no network response, for example on a timeout or no connection, no
            // status is mapped; the else below sends the default message, and the error is reported.
            if (response != null && response.data != null) {
                int status = 0;
                if (response != null) {
                    status = response.statusCode;
                }

                // Only 404, 500, 503 and 504 get their own messages; any other status, such as
                // 401, gets the default message.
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
        // Runs after the listener has been called on every error path, joining the latest request
        // text with the Volley error.
        Logger.log(new Exception(lastRequestParams + " " + error.toString()));
    }

    public void request(ResponseListener listener, String url, Map<String, String> params) {
        // Cleared before sending, so readers see null until this response parses; after any
        // failure it stays null.
        DataCache.providerGroups = null;
        this.listener = listener;
        MapRequest jsonRequest = new MapRequest(url, params, this, this);
        if (Constants.DEBUG) Log.e(TAG, url.toString() + params.toString());
        lastRequestParams = url.toString() + params.toString();
        // Timeout starts at 300000 ms with one retry; multiplier 1 makes Volley add the current
        // timeout again, so the retry waits 600000 ms.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(jsonRequest);
    }
}
