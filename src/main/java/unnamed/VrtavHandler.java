/*
 * Sends a request through the shared Volley queue and reports VRTAV0 or VRTAV1, chosen by
 * ResponseCode, with ResponseMessage to a ResponseListener. A usable SessionID in the reply is
 * saved to the static LocalStore before the listener is called. sendRequest stores the listener
 * and request text in fields of the single instance and gives MapRequest a Runnable that writes
 * this call's listener back. onResponse and onErrorResponse read those fields when Volley
 * delivers.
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

public class VrtavHandler implements Response.ErrorListener, Response.Listener<String> {
    public static final String TAG = VrtavHandler.class.getSimpleName();

    private VrtavHandler(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Builds the handler and its LocalStore on the first call from that context. Later calls
     * return the same handler.
     */
    public static VrtavHandler getInstance(Context context) {
        if (instance == null) {
            instance = new VrtavHandler(context);
            helper = new LocalStore(context);
        }
        return instance;
    }

    Context context;
    RequestQueue requestQueue;
    private static VrtavHandler instance;
    private static LocalStore helper;
    ResponseListener callback;
    private String lastRequest = "blank";
    @Override
    public void onResponse(String str) {
        try {
            // Anything that is not a JSON object fails here and is reported as ERROR by the catch.
            JSONObject jObj = new JSONObject(str);
            if (!str.equals("null") && !str.equals("") && !str.equals("[]")) {
                String session = "";
                // SessionID may be absent, in which case session stays empty and nothing is saved.
                if (jObj.has("SessionID")) {
                    session = jObj.getString("SessionID");
                }
                String responsecode = jObj.getString("ResponseCode");
                String message = jObj.getString("ResponseMessage");
                // Compared as text, so a JSON 0 read through getString gives "0" and succeeds. Any
                // other code, "2" for instance, yields VRTAV1.
                if (responsecode.equals("0")) {
                    // An empty id, or the "null" text that getString returns for a JSON null, is
                    // not saved.
                    if (session.length() == 0 || session.equals("null")) {
                    } else {
                        helper.setSessionId(session);
                    }
                    // Example: {"ResponseCode":"0","ResponseMessage":"Valid","SessionID":"k2"}
                    // saves k2 and then calls onResult("VRTAV0","Valid").
                    callback.onResult("VRTAV0", message);
                } else {
                    if (session.length() == 0 || session.equals("null")) {
                    } else {
                        helper.setSessionId(session);
                    }
                    callback.onResult("VRTAV1", message);
                }
            } else {
                callback.onResult("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            // A reply missing ResponseCode or ResponseMessage also arrives here. It is logged with
            // the request text that led to it.
            callback.onResult("ERROR", "Something wrong happening!!");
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
            // Body-less errors get the default message from the else below.
            if (networkResponse != null && networkResponse.data != null) {

                int errorCode = 0;
                if (networkResponse != null) {
                    errorCode = networkResponse.statusCode;
                }

                // Four status codes have their own Constants text. All others with a body share
                // the default.
                if (errorCode == 404) {
                    callback.onResult("ERROR", Constants.NOT_FOUND_MESSAGE);

                } else if (errorCode == 500) {
                    callback.onResult("ERROR", Constants.SERVER_ERROR_MESSAGE);

                } else if (errorCode == 503) {
                    callback.onResult("ERROR", Constants.SERVICE_UNAVAILABLE_MESSAGE);

                } else if (errorCode == 504) {
                    callback.onResult("ERROR", Constants.GATEWAY_TIMEOUT_MESSAGE);

                } else {

                    callback.onResult("ERROR", Constants.DEFAULT_ERROR_MESSAGE);
                }

                if (Constants.DEBUG) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onResult("ERROR", Constants.DEFAULT_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult("ERROR", Constants.DEFAULT_ERROR_MESSAGE);
        }
        // Logs every error that reaches this point together with the latest request text.
        Exception exception = new Exception(lastRequest + " " + error.toString());
        Logger.log(exception);
    }

    /**
     * Replaces the shared callback; each request sets its own back before its reply is handled.
     */
    public void sendRequest(ResponseListener callback, String url, final Map<String, String> params) {
        this.callback = callback;
        // The Runnable writes back only the callback. lastRequest keeps whatever the latest send
        // stored.
        MapRequest request = new MapRequest(url, params, this, this, new Runnable() {
            @Override
            public void run() {
                // Uses the method parameter, which is effectively final, so it holds this call's
                // listener rather than the field's current value.
                VrtavHandler.this.callback = callback;
            }
        });

        if (Constants.DEBUG) Log.e(TAG, url.toString() + params.toString());
        lastRequest = url.toString() + params.toString();
        // 300000 ms for the first attempt and one retry. With multiplier 1.0 the retry may wait
        // 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 1, 1.0F));
        requestQueue.add(request);
    }
}
