package sg.bigo.ads.api;

/**
 * Stand-in for the Bigo ads SDK's AdConfig (an ad service, not rebuilt here): it keeps the app id.
 */
public class AdConfig {
    private final String appId;

    private AdConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private String appId;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(appId);
        }
    }
}
