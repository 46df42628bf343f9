/*
 * Initializes the OneSignal SDK once at application start, on a multidex-enabled Application
 * subclass.
 */
package com.dalrelix.tubeplayer;

import android.support.multidex.MultiDexApplication;

import com.onesignal.OneSignal;

public class SnapTubeApplication extends MultiDexApplication{
    @Override
    public void onCreate() {
        super.onCreate();
        OneSignal.startInit(getApplicationContext()).init();
    }
}
