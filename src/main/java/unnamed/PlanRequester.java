package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Request into main server.
 */
public class PlanRequester implements po.a, po.b<String> {
    public static final String TAG = "zf";
    private static PlanRequester instance;
    private static SessionManager prefs;
    ResponseListener callback;
    Context context;
    pn requestQueue;
    /**
     * Holds the last URL plus its parameters. Error reports include it.
     */
    private String lastRequestKey = "blank";


    private PlanRequester(Context context) {
        this.context = context;
        this.requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first context is kept, and later calls ignore theirs. Not synchronized.
     */
    public static PlanRequester getInstance(Context context) {
        if (instance == null) {
            instance = new PlanRequester(context);
            prefs = new SessionManager(context);
        }
        return instance;
    }


    @Override
    public void a(final String response) {
        try {

            // The bodies "null", "" and "[]" count as no data and are reported as "ELSE".
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResponse("ELSE", "No Record Found!");
            } else {

                callback.onResponse("SUCCESS", response);

            }
        } catch (Exception e) {
            callback.onResponse("ERROR", "Something wrong happening!!");
            qf.a(new Exception(lastRequestKey + " " + response));
            if (Constants.DEBUG) {
                Log.e(TAG, e.toString());
            }


        }
        if (Constants.DEBUG) {
            Log.e(TAG, "Response  :: " + response);
        }

    }

    @Override
    public void a(pt error) {


        try {
            pk response = error.a;
            // When there is no network response or no body, no callback runs and the screen's
            // progress dialog stays shown.
            if (response != null && response.b != null) {
                int errorCode = 0;
                if (response != null) {
                    errorCode = response.a;
                }

                if (errorCode == 404) {
                    callback.onResponse("ERROR", Constants.ERROR_404);
                } else if (errorCode == 500) {
                    callback.onResponse("ERROR", Constants.ERROR_500);
                } else if (errorCode == 503) {
                    callback.onResponse("ERROR", Constants.ERROR_503);
                } else if (errorCode == 504) {
                    callback.onResponse("ERROR", Constants.ERROR_504);
                } else {
                    callback.onResponse("ERROR", Constants.ERROR_DEFAULT);
                }
                if (Constants.DEBUG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
            callback.onResponse("ERROR", Constants.ERROR_DEFAULT);
        }

        qf.a(new Exception(lastRequestKey + " " + error.toString()));
    }


    public void requestPlans(ResponseListener callback, String url, Map<String, String> params) {

        // Replaced on every call, so an earlier caller gets any pending response.
        this.callback = callback;


        MapRequest request = new MapRequest(url, params, this, this);
        if (Constants.DEBUG)
            Log.e(TAG, url.toString() + params.toString());
        lastRequestKey = url.toString() + params.toString();

        // The timeout is 1000 * 60 * 5 = 300000 ms. One retry, with a backoff multiplier of 1.0.
        request.a(new pe(
                1000 * 60 * 5,
                1,
                1.0F));

        requestQueue.a(request);
    }


}
