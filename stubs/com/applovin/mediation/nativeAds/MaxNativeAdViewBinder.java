package com.applovin.mediation.nativeAds;

/**
 * Stand-in for AppLovin's MaxNativeAdViewBinder (an ad service, not rebuilt here): the layout and
 * the ids of the views that a fill's texts go into. The stand-in's fills have no icon, rating,
 * media or options content, so those ids are taken and not kept.
 */
public class MaxNativeAdViewBinder {
    final int layoutResourceId;
    int titleTextViewId;
    int bodyTextViewId;
    int advertiserTextViewId;
    int callToActionButtonId;

    private MaxNativeAdViewBinder(int layoutResourceId) {
        this.layoutResourceId = layoutResourceId;
    }

    public static class Builder {
        private final MaxNativeAdViewBinder binder;

        public Builder(int layoutResourceId) {
            binder = new MaxNativeAdViewBinder(layoutResourceId);
        }

        public Builder setTitleTextViewId(int id) {
            binder.titleTextViewId = id;
            return this;
        }

        public Builder setBodyTextViewId(int id) {
            binder.bodyTextViewId = id;
            return this;
        }

        public Builder setAdvertiserTextViewId(int id) {
            binder.advertiserTextViewId = id;
            return this;
        }

        public Builder setCallToActionButtonId(int id) {
            binder.callToActionButtonId = id;
            return this;
        }

        public Builder setStarRatingContentViewGroupId(int id) {
            return this;
        }

        public Builder setIconImageViewId(int id) {
            return this;
        }

        public Builder setMediaContentViewGroupId(int id) {
            return this;
        }

        public Builder setOptionsContentViewGroupId(int id) {
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return binder;
        }
    }
}
