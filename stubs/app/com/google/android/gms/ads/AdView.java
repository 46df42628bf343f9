// Stand-in for the Google Mobile Ads service (com.google.android.gms.ads): it never fills an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * An empty banner view: every load is reported as failed with code 3 (no fill).
 */
public class AdView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Unit id and size unchecked; the SDK requires both.
     */
    public void loadAd(AdRequest request) {
        handler.post(() -> {
            if (listener != null) listener.onAdFailedToLoad(3);
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
