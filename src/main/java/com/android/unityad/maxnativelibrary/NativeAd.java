package com.android.unityad.maxnativelibrary;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

/**
 * A loaded native ad as AdNativeAgent keeps it: its view, the MaxAd and the revenue it was loaded
 * with.
 */
public class NativeAd {
    private final MaxNativeAdView adView;
    private final MaxAd ad;
    /**
     * All three fields are final, so replacing a stored fill means building a new NativeAd.
     */
    private final double adRevenue;

    public NativeAd(MaxNativeAdView adView, MaxAd ad, double adRevenue) {
        this.adView = adView;
        this.ad = ad;
        this.adRevenue = adRevenue;
    }

    public MaxNativeAdView getAdView() {
        return adView;
    }

    public MaxAd getAd() {
        return ad;
    }

    public double getAdRevenue() {
        return adRevenue;
    }
}
