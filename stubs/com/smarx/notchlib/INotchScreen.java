package com.smarx.notchlib;

import android.graphics.Rect;

import java.util.List;

/**
 * Stand-in for the notch library's INotchScreen (no registry here serves the library): the result
 * of a notch query and its callback.
 */
public interface INotchScreen {
    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }

    class NotchScreenInfo {
        public boolean hasNotch;
        /** The bounding rects of the display cutout; null with no notch. */
        public List<Rect> notchRects;
    }
}
