package com.applovin.mediation.nativeAds;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

/**
 * Stand-in for AppLovin's native ad listener (an ad service, not rebuilt here): a class with empty
 * methods, as callers call super.
 */
public class MaxNativeAdListener {
    public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
    }

    public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
    }

    public void onNativeAdClicked(MaxAd ad) {
    }

    public void onNativeAdExpired(MaxAd ad) {
    }
}
