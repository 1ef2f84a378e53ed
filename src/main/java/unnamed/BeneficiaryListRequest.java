/*
 * Fetches a beneficiary list over Volley, turns each entry into a Beneficiary and publishes the
 * result to DataCache. A caller gets the shared object from getInstance, then calls
 * sendBeneficiaryList. That method stores the listener, records the URL and parameters in
 * lastRequest, and queues a MapRequest whose success and error callbacks are this object.
 * onResponse parses the JSON reply. onErrorResponse turns HTTP failures into an ERROR result with
 * a message from Constants. Because listener and lastRequest are single fields, a reply goes to
 * whichever listener the most recent send stored.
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
 * Singleton that loads the beneficiary list into DataCache.beneficiaries. The server code and
 * status are always passed through.
 */
public class BeneficiaryListRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = BeneficiaryListRequest.class.getSimpleName();
    /**
     * Created on the first getInstance call; later calls return it unchanged, whatever context
     * they pass.
     */
    private static BeneficiaryListRequest instance;
    Context context;
    ResponseListener listener;
    RequestQueue requestQueue;
    /**
     * Rebuilt on every reply before parsing, and copied to DataCache only when statuscode is 0 and
     * the whole array parsed.
     */
    List<Beneficiary> beneficiaries;
    /**
     * URL plus parameters of the latest send, attached to failure logs; holds blank until the
     * first send.
     */
    private String lastRequest = "blank";


    private static LocalStore sessionStore;

    private BeneficiaryListRequest(Context context) {
        this.context = context;
        // The queue is fetched once here and reused for every send.
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    public static BeneficiaryListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new BeneficiaryListRequest(context);
            sessionStore = new LocalStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        try {
            beneficiaries = new ArrayList<>();

            // Parsing comes before any check, so a body that is not a JSON object throws here and
            // the catch reports ERROR instead of a server code.
            JSONObject jsonObject = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {

            } else {
                String statusCode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                // Only code 0 loads the list; any other code skips parsing and leaves DataCache as
                // it was, but the listener still gets the code and status. Example:
                // {"statuscode":"0","status":"OK","beneficiaries":[]} caches an empty list and
                // reports ("0", "OK").
                if (statusCode.equals("0")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("beneficiaries");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // jsonObject is reused for each array entry, since the outer reply object
                        // is no longer needed once the array was read.
                        jsonObject = jsonArray.getJSONObject(i);
                        Beneficiary beneficiary = new Beneficiary();
                        // getString throws on a missing key, so one incomplete entry abandons the
                        // whole list through the catch and DataCache keeps its old list.
                        beneficiary.setNickname(jsonObject.getString("acnickname"));
                        beneficiary.setBeneCode(jsonObject.getString("benecode"));
                        beneficiary.setAccountNumber(jsonObject.getString("acnumber"));
                        beneficiary.setAccountType(jsonObject.getString("actype"));
                        beneficiary.setIfsc(jsonObject.getString("acifsc"));
                        beneficiary.setBankName(jsonObject.getString("bankname"));
                        beneficiaries.add(beneficiary);
                    }
                    DataCache.beneficiaries = beneficiaries;
                }
                listener.onResult(statusCode, status);
            }
        } catch (Exception exception) {
            listener.onResult("ERROR", "Something wrong happening!!");
            // Wraps the request text and raw reply in an Exception for Logger, so the failing call
            // can be identified.
            Logger.log(new Exception(lastRequest + " " + response));
            if (Constants.DEBUG) {
                Log.e(TAG, "" + exception.toString());
            }
        }
        if (Constants.DEBUG) {
            // Runs after both the success and the failure path, so debug builds always log the raw
            // reply.
            Log.e(TAG, "Response  :: " + response);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // No response or no body gets the default message from the else below.
            if (response != null && response.data != null) {
                int statusCode = response != null ? response.statusCode : 0;

                // Only 404, 500, 503 and 504 get their own message; any other code, such as 401 or
                // 502, falls to DEFAULT_ERROR_MESSAGE.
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
        // Outside the try, so every error is logged with the request text, whether or not the
        // mapping above threw.
        Logger.log(new Exception(lastRequest + " " + error.toString()));
    }

    public void sendBeneficiaryList(ResponseListener listenerValue, String url, Map<String, String> params) {
        // Overwrites the shared listener; a reply to an earlier send still in flight will be
        // delivered to this one.
        this.listener = listenerValue;
        MapRequest mapRequest = new MapRequest(url, params, this, this);
        if (Constants.DEBUG) {
            Log.e(TAG, "" + url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.toString();
        // Timeout 300000 ms (5 minutes), one retry, backoff 1.0. Volley grows the timeout by the
        // multiplier on retry, so the second attempt waits 300000 + 300000 × 1.0 = 600000 ms.
        mapRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(mapRequest);
    }
}
