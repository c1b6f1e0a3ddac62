package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here). It keeps the mediation
 * provider, logs under the tag "AppLovinSdk" and initialises at once, as no ad network is
 * reachable here.
 */
public class AppLovinSdk {
    private static final AppLovinSdk instance = new AppLovinSdk();

    private String mediationProvider;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }

    public void setMediationProvider(String mediationProvider) {
        Log.i("AppLovinSdk", "setMediationProvider " + mediationProvider);
        this.mediationProvider = mediationProvider;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        Log.i("AppLovinSdk", "initializeSdk");
        // The listener runs before initializeSdk returns, unlike the real SDK, which initialises
        // asynchronously.
        listener.onSdkInitialized(new AppLovinSdkConfiguration(instance.mediationProvider));
    }
}
