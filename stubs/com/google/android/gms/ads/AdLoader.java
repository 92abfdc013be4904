// Stand-in for Google Mobile Ads' AdLoader (native ads), used because the ad SDK is an ad service
// that is not served here. It never fills: loadAds reports onAdFailedToLoad(3) (no fill) on the
// main looper, as the real SDK answers asynchronously. Only a test's deliverForTest(ad) hands a
// native ad to the listener; the load is over once as many ads as asked for were delivered.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class AdLoader {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;
    private boolean loading;
    private int pending;

    private final Runnable noFill = new Runnable() {
        @Override
        public void run() {
            loading = false;
            pending = 0;
            if (adListener != null) {
                adListener.onAdFailedToLoad(3);
            }
        }
    };

    /** Test hook: the loader built last (the app keeps its own in a local variable). */
    public static AdLoader lastForTest;

    private AdLoader(Builder builder) {
        lastForTest = this;
        this.nativeAdListener = builder.nativeAdListener;
        this.adListener = builder.adListener;
    }

    public void loadAds(AdRequest request, int maxNumberOfAds) {
        loading = true;
        pending = maxNumberOfAds;
        handler.post(noFill);
    }

    public boolean isLoading() {
        return loading;
    }

    /** Test hook: one native ad arrives, counted against the number loadAds asked for. */
    public void deliverForTest(UnifiedNativeAd ad) {
        if (pending > 0) {
            pending--;
        }
        if (pending == 0) {
            loading = false;
            handler.removeCallbacks(noFill);
        }
        if (nativeAdListener != null) {
            nativeAdListener.onUnifiedNativeAdLoaded(ad);
        }
    }

    public static final class Builder {

        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
