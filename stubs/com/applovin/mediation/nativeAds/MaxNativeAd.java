package com.applovin.mediation.nativeAds;

/**
 * Stand-in for AppLovin's MaxNativeAd (an ad service, not rebuilt here): the native part of a
 * fill, with the listener of the loader that served it, which MaxNativeAdLoader.expire tells.
 */
public class MaxNativeAd {
    final MaxNativeAdListener listener;
    boolean expired;

    MaxNativeAd(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public boolean isExpired() {
        return expired;
    }
}
