package net.pubnative.lite.sdk;

import android.util.Log;

/**
 * Stand-in for the HyBid (Verve) SDK (an ad service, not rebuilt here): it logs the skip offsets
 * it is given under the tag "HyBid".
 */
public class HyBid {
    public static void setHtmlInterstitialSkipOffset(int seconds) {
        Log.i("HyBid", "htmlInterstitialSkipOffset=" + seconds);
    }

    public static void setVideoInterstitialSkipOffset(int seconds) {
        Log.i("HyBid", "videoInterstitialSkipOffset=" + seconds);
    }
}
