/*
 * Runs the splash start-up in order: onCreate sets the subclass layout, and onResume collects the
 * missing permissions and either requests them in one batch or goes straight to startLoad. The
 * permission result either finishes the activity after a toast or continues to startLoad.
 * startLoad needs a data directory before it hands control to loadInBackground.
 */
package com.dalrelix.tubeplayer.ypylibs.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dalrelix.tubeplayer.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Splash base: sets the layout, asks the required permissions once, checks the data directory
 * and then starts loadInBackground, from the first onResume only.
 */
public abstract class YPYSplashActivity extends YPYFragmentActivity {

    private static final int REQUEST_PERMISSIONS = 1001;
    /**
     * Set on the first onResume and never reset, so resuming after the permission dialog does not
     * repeat the check.
     */
    private boolean started;

    public abstract int getLayoutId();

    public abstract void loadInBackground();

    public abstract File getDataDirectory();

    public abstract String[] getRequiredPermissions();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (started) return;
        started = true;
        ArrayList<String> missing = new ArrayList<>();
        String[] permissions = getRequiredPermissions();
        // A null permission array counts as none required.
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
            }
        }
        if (missing.size() > 0) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        } else {
            startLoad();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are left to the superclass.
        if (requestCode != REQUEST_PERMISSIONS) return;
        // An interrupted request gives no results, which counts as refused.
        for (int result : grantResults.length > 0 ? grantResults : new int[]{PackageManager.PERMISSION_DENIED}) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                onPermissionDenied();
                finish();
                return;
            }
        }
        startLoad();
    }

    private void startLoad() {
        // A null directory ends the splash here, so loadInBackground never runs without one.
        if (getDataDirectory() == null) {
            showToast(R.string.info_storage_unavailable);
            finish();
            return;
        }
        loadInBackground();
    }

    public void onPermissionDenied() {
        showToast(R.string.info_permission_denied);
    }

    /** The config is there now, so the ad provider can be made. */
    public void onConfigLoaded() {
        // Made only when no provider exists yet, so a second call keeps the first one.
        if (adProvider == null) adProvider = createAdProvider();
    }
}
