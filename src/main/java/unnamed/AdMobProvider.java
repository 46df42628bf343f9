/*
 * Shows Google Mobile Ads banners and interstitials for the provider contract in AdProvider. A
 * banner goes into a caller's container, which stays hidden until an ad loads. loadInterstitial
 * loads an ad and shows it as soon as it loads. It reports completion through AdCallback when the
 * ad closes, fails, or the inherited timeout posted on the shared handler runs. preload and
 * showInterstitial form a separate pair: preload fetches one interstitial ahead of time, and
 * showInterstitial shows it only once it has finished loading.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdMobProvider extends AdProvider {

    /**
     * Current banner; it is destroyed before the next build replaces it, and again in destroy.
     */
    private AdView bannerView;
    private AdView secondaryBannerView;
    /**
     * Interstitial of the latest loadInterstitial call; the timeout detaches its listener and
     * clears it, so a late load no longer shows it.
     */
    private InterstitialAd interstitialAd;
    /**
     * Ad fetched by preload; while it is non-null, whether still loading or ready, preload does
     * nothing until showInterstitial consumes it.
     */
    private InterstitialAd preloadedInterstitial;

    public AdMobProvider(Context context, String bannerUnitId, String interstitialUnitId, String testDeviceId) {
        super(context, "admob", bannerUnitId, interstitialUnitId, testDeviceId);
    }

    /**
     * A null or empty app id skips initialization.
     */
    public void initializeAds(String appId) {
        if (!TextUtils.isEmpty(appId))
            MobileAds.initialize(context,appId);
    }

    @Override
    public void loadBanner(ViewGroup container, boolean autoBuild) {
        // A new banner is built only when asked to, when online, and when the container exists and
        // has no child views, so a filled container keeps its ad; an empty container that is not
        // built is hidden, and a non-empty one is left as it is.
        if (autoBuild && DeviceUtils.isOnline(context) && container != null && container.getChildCount() == 0) {
            if (bannerView != null)
                bannerView.destroy();
            bannerView = new AdView(context);
            bannerView.setAdUnitId(bannerUnitId);
            bannerView.setAdSize(AdSize.SMART_BANNER);
            container.addView(bannerView);
            // A null test device id is passed to the builder as an empty string.
            AdRequest.Builder builder = new AdRequest.Builder().addTestDevice(testDeviceId == null ? "" : testDeviceId);
            AdRequest request = builder.build();
            bannerView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Only a successful load reveals the container; on failure it stays hidden.
                    container.setVisibility(View.VISIBLE);
                }
            });
            bannerView.loadAd(request);
            // loadAd returns before the ad arrives, so this hides the container until onAdLoaded
            // shows it again.
            container.setVisibility(View.GONE);
        } else if (container != null && container.getChildCount()==0)
            container.setVisibility(View.GONE);
    }

    @Override
    public void loadInterstitial(boolean autoBuild, AdCallback callback) {
        // When offline or when autoBuild is false, the callback completes at once and nothing is
        // loaded.
        if (DeviceUtils.isOnline(context) && autoBuild) {
            interstitialAd = new InterstitialAd(context.getApplicationContext());
            interstitialAd.setAdUnitId(interstitialUnitId);
            AdRequest.Builder builder = new AdRequest.Builder().addTestDevice(testDeviceId == null ? "" : testDeviceId);
            AdRequest request = builder.build();
            // callback is completed once: by close, by failure or by the timeout post. A load or
            // a failure cancels the timeout.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Clears every pending post on the shared handler, this call's timeout
                    // included, so a loaded ad waits for onAdClosed to complete the callback.
                    handler.removeCallbacksAndMessages(null);
                    try {
                        if (interstitialAd != null)
                            interstitialAd.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (callback != null)
                        callback.onComplete();
                }

                @Override
                public void onAdFailedToLoad(int err) {
                    super.onAdFailedToLoad(err);
                    handler.removeCallbacksAndMessages(null);
                    if (callback != null)
                        callback.onComplete();
                }
            });
            // With the default timeout of 15000 ms, an ad still loading after 15 s is dropped by
            // the post below.
            interstitialAd.loadAd(request);
            // give up on the interstitial if it has not loaded before the timeout
            handler.postDelayed(()->{
                // Detaching the listener first stops a load arriving after the timeout from
                // showing the ad or completing the callback again.
                if (interstitialAd != null) {
                    interstitialAd.setAdListener(null);
                    interstitialAd = null;
                }
                if (callback != null)
                    callback.onComplete();
            }, timeout);
        } else {
            if (callback != null)
                callback.onComplete();
        }
    }

    @Override
    public void destroy() {
        // The base class cancels pending handler posts, including an interstitial timeout, before
        // the banner views are destroyed.
        super.destroy();
        try {
            if (bannerView != null)
                bannerView.destroy();
            if (secondaryBannerView != null)
                secondaryBannerView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void preload() {
        try {
            if (DeviceUtils.isOnline(context) && preloadedInterstitial == null) {
                preloadedInterstitial = new InterstitialAd(context.getApplicationContext());
                preloadedInterstitial.setAdUnitId(interstitialUnitId);
                AdRequest.Builder builder = new AdRequest.Builder().addTestDevice(testDeviceId);
                AdRequest request = builder.build();
                preloadedInterstitial.loadAd(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showInterstitial() {
        // An ad still loading is not shown and stays stored for a later call.
        if (preloadedInterstitial != null && preloadedInterstitial.isLoaded()) {
            preloadedInterstitial.show();
            // Clearing the reference lets the next preload fetch a fresh ad.
            preloadedInterstitial = null;
        }
    }
}
