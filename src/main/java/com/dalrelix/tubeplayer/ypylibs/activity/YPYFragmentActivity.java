/*
 * Gathers helpers that subclass screens call. Ads go through the adProvider field, which is made
 * lazily from createAdProvider and destroyed in onDestroy. One progress dialog at a time is
 * tracked in progressDialog. Backgrounds are either gradients built from PrefsHelper or ColorModel
 * colours, or bitmaps loaded with Glide. When createAdProvider returns null, the ad methods that
 * use the provider do nothing beyond running the given listener or callback.
 */
package com.dalrelix.tubeplayer.ypylibs.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dalrelix.tubeplayer.R;

import java.util.List;

import unnamed.AdCallback;
import unnamed.AdProvider;
import unnamed.ColorModel;
import unnamed.PrefsHelper;

/**
 * Base activity: ads, progress dialog, toasts, theme backgrounds and list set-up. Subclasses set
 * their own content view and bind their views.
 */
public class YPYFragmentActivity extends AppCompatActivity {

    /**
     * Null until setUpBannerAds or a subclass creates it; every use in this class checks for null,
     * since the base createAdProvider returns null.
     */
    public AdProvider adProvider;
    public List<Fragment> listFragments;
    /**
     * The one dialog this activity tracks; showLoadingDialog dismisses the previous one first, so
     * at most one is open through this field.
     */
    private MaterialDialog progressDialog;

    /** Told whether an interstitial was asked for and can be shown. */
    public interface OnInterstitialListener {
        void onLoaded(boolean loaded);
    }

    /** The ad network for this screen; null means no ads. */
    public AdProvider createAdProvider() {
        return null;
    }

    /** Called from onCreate once the content view is set. */
    protected void setUpLayout() {
    }

    public void onSettingsChanged() {
    }

    public void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (on) getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void showLoadingDialog(int msgRes) {
        dismissProgressDialog();
        // An indeterminate, non-cancelable spinner, so it stays up until dismissProgressDialog
        // runs.
        progressDialog = new MaterialDialog.Builder(this).content(msgRes).progress(true, 0).cancelable(false).show();
    }

    public void showProgressDialog() {
        showLoadingDialog(R.string.info_loading);
    }

    public void dismissProgressDialog() {
        // Any exception from dismiss is only logged, and the field is cleared afterwards in every
        // case, so a failed dismiss leaves no stale dialog reference.
        try {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog = null;
    }

    public void setViewVisible(int id, boolean visible) {
        View view = findViewById(id);
        // Missing ids are ignored; hidden views use GONE, so they take no layout space.
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void hideAds() {
        setViewVisible(R.id.layout_ads, false);
    }

    public void showAds() {
        setViewVisible(R.id.layout_ads, true);
    }

    public void setUpBannerAds() {
        // Created only on first use, so a provider already made elsewhere, such as in
        // onConfigLoaded, is reused.
        if (adProvider == null) adProvider = createAdProvider();
        if (adProvider != null) adProvider.loadBanner(findViewById(R.id.layout_ads), true);
    }

    /** Starts loading an interstitial; the listener hears whether there is a provider to show it. */
    public void loadInterstitialAd(OnInterstitialListener listener) {
        if (adProvider != null) adProvider.preload();
        // The value passed is just whether a provider exists, not whether an ad has finished
        // loading.
        if (listener != null) listener.onLoaded(adProvider != null);
    }

    /** The callback always runs, at once when there is no ad provider. */
    public void showInterstitialAd(boolean showAd, AdCallback callback) {
        if (adProvider != null) adProvider.loadInterstitial(showAd, callback);
        else if (callback != null) callback.onComplete();
    }

    /** Paints the theme colours chosen on the themes screen. */
    public void setUpBackground(RelativeLayout layoutBg, boolean fromTheme) {
        if (layoutBg == null) return;
        // The colours are read from PrefsHelper on every call, so a changed theme shows the next
        // time this runs.
        layoutBg.setBackground(createGradient(PrefsHelper.getStartColor(this), PrefsHelper.getMidColor(this),
                PrefsHelper.getEndColor(this), GradientDrawable.Orientation.TL_BR));
    }

    public GradientDrawable createGradientDrawable(ColorModel model) {
        // A null model gives a null drawable rather than a default gradient.
        if (model == null) return null;
        return createGradient(model.getStartColor(), model.getMidColor(), model.getEndColor(), GradientDrawable.Orientation.TL_BR);
    }

    /** A mid colour of 0 means a gradient of two colours. */
    public GradientDrawable createGradient(int startColor, int midColor, int endColor, GradientDrawable.Orientation orientation) {
        // Example: colours (A, 0, C) give {A, C}, and (A, B, C) give {A, B, C}; so fully
        // transparent black (0) cannot serve as a middle stop.
        int[] colors = midColor == 0 ? new int[]{startColor, endColor} : new int[]{startColor, midColor, endColor};
        return new GradientDrawable(orientation, colors);
    }

    public void loadBackgroundImage(RelativeLayout layoutBg, String url, Transformation<Bitmap>... transformations) {
        // No layout or an empty url returns without starting a request.
        if (layoutBg == null || TextUtils.isEmpty(url)) return;
        BitmapRequestBuilder<String, Bitmap> request = Glide.with(this).load(url).asBitmap();
        // Transformations are applied only when some are given; an empty varargs leaves the bitmap
        // as decoded.
        if (transformations != null && transformations.length > 0) request = request.transform(transformations);
        request.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Runs later, once Glide has the bitmap, and replaces whatever background the
                // layout has then, including a gradient set in the meantime.
                layoutBg.setBackground(new BitmapDrawable(getResources(), resource));
            }
        });
    }

    public void applyBackgroundDrawable(RelativeLayout layoutBg, GradientDrawable drawable) {
        if (layoutBg != null) layoutBg.setBackground(drawable);
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToastMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public int getScreenWidth() {
        // Read from the current resources, so the value follows rotation.
        return getResources().getDisplayMetrics().widthPixels;
    }

    public void setUpRecyclerView(RecyclerView recyclerView, Drawable divider) {
        // Vertical and not reversed, so items run top to bottom.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    public Drawable getIconDrawable(int resId) {
        // AppCompatResources lets vector drawables load on older API levels.
        return AppCompatResources.getDrawable(this, resId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The provider is destroyed and any open dialog dismissed, so neither outlives the
        // activity.
        if (adProvider != null) adProvider.destroy();
        dismissProgressDialog();
    }
}
