package com.melmemex.piano.music;

import com.android.unityad.maxnativelibrary.AndroidUnityConnector;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric launches MainActivity, and this does the Unity scripts' part, calling a
 * few of the app's methods and printing what each returns and what Unity was sent.
 * Run with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        // Launching runs MainActivity's start-up just as the other tests do, before any of the
        // calls below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("HasNotch: " + activity.HasNotch() + ", GetNotchHeight: " + activity.GetNotchHeight());
        System.out.println("getScreenInfo: " + activity.getScreenInfo());
        System.out.println("getInternalStorageSpace: " + activity.getInternalStorageSpace());
        System.out.println("getDeviceName: " + activity.getDeviceName());
        System.out.println("GetSimCountryCode: " + activity.GetSimCountryCode());
        System.out.println("GetPermission: " + activity.GetPermission());

        AndroidUnityConnector.initMaxNativeAd();
        // Nothing is queued yet, so this load fails and Unity is sent the No Fill error.
        AndroidUnityConnector.loadNativeAd("example-unit");
        MaxNativeAdLoader.queueFill("AppLovin", 0.25);
        // With the 0.25 AppLovin fill queued, this load stores the ad. showAd then opens the
        // screen with a 5-second countdown.
        AndroidUnityConnector.loadNativeAd("example-unit");
        System.out.println("isNativeAdReady: " + AndroidUnityConnector.isNativeAdReady("example-unit"));
        AndroidUnityConnector.showAd("example-unit", 5);

        Thread.sleep(500); // most callbacks reach Unity from threads of their own
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            System.out.println("Unity was sent: " + item.msg);
        }
    }
}
