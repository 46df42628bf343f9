/*
 * Splash screen that asks for the overlay permission, loads app configuration off the main thread,
 * and then opens the main activity, possibly after an interstitial ad. loadInBackground checks the
 * overlay permission first. If it launches the system settings screen it returns, and
 * onActivityResult with request code 1002 later resumes loading or finishes. The background task
 * loads the config and refreshes it, and after each step posts onConfigLoaded and then
 * openMainWhenReady to the UI thread. createAdProvider builds an AdMob or Facebook provider from
 * the loaded config's ad type.
 */
package com.dalrelix.tubeplayer;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrelix.tubeplayer.model.ConfigureModel;
import com.dalrelix.tubeplayer.youtubeplayer.playerservice.VideoFloatService;
import com.dalrelix.tubeplayer.ypylibs.activity.YPYSplashActivity;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;

import unnamed.AdMobProvider;
import unnamed.AdProvider;
import unnamed.AppDataManager;
import unnamed.AppExecutors;
import unnamed.FacebookAdProvider;
import unnamed.LogUtils;
import unnamed.PlayQueue;

public class SnapTubeSplashActivity extends YPYSplashActivity {

    public static final String TAG = "SnapTubeSplashActivity";
    /**
     * Storage write permission, returned by getRequiredPermissions to the base splash class.
     */
    public static final String[] PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private AppDataManager configManager;

    private Unbinder unbinder;

    @BindView(R.id.layout_bg)
    RelativeLayout mLayoutBg;

    @BindView(R.id.progressBar1)
    AVLoadingIndicatorView mProgressBar;

    private Handler handler = new Handler();
    /**
     * Cleared once the play queue has items, so onPause skips the screen-off action during the
     * hand-off to the main activity.
     */
    public boolean screenOffEnabled = true;

    @Override
    protected void onCreate(Bundle bundle) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(bundle);
        // Bound after super.onCreate. The Unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this);

        LogUtils.setDebug(false);
        configManager = AppDataManager.getInstance();
        setUpBackground(mLayoutBg, true);
    }

    @Override
    public void loadInBackground() {
        // true means the overlay settings screen was opened; loading restarts from
        // onActivityResult.
        if (requestOverlayPermission()) {
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.show();
        // The steps run in order on one background thread. The onConfigLoaded callback is queued
        // before refresh starts, and opening main is queued only after refresh returns.
        AppExecutors.getInstance().backgroundExecutor().execute(() -> {
            configManager.loadConfig(SnapTubeSplashActivity.this);
            runOnUiThread(this::onConfigLoaded);
            configManager.refresh(SnapTubeSplashActivity.this);
            runOnUiThread(this::openMainWhenReady);
        });
    }

    @Override
    public File getDataDirectory() {
        return configManager.getAppDirectory();
    }

    @Override
    public String[] getRequiredPermissions() {
        return PERMISSIONS;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        handler.removeCallbacksAndMessages(null);
    }

    public void openMainWhenReady() {

        // The flag passed is true when the play queue is empty; the callback does the navigation.
        showInterstitialAd(!PlayQueue.getInstance().hasItems(), () -> {
            try {

                if (PlayQueue.getInstance().hasItems()) {
                    // With queued items, the onPause that follows finish does not send the
                    // screen-off action.
                    screenOffEnabled = false;
                }

                if (mProgressBar != null) {
                    mProgressBar.hide();
                }
                startActivity(new Intent(this, SnapTubeMainActivity.class));
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public AdProvider createAdProvider() {
        ConfigureModel model = configManager.getConfig();
        if (model != null) {
            String bannerUnitId = model.getBannerId();
            String interstitialUnitId = model.getInterstitialId();
            // A null or empty ad type defaults to admob. A type other than admob or facebook, or a
            // missing config, returns null.
            String adType = !TextUtils.isEmpty(model.getAdType()) ? model.getAdType() : "admob";
            String app_id = model.getAppId();
            LogUtils.debug(TAG, "=========>bannerId=" + bannerUnitId + "==>interstitialId=" + interstitialUnitId + "==>adType=" + adType + "==>app_id=" + app_id);
            if (adType.equalsIgnoreCase("admob")) {
                //admob
                AdMobProvider adMobProvider = new AdMobProvider(this, bannerUnitId, interstitialUnitId, "YOUR_ADMOB_TEST_DEVICE_ID");
                adMobProvider.initializeAds(app_id);
                return adMobProvider;
            } else if (adType.equalsIgnoreCase("facebook")) {
                return new FacebookAdProvider(this, bannerUnitId, interstitialUnitId, "YOUR_FACEBOOK_TEST_DEVICE_ID");
            }
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the request code used by requestOverlayPermission. If the permission is still
        // not granted, the denial hook runs and the activity finishes; otherwise loading starts
        // again.
        if (requestCode == 1002) {
            if (!Settings.canDrawOverlays(this)) {
                onPermissionDenied();
                finish();
                return;
            }
            loadInBackground();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean requestOverlayPermission() {
        // Below API 23 the overlay permission is granted at install, so no request is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            return false;
        }
        try {
            // Opens this app's page in the system overlay settings. If that intent cannot start,
            // false lets loading go on without the permission.
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 1002);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells the float service the screen is going off, unless the hand-off to main has cleared
        // the flag.
        if (screenOffEnabled) {
            sendServiceAction(".action.ACTION_SCREEN_OFF");
        }
    }

    /**
     * The action is the package name followed by the given suffix, for example
     * ".action.ACTION_SCREEN_OFF". It is delivered to VideoFloatService through startService.
     */
    public void sendServiceAction(String action) {
        Intent intent = new Intent(this, VideoFloatService.class);
        intent.setAction(getPackageName() + action);
        startService(intent);
    }
}
