package unnamed;

import android.content.Context;

/**
 * Stand-in for an ad request of the ad service; it holds the application context only.
 */
public class AdRequestBuilder {

    final Context context;

    private AdRequestBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AdRequestBuilder build(Context context) {
        return new AdRequestBuilder(context);
    }
}
