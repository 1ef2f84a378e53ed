package unnamed;

import android.content.Context;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton for a status-update call; a JSON object reply is mapped to a callback key and message.
 */
public class UpdateStatusFetcher implements po.a, po.b<String> {

    public static final String TAG = "abv";
    private static UpdateStatusFetcher instance;
    private static LocalStore sessionManager;
    Context context;
    ResponseListener callback;
    pn requestQueue;

    private UpdateStatusFetcher(Context context) {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    public static UpdateStatusFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateStatusFetcher(context);
            sessionManager = new LocalStore(context);
        }

        return instance;
    }


    @Override
    public void a(String response) {
        try {

            // Parsed before the empty check, so empty-style replies end in "ERROR", never "ELSE".
            JSONObject data = new JSONObject((response));

            if(response.equals("null") || response.equals("") || response.equals("[]"))
            {
                callback.onResult("ELSE", "Server not Responding!");
            }
            else {
                String phone = data.getString("statuscode");
                String otp = data.getString("status");

                // On SUCCESS the key becomes "UPDATE" rather than the raw code, so the listener
                // must match on that word.
                if (phone.equals("SUCCESS")) {
                    callback.onResult("UPDATE", otp);
                }else if(phone.equals("FAILED"))
                {
                    callback.onResult(phone, otp);
                }else {
                    callback.onResult(phone, "Server not Responding!");
                }

            }


        } catch (Exception e) {
              callback.onResult("ERROR", "Something wrong happening!!");

            if (Constants.DEBUG) {
                Log.e(TAG, e.toString());
            }
            // Logs the last request sent, which may belong to a later call.
            Logger.log(new Exception(lastRequest + " " + response));
        }

        if (Constants.DEBUG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    private String lastRequest = "blank";

    @Override
    public void a(pt error) {
        try {
            // No callback fires when there is no response or body.
            if (error.a != null && error.a.b != null) {
                int statusCode = 0;
                if (error.a != null) {
                    statusCode = error.a.a;
                }

                if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    callback.onResult("ERROR", Constants.ERROR_NOT_FOUND);
                } else if (statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    callback.onResult("ERROR", Constants.ERROR_SERVER);
                } else if (statusCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                    callback.onResult("ERROR", Constants.ERROR_UNAVAILABLE);
                } else if (statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                    callback.onResult("ERROR", Constants.ERROR_GATEWAY_TIMEOUT);
                } else {
                    callback.onResult("ERROR", Constants.ERROR_DEFAULT);
                }

                if (Constants.DEBUG) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult("ERROR", Constants.ERROR_DEFAULT);
        }

        Logger.log(new Exception(lastRequest + " " + error.toString()));
    }

    public void sendRequest(ResponseListener responseListener, String requestUrl, Map<String, String> postParams) {
        this.callback = responseListener;
        MapRequest jsonObjReq = new MapRequest(requestUrl,
                postParams, this, this);

        if (Constants.DEBUG) {
            Log.e(TAG,requestUrl.toString()+ postParams.toString());
        }
        // Overlapping calls overwrite callback and lastRequest.
        lastRequest = requestUrl.toString()+ postParams.toString();
        // Policy values are 300000 ms, 1 and 1.0.
        jsonObjReq.a(new pe(300000, 1, 1.0f));
        requestQueue.a(jsonObjReq);
    }


}
