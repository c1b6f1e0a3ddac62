package com.android.unityad.maxnativelibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

/**
 * The ad screen that AdNativeAgent.showAd starts. It shows the ad stored under "adkey", counts
 * "countdown" seconds down before the close button shows, and takes no clicks on the ad until
 * "clickCountdown" seconds have run out. When it goes, Unity gets AdCloseCallBack, and with
 * "removeAd" the ad is dropped and Unity gets AdRemoveCallBack too.
 */
public class NativeAdActivity extends Activity {
    /**
     * Holds the screen created last. onDestroy clears it only while it still points at that
     * screen, so an older screen closing late leaves a newer one's reference in place.
     */
    public static NativeAdActivity mAdActivity;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adKey;
    private NativeAd nativeAd;
    private boolean removeAd;
    private int countdown;
    private int clickCountdown;
    private TextView countdownText;
    private View closeButton;

    /**
     * Runs once a second while either count is above 0. Both counts stop at 0, and a count passed
     * in below 0 reads as already run out.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            countdown = Math.max(0, countdown - 1);
            clickCountdown = Math.max(0, clickCountdown - 1);
            showCountdown();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdActivity = this;
        Intent intent = getIntent();
        adKey = intent.getStringExtra("adkey");
        nativeAd = AdNativeAgent.getInstance().adMap.get(adKey);
        // With no ad under the key (never loaded, or already dropped), the screen finishes at
        // once. nativeAd stays null, so onDestroy sends Unity nothing.
        if (nativeAd == null) {
            Logger.w("No ad to show for " + adKey);
            finish();
            return;
        }
        removeAd = intent.getBooleanExtra("removeAd", false);
        countdown = intent.getIntExtra("countdown", 0);
        clickCountdown = intent.getIntExtra("clickCountdown", 0);
        // layoutType 1 is a Facebook ad, which gets its own layout.
        setContentView(intent.getIntExtra("layoutType", 0) == 1
                ? R.layout.native_ad_activity_facebook : R.layout.native_ad_activity);

        MaxNativeAdView adView = nativeAd.getAdView();
        // A view can have only one parent, so the ad is detached from any earlier screen's
        // container first. Without this, addView throws.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        ((ViewGroup) findViewById(R.id.ad_container)).addView(adView);
        countdownText = findViewById(R.id.countdown_text);
        closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showCountdown();
    }

    /** Shows what is left of the countdown, or the close button once it has run out. */
    private void showCountdown() {
        countdownText.setText(String.valueOf(countdown));
        countdownText.setVisibility(countdown > 0 ? View.VISIBLE : View.GONE);
        closeButton.setVisibility(countdown > 0 ? View.GONE : View.VISIBLE);
        // Each tick posts the next one, so ticking stops once both counts reach 0. For example,
        // countdown 3 with clickCountdown 5 ticks for 5 seconds, with the close button shown from
        // the third.
        if (countdown > 0 || clickCountdown > 0) {
            handler.postDelayed(tick, 1000);
        }
    }

    /** While the click countdown runs, touches do not reach the ad. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true marks the touch as handled without passing it on. While the click
        // countdown runs, no view gets it, not even a visible close button.
        return clickCountdown > 0 || super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pending tick, which would otherwise update views of a destroyed screen.
        handler.removeCallbacks(tick);
        if (mAdActivity == this) {
            mAdActivity = null;
        }
        if (nativeAd == null) {
            return;
        }
        MaxAd ad = nativeAd.getAd();
        // Unity's message is revenue*network*unit, for example 0.5*AppLovin*unit.
        String message = ad.getRevenue() + "*" + ad.getNetworkName() + "*" + ad.getAdUnitId();
        AndroidUnityConnector.closeAdView(message);
        if (removeAd) {
            // The ad is dropped from adMap before Unity hears of the removal.
            AdNativeAgent.getInstance().destroyAd(adKey);
            AndroidUnityConnector.removeAd(message);
        }
    }
}
