package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * A string request that POSTs the given map as a form.
 */
public class MapRequest extends StringRequest {

    private final Map<String, String> params;
    /**
     * Null unless the five-argument constructor set it; both delivery paths then run it first.
     */
    private Runnable beforeReply;

    public MapRequest(String url, Map<String, String> params, Response.Listener<String> listener,
                      Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        this.params = params;
    }

    /**
     * Runs beforeReply just before this request's reply or error is handed on, so a listener
     * shared by several requests can set back this request's caller first.
     */
    public MapRequest(String url, Map<String, String> params, Response.Listener<String> listener,
                      Response.ErrorListener errorListener, Runnable beforeReply) {
        this(url, params, listener, errorListener);
        this.beforeReply = beforeReply;
    }

    /**
     * Volley form-encodes this map as the POST body.
     */
    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected void deliverResponse(String response) {
        // Runs before the listener sees the reply, so a shared listener such as RechargeApi first
        // points back at this request's caller.
        if (beforeReply != null) beforeReply.run();
        super.deliverResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        if (beforeReply != null) beforeReply.run();
        super.deliverError(error);
    }
}
