package com.applovin.sdk;

/**
 * Stand-in for AppLovin's SDK configuration (an ad service, not rebuilt here): it names the
 * mediation provider that the SDK was initialised with.
 */
public class AppLovinSdkConfiguration {
    private final String mediationProvider;

    AppLovinSdkConfiguration(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    @Override
    public String toString() {
        return "AppLovinSdkConfiguration{mediationProvider=" + mediationProvider + "}";
    }
}
