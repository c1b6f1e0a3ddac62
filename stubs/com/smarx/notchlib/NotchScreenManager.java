package com.smarx.notchlib;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Stand-in for the notch library's NotchScreenManager (no registry here serves the library): a
 * small working replacement on the platform's display cutout API (Android 9 and later).
 */
public class NotchScreenManager {
    private static final NotchScreenManager instance = new NotchScreenManager();

    public static NotchScreenManager getInstance() {
        return instance;
    }

    /** Lets the window lay out into the display cutout on the short edges. */
    public void setDisplayInNotch(Activity activity) {
        // Before Android 9 nothing is set here, where the library also covers vendor-specific
        // notches.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(params);
    }

    /**
     * Reports the display cutout that the window's insets carry, each time the decor view receives
     * them; with no cutout (or before Android 9) hasNotch is false.
     */
    public void getNotchInfo(Activity activity, final INotchScreen.NotchScreenCallback callback) {
        // Before Android 9 this always reports no notch, unlike the library, which also asks
        // vendor APIs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            callback.onResult(new INotchScreen.NotchScreenInfo());
            return;
        }
        activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
                DisplayCutout cutout = insets.getDisplayCutout();
                if (cutout != null && !cutout.getBoundingRects().isEmpty()) {
                    info.hasNotch = true;
                    info.notchRects = cutout.getBoundingRects();
                }
                callback.onResult(info);
                return view.onApplyWindowInsets(insets);
            }
        });
    }
}
