/*
 * Defines the shared state and contract for an ad provider: the context, ad unit ids, test device
 * id, a Handler for delayed work and the timeout that interstitial loading waits for. Subclasses
 * implement banner loading, interstitial loading and the preload and showInterstitial pair.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

public abstract class AdProvider {

    public Context context;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the provider.
     */
    public Handler handler = new Handler();
    /**
     * Milliseconds: 15 * 1000 = 15000.
     */
    public long timeout = 15 * 1000;
    protected boolean destroyed;

    protected String bannerUnitId;
    protected String interstitialUnitId;
    protected String testDeviceId;
    private String providerName;

    public AdProvider(Context context, String providerName, String bannerUnitId, String interstitialUnitId, String testDeviceId) {
        this.context=context;
        this.providerName=providerName;
        this.bannerUnitId=bannerUnitId;
        this.interstitialUnitId=interstitialUnitId;
        this.testDeviceId=testDeviceId;
    }

    public abstract void loadBanner(ViewGroup layBanner, boolean autoBuild);
    public abstract void loadInterstitial(boolean showAd, AdCallback callback);
    public abstract void preload();
    public abstract void showInterstitial();

    public void destroy() {
        // Dropping every pending post stops a waiting interstitial timeout from completing a
        // callback after teardown.
        this.destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
