/*
 * Keeps at most one loaded native ad per ad unit key and opens it in NativeAdActivity on request.
 * initMaxNativeAd starts the SDK; loadNativeAd then builds a loader whose listener stores each
 * loaded ad in adMap, replacing an earlier one only if it pays more or has expired, and reports
 * load, error and click events to Unity through AndroidUnityConnector. isAdReady, getAdRevenue and
 * the showAd overloads read that map. Expired entries are dropped both when the SDK reports expiry
 * and when a read finds one. All state lives in the single instance returned by getInstance.
 */
package com.android.unityad.maxnativelibrary;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.adapters.BigoAdsMediationAdapter;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdNativeAgent {
    /**
     * Overwritten by each loadNativeAd call, so this field refers only to the loader of the latest
     * request.
     */
    private MaxNativeAdLoader mNativeAdLoader;

    List<NativeAd> maxNativeAds = new ArrayList<>();
    /**
     * One NativeAd per ad unit key passed to loadNativeAd; a key with no entry means nothing is
     * ready to show, and destroyAd removes entries.
     */
    Map<String, NativeAd> adMap = new HashMap<>();

    /**
     * Eagerly created singleton with a private constructor, so every caller shares the same adMap.
     */
    private static final AdNativeAgent ourInstance = new AdNativeAgent();

    private AdNativeAgent() {
    }

    public static AdNativeAgent getInstance() {
        return ourInstance;
    }

    /**
     * Sets MAX as the mediation provider before starting SDK initialization; the listener only
     * logs the configuration, so this method returns without waiting for initialization to finish.
     */
    public void initMaxNativeAd(Context context) {
        Logger.d("initMaxNativeAd");
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                Log.d("MaxNativeAdLoad", "initMaxNativeAd: Success; sdk config:" + configuration.toString());
            }
        });
    }

    /**
     * Starts one asynchronous load for the given unit key; results arrive later in the listener,
     * which captures adUnit_key, so the stored entry is keyed by the caller's key rather than the
     * id the SDK reports.
     */
    public void loadNativeAd(Context context, String adUnit_key) {
        Logger.d("Create MaxNativeAdLoader:" + adUnit_key);
        mNativeAdLoader = new MaxNativeAdLoader(adUnit_key, context);

        mNativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView maxNativeAdView, final MaxAd ad) {
                super.onNativeAdLoaded(maxNativeAdView, ad);

                // Every loaded ad is reported to Unity as revenue*network*unitId, whether or not
                // it ends up replacing the stored one.
                AndroidUnityConnector.getAdRevenue(ad.getRevenue() + "*" + ad.getNetworkName() + "*" + ad.getAdUnitId());
                Logger.d("loadNativeAd success, ad revenue: " + ad.getRevenue() + "ad platform:" + ad.getDspName() + " unit ad" + ad.getAdUnitId());
                // Keep the new ad if there is none yet, it pays more, or the stored one has expired
                if (adMap.get(adUnit_key) == null || adMap.get(adUnit_key).getAdRevenue() < ad.getRevenue() || isAdExpired(adMap.get(adUnit_key).getAd())) {
                    // Example: stored revenue 0.002 and new revenue 0.005 replaces the entry; new
                    // revenue 0.001 is dropped unless the stored ad has expired. Equal revenue
                    // keeps the stored ad.
                    NativeAd nativeAd = new NativeAd(maxNativeAdView, ad, ad.getRevenue());
                    adMap.put(adUnit_key, nativeAd);
                }
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                super.onNativeAdLoadFailed(adUnitId, error);

                Logger.w("NativeAdLoadFailed: " + error.toString());
                // The error message is key*code*message, built from the caller's key rather than
                // the adUnitId argument.
                AndroidUnityConnector.loadAdError(adUnit_key + "*" + error.getCode() + "*" + error.getMessage());
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                super.onNativeAdClicked(ad);
                Logger.w("onNativeAdClicked");
                AndroidUnityConnector.nativeAdClicked(ad.getRevenue() + "*" + ad.getNetworkName() + "*" + ad.getAdUnitId());
                // Unity is notified of the click first, then any open NativeAdActivity is
                // finished.
                destroyAdActivity();
            }

            @Override
            public void onNativeAdExpired(final MaxAd ad) {
                super.onNativeAdExpired(ad);
                Logger.w("NativeAdExpired");
                // Clean up expired ad
                destroyAd(ad.getAdUnitId());
            }
        });
        Logger.d("loadNativeAd:" + adUnit_key);
        // The template view is passed to loadAd, and the loaded callback receives the populated
        // view that is stored with the ad.
        mNativeAdLoader.loadAd(createNativeAdView(context));
    }

    private MaxNativeAdView createNativeAdView(Context context) {
        // Binds view ids from the native_ad_view_m layout to the ad's asset slots; a new view is
        // built for each load, so stored ads never share a view.
        final MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.native_ad_view_m)
                .setTitleTextViewId(R.id.title_text_view)
                .setBodyTextViewId(R.id.body_text_view)
                .setStarRatingContentViewGroupId(R.id.star_rating_view)
                .setAdvertiserTextViewId(R.id.advertiser_text_view)
                .setIconImageViewId(R.id.icon_image_view)
                .setMediaContentViewGroupId(R.id.media_view_container)
                .setOptionsContentViewGroupId(R.id.options_view)
                .setCallToActionButtonId(R.id.cta_button)
                .build();
        return new MaxNativeAdView(binder, context);
    }


    /**
     * Returns false for a missing key, and also for an expired ad, which it removes, so a later
     * call for the same key returns false straight from the null check.
     */
    public boolean isAdReady(String adUnitKey) {
        if (adMap.get(adUnitKey) == null) {
            return false;
        }
        if (isAdExpired(adMap.get(adUnitKey).getAd())) {
            destroyAd(adUnitKey);
            return false;
        }
        return true;
    }

    /**
     * Reads revenue from the stored MaxAd rather than the NativeAd's saved revenue, performs no
     * expiry check, and returns 0 when no ad is stored for the key.
     */
    public float getAdRevenue(String adUnitKey) {
        if (adMap.get(adUnitKey) != null) {
            return (float) adMap.get(adUnitKey).getAd().getRevenue();
        }
        return 0;
    }

    /**
     * mAdActivity is a static reference held by NativeAdActivity; nothing is finished when it is
     * null.
     */
    public void destroyAdActivity() {
        if (NativeAdActivity.mAdActivity != null) {
            NativeAdActivity.mAdActivity.finish();
        }
    }

    /**
     * Removing a key that has no entry does nothing.
     */
    public void destroyAd(String adUnitKey) {
        adMap.remove(adUnitKey);
    }

    /**
     * The showAd overloads share this shape: a missing key only logs, otherwise Unity is told of
     * the show and NativeAdActivity starts with the key and options as intent extras. The stored
     * entry is left in adMap.
     */
    public void showAd(Context context, String adUnitKey, int countDown) {
        if (adMap.get(adUnitKey) != null) {
            Logger.d("ShowAdView：" + adUnitKey);
            MaxAd ad = adMap.get(adUnitKey).getAd();
            int layoutType = getLayoutType(ad);
            // An expired ad is removed and returns before the show is reported, so Unity never
            // hears of it.
            if (isAdExpired(ad)) {
                destroyAd(adUnitKey);
                Logger.w("Ad is expired!!!  will not be displayed this time!" + adUnitKey);
                return;
            }
            AndroidUnityConnector.showAdSuccess(ad.getRevenue() + "*" + ad.getNetworkName() + "*" + ad.getAdUnitId());
            Intent intent = new Intent(context, NativeAdActivity.class);
            // With CLEAR_TOP, if NativeAdActivity is already in the task, the activities above it
            // are closed rather than a second copy being stacked on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("adkey", adUnitKey);
            intent.putExtra("countdown", countDown);
            intent.putExtra("layoutType", layoutType);
            context.startActivity(intent);
        } else {
            Logger.w("Ad is not ready!!!     Wait!" + adUnitKey);
        }
    }

    /**
     * Same as the countdown overload, plus a clickCountdown extra.
     */
    public void showAd(Context context, String adUnitKey, int countDown, int clickCountdown) {
        if (adMap.get(adUnitKey) != null) {
            Logger.d("ShowAdView：" + adUnitKey);
            MaxAd ad = adMap.get(adUnitKey).getAd();
            int layoutType = getLayoutType(ad);
            if (isAdExpired(ad)) {
                destroyAd(adUnitKey);
                Logger.w("Ad is expired!!!  will not be displayed this time!" + adUnitKey);
                return;
            }
            AndroidUnityConnector.showAdSuccess(ad.getRevenue() + "*" + ad.getNetworkName() + "*" + ad.getAdUnitId());
            Intent intent = new Intent(context, NativeAdActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("adkey", adUnitKey);
            intent.putExtra("countdown", countDown);
            intent.putExtra("layoutType", layoutType);
            intent.putExtra("clickCountdown", clickCountdown);
            context.startActivity(intent);
        } else {
            Logger.w("Ad is not ready!!!     Wait!" + adUnitKey);
        }
    }

    /**
     * Sends no countdown extra, so the activity receives only the key and the layout type.
     */
    public void showAd(Context context, String adUnitKey) {
        if (adMap.get(adUnitKey) != null) {
            Logger.d("ShowAdView：" + adUnitKey);
            MaxAd ad = adMap.get(adUnitKey).getAd();
            int layoutType = getLayoutType(ad);
            if (isAdExpired(ad)) {
                destroyAd(adUnitKey);
                Logger.w("Ad is expired!!!  will not be displayed this time!" + adUnitKey);
                return;
            }
            AndroidUnityConnector.showAdSuccess(ad.getRevenue() + "*" + ad.getNetworkName() + "*" + ad.getAdUnitId());
            Intent intent = new Intent(context, NativeAdActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("adkey", adUnitKey);
            intent.putExtra("layoutType", layoutType);
            context.startActivity(intent);
        } else {
            Logger.w("Ad is not ready!!!     Wait!" + adUnitKey);
        }
    }

    /**
     * Unlike the other overloads, this one neither checks expiry nor sends a layoutType extra, and
     * it adds the removeAd flag.
     */
    public void showAd(Context context, String adUnitKey, int countDown, boolean needRemoveAd) {
        if (adMap.get(adUnitKey) != null) {
            Logger.d("ShowAdView：" + adUnitKey);
            MaxAd ad = adMap.get(adUnitKey).getAd();
            AndroidUnityConnector.showAdSuccess(ad.getRevenue() + "*" + ad.getNetworkName() + "*" + ad.getAdUnitId());
            Intent intent = new Intent(context, NativeAdActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("adkey", adUnitKey);
            intent.putExtra("countdown", countDown);
            intent.putExtra("removeAd", needRemoveAd);
            context.startActivity(intent);
        } else {
            Logger.w("Ad is not ready!!!     Wait!" + adUnitKey);
        }
    }

    /**
     * Sends every extra: countdown, clickCountdown, removeAd and layoutType.
     */
    public void showAd(Context context, String adUnitKey, int countDown, int clickCountdown, boolean needRemoveAd) {
        if (adMap.get(adUnitKey) != null) {
            Logger.d("ShowAdView：" + adUnitKey);
            MaxAd ad = adMap.get(adUnitKey).getAd();
            int layoutType = getLayoutType(ad);
            if (isAdExpired(ad)) {
                destroyAd(adUnitKey);
                Logger.w("Ad is expired!!!  will not be displayed this time!" + adUnitKey);
                return;
            }
            AndroidUnityConnector.showAdSuccess(ad.getRevenue() + "*" + ad.getNetworkName() + "*" + ad.getAdUnitId());
            Intent intent = new Intent(context, NativeAdActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("adkey", adUnitKey);
            intent.putExtra("countdown", countDown);
            intent.putExtra("removeAd", needRemoveAd);
            intent.putExtra("layoutType", layoutType);
            intent.putExtra("clickCountdown", clickCountdown);
            context.startActivity(intent);
        } else {
            Logger.w("Ad is not ready!!!     Wait!" + adUnitKey);
        }
    }

    /**
     * 获取广告的布局样式
     * 如果广告是Facebook广告，则使用专供Facebook广告的布局，其余使用默认布局
     */
    private int getLayoutType(MaxAd ad) {
        // Exact, case-sensitive match on the network name; every other name maps to 0.
        return ad.getNetworkName().equals("Facebook Native") ? 1 : 0;
    }

    private boolean isAdExpired(MaxAd ad) {
        // Only ads whose network name exactly matches this literal can count as expired, and the
        // adapter check runs only for them; every other network returns false.
        return ad.getNetworkName().equals("Bigo ads") && BigoAdsMediationAdapter.isBigoNativeAdExpired(ad.getNativeAd());
    }
}
