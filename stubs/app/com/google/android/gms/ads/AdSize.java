// Stand-in for the Google Mobile Ads service (com.google.android.gms.ads): it never fills an ad.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();
}
