// Stand-in for Google Mobile Ads' AdListener, used because the ad SDK is an ad service that is not
// served here: the callbacks the callers override, all empty.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClicked() {
    }

    public void onAdOpened() {
    }
}
