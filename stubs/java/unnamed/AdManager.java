package unnamed;

/**
 * Stand-in for the ad service, which is not rebuilt here: it records that it was set up and that
 * an ad was asked for, and never shows an ad.
 */
public class AdManager {

    private static final AdManager instance = new AdManager();
    private AdConfig config;
    private AdRequestBuilder request;

    public static AdManager getInstance() {
        return instance;
    }

    public boolean isReady() {
        return config != null;
    }

    public void init(AdConfig config) {
        this.config = config;
    }

    public boolean isLoaded() {
        return request != null;
    }

    public void load(AdRequestBuilder request) {
        this.request = request;
    }
}
