/*
 * Robolectric tests of the native ad flow, driven through AndroidUnityConnector and the
 * AdNativeAgent singleton. They cover fills stored in the agent's adMap by ad unit key, readiness
 * and revenue queries, show calls that start NativeAdActivity with intent extras, and the ad
 * screen's countdowns, clicks and close callbacks. Messages to Unity are checked by reading the
 * log under UnityPlayer.TAG through MainActivityTest.logged. Each test begins with an empty adMap
 * and a freshly launched MainActivity.
 */
package com.android.unityad.maxnativelibrary;

import static com.melmemex.piano.music.MainActivityTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.melmemex.piano.music.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class NativeAdLibraryTest {
    /**
     * The agent is one shared instance, so whatever a test stores in it is still there in the next
     * test.
     */
    private final AdNativeAgent agent = AdNativeAgent.getInstance();
    private MainActivity game;

    @Before
    public void startTheGame() {
        // Without this, an ad loaded by an earlier test would count as ready and change the show
        // and readiness results.
        agent.adMap.clear();
        // nextAdScreen reads the activities started from this game activity, so it must be the one
        // AdNativeAgent starts screens from.
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Most callbacks reach Unity from threads of their own, so this waits for the message. */
    private static void awaitSent(String method, String message) throws InterruptedException {
        // The logged line has the form NativeSDK.method(message), for example
        // NativeSDK.AdCloseCallBack(0.5*AppLovin*unit).
        String expected = "NativeSDK." + method + "(" + message + ")";
        // Polls at most 250 times at 20 ms, so it waits about 5 seconds and stops as soon as the
        // line shows up.
        for (int i = 0; i < 250 && !logged(UnityPlayer.TAG).contains(expected); i++) {
            Thread.sleep(20);
        }
        // On failure the message shows the expected line and every line Unity was sent.
        assertTrue(expected + " in " + logged(UnityPlayer.TAG), logged(UnityPlayer.TAG).contains(expected));
    }

    private static void load(String key, String network, double revenue) {
        // The fill has to be queued before the load; with nothing queued the load ends in the
        // no-fill error.
        MaxNativeAdLoader.queueFill(network, revenue);
        AndroidUnityConnector.loadNativeAd(key);
    }

    private MaxAd stored(String key) {
        // Throws NullPointerException when nothing is stored under the key, so call it only after
        // a load expected to succeed.
        return agent.adMap.get(key).getAd();
    }

    private String nextAdScreen() {
        // Each call takes the next started intent off the queue, so consecutive calls see
        // consecutive show calls, and null means nothing was started.
        Intent intent = shadowOf(game).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        assertEquals(NativeAdActivity.class.getName(), intent.getComponent().getClassName());
        // assertEquals on the whole flags value means CLEAR_TOP is the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
        // A TreeMap orders extras by key, so toString is stable, as in {adkey=unit, countdown=5,
        // layoutType=1}.
        Map<String, Object> extras = new TreeMap<>();
        for (String key : intent.getExtras().keySet()) {
            extras.put(key, intent.getExtras().get(key));
        }
        return extras.toString();
    }

    private ActivityController<NativeAdActivity> openAdScreen(Intent extras) {
        // setup() runs onCreate, onStart and onResume, so an immediate finish in onCreate can be
        // checked straight away.
        return Robolectric.buildActivity(NativeAdActivity.class,
                new Intent(game, NativeAdActivity.class).putExtras(extras)).setup();
    }

    private static void idle(int seconds) {
        // Moves the main looper's clock forward and runs what falls due, so each second runs one
        // tick of the screen's countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void initMaxNativeAdInitialisesTheSdkWithMaxMediation() {
        AndroidUnityConnector.initMaxNativeAd();
        // The order matters: the mediation provider is set before the SDK is initialised.
        assertEquals(List.of("setMediationProvider max", "initializeSdk"), logged("AppLovinSdk"));
        assertEquals(List.of("initMaxNativeAd: Success; sdk config:AppLovinSdkConfiguration{mediationProvider=max}"),
                logged("MaxNativeAdLoad"));
    }

    @Test
    public void loadNativeAdStoresAFillAndTellsUnity() throws InterruptedException {
        load("unit", "AppLovin", 0.5);
        assertEquals(0.5, agent.adMap.get("unit").getAdRevenue(), 0);
        assertEquals("AppLovin", stored("unit").getNetworkName());
        // The message is revenue, network and unit joined by "*": 0.5, AppLovin and unit give
        // 0.5*AppLovin*unit.
        awaitSent("AdRequestLoadedCallBack", "0.5*AppLovin*unit");
    }

    @Test
    public void loadNativeAdKeepsTheBetterPayingOrFreshFill() {
        load("unit", "Bigo ads", 0.5);
        MaxAd first = stored("unit");
        // A cheaper fill (0.3 against 0.5) leaves the first ad in place, which is checked by
        // object identity.
        load("unit", "AppLovin", 0.3);
        assertSame(first, stored("unit"));
        load("unit", "AppLovin", 0.8);
        assertEquals(0.8, stored("unit").getRevenue(), 0);

        load("bigo", "Bigo ads", 0.9);
        // Once the stored 0.9 fill is expired, the fresh 0.1 fill replaces it despite paying less.
        MaxNativeAdLoader.expire(stored("bigo"));
        load("bigo", "AppLovin", 0.1);
        assertEquals(0.1, stored("bigo").getRevenue(), 0);
    }

    @Test
    public void loadNativeAdWithoutFillTellsUnityTheError() throws InterruptedException {
        AndroidUnityConnector.loadNativeAd("unit");
        assertNull(agent.adMap.get("unit"));
        // The error message is key, error code and error message, so an unfilled unit gives
        // unit*204*No Fill.
        awaitSent("AdRequestErrorCallBack", "unit*204*No Fill");
    }

    @Test
    public void readinessAndRevenueFollowTheStoredAd() {
        assertFalse(AndroidUnityConnector.isNativeAdReady("unit"));
        assertEquals(0, agent.getAdRevenue("unit"), 0);
        load("unit", "Bigo ads", 0.5);
        assertTrue(AndroidUnityConnector.isNativeAdReady("unit"));
        // getAdRevenue is compared with 0.5f, the float form of the stored 0.5.
        assertEquals(0.5f, agent.getAdRevenue("unit"), 0);

        MaxNativeAdLoader.expire(stored("unit"));
        // Asking about an expired ad returns false and also removes it from adMap, as the next
        // line checks.
        assertFalse(AndroidUnityConnector.isNativeAdReady("unit"));
        assertNull(agent.adMap.get("unit"));
    }

    @Test
    public void everyShowFormTellsUnityAndOpensTheAdScreenWithItsExtras() {
        load("unit", "Facebook Native", 0.5);
        AndroidUnityConnector.showAd("unit");
        assertEquals("{adkey=unit, layoutType=1}", nextAdScreen());
        AndroidUnityConnector.showAd("unit", 5);
        assertEquals("{adkey=unit, countdown=5, layoutType=1}", nextAdScreen());
        AndroidUnityConnector.showAd("unit", 5, 3);
        assertEquals("{adkey=unit, clickCountdown=3, countdown=5, layoutType=1}", nextAdScreen());
        AndroidUnityConnector.showAd("unit", 5, true);
        // This form gives removeAd=true and, unlike the others, no layoutType extra, although the
        // network is the same.
        assertEquals("{adkey=unit, countdown=5, removeAd=true}", nextAdScreen());
        agent.showAd(game, "unit", 5, 3, true);
        assertEquals("{adkey=unit, clickCountdown=3, countdown=5, layoutType=1, removeAd=true}", nextAdScreen());
        // Each of the five show calls sends its own AdShowCallBack.
        assertEquals(5, logged(UnityPlayer.TAG).stream()
                .filter("NativeSDK.AdShowCallBack(0.5*Facebook Native*unit)"::equals).count());
    }

    @Test
    public void showAdOpensNothingWithoutAFreshAd() {
        AndroidUnityConnector.showAd("unit", 5);
        assertNull(nextAdScreen());

        load("unit", "Bigo ads", 0.5);
        MaxNativeAdLoader.expire(stored("unit"));
        AndroidUnityConnector.showAd("unit", 5, 3);
        // An expired ad opens no screen and is dropped from adMap, and no show callback is sent.
        assertNull(nextAdScreen());
        assertNull(agent.adMap.get("unit"));
        assertFalse(logged(UnityPlayer.TAG).toString().contains("AdShowCallBack"));
    }

    @Test
    public void adScreenCountsDownToTheCloseButtonAndClosingRemovesTheAd() throws InterruptedException {
        load("unit", "AppLovin", 0.5);
        View adView = agent.adMap.get("unit").getAdView();
        // A countdown of 3 with removeAd set, so closing must also drop the ad and send
        // AdRemoveCallBack.
        Intent extras = new Intent().putExtra("adkey", "unit").putExtra("countdown", 3).putExtra("removeAd", true);
        ActivityController<NativeAdActivity> controller = openAdScreen(extras);
        NativeAdActivity screen = controller.get();
        assertSame(screen, NativeAdActivity.mAdActivity);
        assertNotNull(screen.findViewById(R.id.ad_screen));
        // The stored ad view is moved into the screen's container.
        assertSame(screen.findViewById(R.id.ad_container), adView.getParent());

        View close = screen.findViewById(R.id.close_button);
        // Ticks take the countdown 3 to 2 at 1 s and 2 to 1 at 2 s, so the close button is still
        // hidden.
        idle(2);
        assertEquals(View.GONE, close.getVisibility());
        // The third tick brings the countdown to 0, and the close button shows.
        idle(1);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(screen.isFinishing());
        // onDestroy does the close work only once destroy runs, not when finish is called.
        controller.pause().stop().destroy();
        assertNull(NativeAdActivity.mAdActivity);
        assertNull(agent.adMap.get("unit"));
        awaitSent("AdCloseCallBack", "0.5*AppLovin*unit");
        awaitSent("AdRemoveCallBack", "0.5*AppLovin*unit");

        // The ad was removed, so a new screen for it finds nothing and finishes in onCreate.
        assertTrue(openAdScreen(extras).get().isFinishing());
    }

    private static void tap(NativeAdActivity screen, View view) {
        // Touches go through the activity's dispatchTouchEvent, unlike performClick, so the
        // screen's click countdown can swallow them.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click handling the touch posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void facebookAdScreenTakesNoClickUntilTheClickCountdownRunsOut() throws InterruptedException {
        load("fb", "Facebook Native", 0.5);
        ActivityController<NativeAdActivity> controller = openAdScreen(
                new Intent().putExtra("adkey", "fb").putExtra("layoutType", 1).putExtra("clickCountdown", 2));
        NativeAdActivity screen = controller.get();
        assertNotNull(screen.findViewById(R.id.ad_screen_facebook));
        // With countdown 0 and only clickCountdown set, the close button shows at once.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.close_button).getVisibility());

        View cta = screen.findViewById(R.id.cta_button);
        // clickCountdown is 2, so this tap is swallowed and the screen stays open.
        tap(screen, cta);
        assertFalse(screen.isFinishing());
        // Ticks keep running while clickCountdown is above 0, and two seconds bring it to 0.
        idle(2);
        tap(screen, cta);
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        // No removeAd extra, so closing keeps the ad stored.
        assertNotNull(agent.adMap.get("fb"));
        awaitSent("AdCloseCallBack", "0.5*Facebook Native*fb");
    }

    @Test
    public void aClickTellsUnityAndClosesTheAdScreenAndAnExpiredAdIsDropped() throws InterruptedException {
        load("unit", "AppLovin", 0.5);
        NativeAdActivity screen = openAdScreen(new Intent().putExtra("adkey", "unit")).get();
        screen.findViewById(R.id.cta_button).performClick();
        assertTrue(screen.isFinishing());
        awaitSent("AdClickedCallBack", "0.5*AppLovin*unit");

        MaxNativeAdLoader.expire(stored("unit"));
        // The ad is dropped only once the main looper runs, so removal on expiry is posted there.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(agent.adMap.get("unit"));
    }
}
