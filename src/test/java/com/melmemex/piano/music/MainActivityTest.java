package com.melmemex.piano.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startSetsUpTheScreenAndTheAdSdks() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        WindowManager.LayoutParams window = activity.getWindow().getAttributes();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, window.layoutInDisplayCutoutMode);
        assertSame(activity, UnityPlayer.currentActivity);
        assertEquals(List.of("initialize appId=YOUR_BIGO_APP_ID"), logged("BigoAdSdk"));
        assertEquals(List.of("commit {privacy.consent=true}", "commit {pipl.consent=true}"), logged("MetaData"));
        assertEquals(List.of("htmlInterstitialSkipOffset=5", "videoInterstitialSkipOffset=5"), logged("HyBid"));
    }
}
