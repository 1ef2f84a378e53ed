/*
 * Fetches remittance details over Volley, fills a RemittanceDetails object from the nested reply
 * and publishes it to DataCache.remittanceDetails. sendRemittanceDetails stores the listener and
 * request text, then queues a MapRequest that calls onResponse or onErrorResponse on the shared
 * instance from getInstance. The reply uses status and remark rather than statuscode: SUCCESS is
 * reported as "101" with the remark, and any other status is passed through with its remark.
 * Nested sections that are JSON null are skipped, so the fields they would fill stay unset. HTTP
 * failures become ERROR results with messages from Constants.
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

import org.json.JSONObject;

public class RemittanceDetailsRequest implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = RemittanceDetailsRequest.class.getSimpleName();
    private static RemittanceDetailsRequest instance;
    Context context;
    ResponseListener listener;
    RequestQueue requestQueue;
    /**
     * Replaced by a fresh object on every reply, so sections absent from one reply never carry
     * values over from the last.
     */
    RemittanceDetails details;
    /**
     * Latest URL and parameters, included in failure logs.
     */
    private String lastRequest = "blank";


    private static LocalStore sessionStore;

    private RemittanceDetailsRequest(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    public static RemittanceDetailsRequest getInstance(Context context) {
        if (instance == null) {
            instance = new RemittanceDetailsRequest(context);
            sessionStore = new LocalStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        try {
            details = new RemittanceDetails();

            // Text that is not a JSON object throws here and ends in the catch with ERROR.
            JSONObject jsonObject = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", response);
            } else {
                // Both status and remark must be present in every reply, or getString throws into
                // the catch.
                String status = jsonObject.getString("status");
                String remark = jsonObject.getString("remark");

                // Exact, case-sensitive match; any other spelling is passed through as a
                // non-success status.
                if (status.equals("SUCCESS")) {
                    // getString turns a JSON null into the text "null", so this skips an explicit
                    // null, while a missing json key still throws.
                    if (!jsonObject.getString("json").equals("null")) {
                        jsonObject = jsonObject.getJSONObject("json");
                        // Each section is checked the same way; a null section leaves its fields
                        // unset while the other sections still fill in.
                        if (!jsonObject.getString("MoneyRemittance").equals("null")) {
                            JSONObject moneyRemit = jsonObject.getJSONObject("MoneyRemittance");
                            details.setMessage(moneyRemit.getString("Message"));
                        }
                        if (!jsonObject.getString("Beneficiary").equals("null")) {
                            JSONObject beneObject = jsonObject.getJSONObject("Beneficiary");
                            details.setBeneficiaryName(beneObject.getString("BeneficiaryName"));
                            details.setAccountNo(beneObject.getString("AccountNo"));
                            details.setIfsc(beneObject.getString("IFSC"));
                        }
                        if (!jsonObject.getString("BankDetail").equals("null")) {
                            JSONObject bankObject = jsonObject.getJSONObject("BankDetail");
                            details.setBankName(bankObject.getString("BankName"));
                            details.setBranchName(bankObject.getString("BranchName"));
                            details.setAddress(bankObject.getString("Address"));
                            details.setState(bankObject.getString("State"));
                            details.setCity(bankObject.getString("City"));
                        }
                    }
                    // Stored even when json was null, in which case the cache gets an empty
                    // details object.
                    DataCache.remittanceDetails = details;
                    // Example: {"status":"SUCCESS","remark":"done","json":null} caches empty
                    // details and reports ("101", "done").
                    listener.onResult("101", remark);
                } else {
                    listener.onResult(status, remark);
                }
            }
        } catch (Exception exception) {
            listener.onResult("ERROR", "Something wrong happening!!");
            // Logger gets an Exception holding the request text and the raw reply.
            Logger.log(new Exception(lastRequest + " " + response));
            if (Constants.DEBUG) {
                Log.e(TAG, "" + exception.toString());
            }
        }
        if (Constants.DEBUG) {
            // Logs the raw reply in debug builds after either path.
            Log.e(TAG, "Response  :: " + response);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // With no response or body, the listener gets the default message from the else below.
            if (response != null && response.data != null) {
                int statusCode = response != null ? response.statusCode : 0;

                // 404, 500, 503 and 504 have dedicated messages; other codes fall to the default.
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
        // Every failure is logged here, after the listener was told.
        Logger.log(new Exception(lastRequest + " " + error.toString()));
    }

    public void sendRemittanceDetails(ResponseListener listenerValue, String url, Map<String, String> params) {
        // Overwrites the shared listener, so an earlier pending reply reports to this caller.
        this.listener = listenerValue;
        MapRequest mapRequest = new MapRequest(url, params, this, this);
        if (Constants.DEBUG) {
            Log.e(TAG, "" + url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.toString();
        // Five minutes and one retry; the retry timeout becomes 600000 ms through multiplier 1.0.
        mapRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(mapRequest);
    }
}
