package unnamed;

import android.content.Context;

/**
 * Stand-in for the ad service's set-up values; it holds the application context only.
 */
public class AdConfig {

    final Context context;

    private AdConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AdConfig create(Context context) {
        return new AdConfig(context);
    }
}
