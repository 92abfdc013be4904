// Stand-in for Google Mobile Ads' UnifiedNativeAd, used because the ad SDK is an ad service that is
// not served here. Nothing ever creates one except a test (public constructor with the headline).
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {

    private final String headline;

    public UnifiedNativeAd(String headline) {
        this.headline = headline;
    }

    public String getHeadline() {
        return headline;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
