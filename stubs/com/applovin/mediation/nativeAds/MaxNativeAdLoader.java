package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.Queue;

/**
 * Stand-in for AppLovin's MaxNativeAdLoader (an ad service, not rebuilt here). No ad network is
 * reachable, so loadAd answers no fill unless the caller's own queueFill call queued one. A served
 * fill puts its texts into the bound views and a tap on its call-to-action button is a click;
 * the caller's own expire call marks a served fill expired at once and tells the loader's listener
 * later, on the main thread.
 */
public class MaxNativeAdLoader {
    private static final int NO_FILL = 204;

    private static final Queue<Map.Entry<String, Double>> fills = new ArrayDeque<>();

    private final String adUnitId;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the real loader, which fetches over the network and calls back later, this one calls
     * the listener before loadAd returns.
     */
    public void loadAd(MaxNativeAdView view) {
        Map.Entry<String, Double> fill = fills.poll();
        if (fill == null) {
            listener.onNativeAdLoadFailed(adUnitId, new MaxError(NO_FILL, "No Fill"));
            return;
        }
        final MaxAd ad = new MaxAd(adUnitId, fill.getKey(), fill.getValue(), new MaxNativeAd(listener));
        ((TextView) view.findViewById(view.binder.titleTextViewId)).setText(ad.getNetworkName());
        ((TextView) view.findViewById(view.binder.advertiserTextViewId)).setText(adUnitId);
        ((TextView) view.findViewById(view.binder.bodyTextViewId)).setText("Revenue " + ad.getRevenue());
        view.findViewById(view.binder.callToActionButtonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNativeAdClicked(ad);
            }
        });
        listener.onNativeAdLoaded(view, ad);
    }

    /** The caller's own call: the next loadAd serves a fill of this network and revenue. */
    public static void queueFill(String networkName, double revenue) {
        fills.add(new AbstractMap.SimpleEntry<>(networkName, revenue));
    }

    /** The caller's own call: the fill expires, and the listener of the loader that served it hears so. */
    public static void expire(final MaxAd ad) {
        ad.getNativeAd().expired = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ad.getNativeAd().listener.onNativeAdExpired(ad);
            }
        });
    }
}
