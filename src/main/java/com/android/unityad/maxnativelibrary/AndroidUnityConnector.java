/*
 * Static bridge between Unity and the native ad agent. Calls from Unity go to the AdNativeAgent
 * singleton with UnityPlayer.currentActivity as the context, and the show calls catch and log any
 * exception. Events go back through UnitySendMessage to the game object named by connectorName,
 * each event under its own method name with a message string whose fields are separated by '*'.
 */
package com.android.unityad.maxnativelibrary;

import com.unity3d.player.UnityPlayer;

public class AndroidUnityConnector {

    /**
     * Name of the Unity game object that receives every callback sent from this class.
     */
    private static final String connectorName = "NativeSDK";
    private static final String defaultMethodName = "ReceiveAndroidMsg";

    public static void initMaxNativeAd() {
        AdNativeAgent.getInstance().initMaxNativeAd(UnityPlayer.currentActivity);
    }

    public static void loadNativeAd(String adUnitKey) {
        AdNativeAgent.getInstance().loadNativeAd(UnityPlayer.currentActivity, adUnitKey);
    }

    /**
     * Any exception from the show path is logged here instead of propagating back to the Unity
     * caller.
     */
    public static void showAd(String adUnitKey) {
        try {
            AdNativeAgent.getInstance().showAd(UnityPlayer.currentActivity, adUnitKey);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public static void showAd(String adUnitKey, int countDown) {
        try {
            AdNativeAgent.getInstance().showAd(UnityPlayer.currentActivity, adUnitKey, countDown);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public static void showAd(String adUnitKey, int countDown, int clickCountdown) {
        try {
            AdNativeAgent.getInstance().showAd(UnityPlayer.currentActivity, adUnitKey, countDown, clickCountdown);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public static void showAd(String adUnitKey, int countDown, boolean needRemoveAd) {
        try {
            AdNativeAgent.getInstance().showAd(UnityPlayer.currentActivity, adUnitKey, countDown, needRemoveAd);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    /**
     * May remove an expired ad as a side effect, through isAdReady.
     */
    public static boolean isNativeAdReady(String adUnitKey) {
        return AdNativeAgent.getInstance().isAdReady(adUnitKey);
    }

    /**
     * The Runnable executes on the calling thread, because run() is invoked directly instead of
     * start(); the other callbacks below send from a new thread.
     */
    public static void showAdSuccess(String message) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UnityPlayer.UnitySendMessage(connectorName, "AdShowCallBack", message);
                } catch (NoClassDefFoundError e) {
                    Logger.e(e.toString());
                }
            }
        }).run();
    }

    /**
     * Sends the loaded-ad message revenue*network*unitId to AdRequestLoadedCallBack on a new
     * thread, so the SDK's load callback does not wait on the send.
     */
    public static void getAdRevenue(String message) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UnityPlayer.UnitySendMessage(connectorName, "AdRequestLoadedCallBack", message);
                } catch (NoClassDefFoundError e) {
                    Logger.e(e.toString());
                }
            }
        }).start();
    }

    /**
     * Carries key*code*message for a failed load to AdRequestErrorCallBack.
     */
    public static void loadAdError(String message) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UnityPlayer.UnitySendMessage(connectorName, "AdRequestErrorCallBack", message);
                } catch (NoClassDefFoundError e) {
                    Logger.e(e.toString());
                }
            }
        }).start();
    }

    /**
     * Carries revenue*network*unitId for a clicked ad to AdClickedCallBack.
     */
    public static void nativeAdClicked(String message) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UnityPlayer.UnitySendMessage(connectorName, "AdClickedCallBack", message);
                } catch (NoClassDefFoundError e) {
                    Logger.e(e.toString());
                }
            }
        }).start();
    }

    /**
     * Passes the caller's message unchanged to AdCloseCallBack on a new thread.
     */
    public static void closeAdView(String message) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UnityPlayer.UnitySendMessage(connectorName, "AdCloseCallBack", message);
                } catch (NoClassDefFoundError e) {
                    Logger.e(e.toString());
                }
            }
        }).start();
    }

    /**
     * Passes the caller's message unchanged to AdRemoveCallBack on a new thread.
     */
    public static void removeAd(String message) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UnityPlayer.UnitySendMessage(connectorName, "AdRemoveCallBack", message);
                } catch (NoClassDefFoundError e) {
                    Logger.e(e.toString());
                }
            }
        }).start();
    }

}
