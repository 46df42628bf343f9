/*
 * Holds settings that Gson reads from JSON: an ad type, banner and interstitial ids, an app id, a
 * background value and a home-logo flag. The class has no setters, so these values come only from
 * deserialization and are read through getters.
 */
package com.dalrelix.tubeplayer.model;

import com.google.gson.annotations.SerializedName;

public class ConfigureModel {
    @SerializedName("ad_type")
    private String adType;
    @SerializedName("banner_id")
    private String bannerId;
    @SerializedName("interstitial_id")
    private String interstitialId;
    @SerializedName("bg")
    private String bg;

    @SerializedName("app_id")
    private String appId;

    @SerializedName("use_logo_home")
    private boolean useLogoHome;

    public boolean isUseLogoHome() {
        return useLogoHome;
    }

    public String getBg() {
        return bg;
    }

    public String getAdType() {
        return adType;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getInterstitialId() {
        return interstitialId;
    }

    public String getAppId() {
        return appId;
    }
}
