package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Facebook ad type: no Audience Network SDK is built in, so it shows no ad. The banner container
 * is hidden while empty and an interstitial request completes at once.
 */
public class FacebookAdProvider extends AdProvider {

    public FacebookAdProvider(Context context, String bannerUnitId, String interstitialUnitId, String testDeviceId) {
        super(context, "facebook", bannerUnitId, interstitialUnitId, testDeviceId);
    }

    @Override
    public void loadBanner(ViewGroup container, boolean autoBuild) {
        // Only an empty container is hidden, so one already holding another view stays visible.
        if (container != null && container.getChildCount() == 0)
            container.setVisibility(View.GONE);
    }

    @Override
    public void loadInterstitial(boolean showAd, AdCallback callback) {
        // Completes at once so callers waiting on the interstitial go on; a null callback is
        // skipped.
        if (callback != null)
            callback.onComplete();
    }

    @Override
    public void preload() {
    }

    @Override
    public void showInterstitial() {
    }
}
