// Stand-in for Google Mobile Ads' InterstitialAd, used because the ad SDK is an ad service that is
// not served here. It never fills: loadAd reports onAdFailedToLoad(3) (no fill) on the main looper,
// as the real SDK answers asynchronously, and isLoaded() stays false. Only a test's own calls make
// it loaded (setLoadedForTest), click it (performClickForTest) or close it (closeForTest).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loading;
    private boolean loaded;
    private String adUnitId;

    /** Test hook: the interstitial created last (the app keeps its own in a private field). */
    public static InterstitialAd lastForTest;

    public InterstitialAd(Context context) {
        lastForTest = this;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (listener != null) {
                    listener.onAdFailedToLoad(3);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Shows the ad only when it is loaded; showing uses it up. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdOpened();
        }
    }

    /** Test hook: as if an ad had been filled (true) or used up (false). */
    public void setLoadedForTest(boolean loaded) {
        this.loaded = loaded;
    }

    /** Test hook: a click on the shown ad, which takes the user out of the app. */
    public void performClickForTest() {
        if (listener != null) {
            listener.onAdClicked();
            listener.onAdLeftApplication();
        }
    }

    /** Test hook: the user closes the shown ad. */
    public void closeForTest() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
