// Stand-in for Google Mobile Ads' AdView (banner), used because the ad SDK is an ad service that is
// not served here. It never fills: loadAd reports onAdFailedToLoad(3) (no fill) on the main looper,
// as the real SDK answers asynchronously. Only a test's performClickForTest() reports a click.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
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
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(3);
                }
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    /** Test hook: a click on the banner, which takes the user out of the app. */
    public void performClickForTest() {
        if (listener != null) {
            listener.onAdClicked();
            listener.onAdLeftApplication();
        }
    }
}
