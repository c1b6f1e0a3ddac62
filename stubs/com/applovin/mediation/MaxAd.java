package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

/**
 * Stand-in for AppLovin's MaxAd (an ad service, not rebuilt here): one fill that
 * MaxNativeAdLoader served for an ad unit.
 */
public class MaxAd {
    private final String adUnitId;
    private final String networkName;
    private final double revenue;
    private final MaxNativeAd nativeAd;

    public MaxAd(String adUnitId, String networkName, double revenue, MaxNativeAd nativeAd) {
        this.adUnitId = adUnitId;
        this.networkName = networkName;
        this.revenue = revenue;
        this.nativeAd = nativeAd;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public double getRevenue() {
        return revenue;
    }

    /** No fill here comes from a DSP, so there is no DSP name, as with the SDK's own non-DSP fills. */
    public String getDspName() {
        return null;
    }

    public MaxNativeAd getNativeAd() {
        return nativeAd;
    }
}
