/*
 * Startup screen. It seeds the install count, resets the action count, reads auto-mode settings
 * from intent extras and starts the initial data load in the network base class. When that load
 * reports through cacheData, loadAds tries to fill the app's native ad list up to five with an
 * AdLoader. In non-auto mode navigation to MainActivity is scheduled at once; in auto mode it
 * waits until the ads finish, fail or need no loading. An ads configuration error also navigates.
 */
package com.telvofen.ideas.cooking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.telvofen.ideas.cooking.MyAppication;
import com.telvofen.ideas.cooking.R;
import com.telvofen.ideas.cooking.model.AdsModel;

import kotlin.text.StringsKt;

import ui.network.NetworkActivity;

import util.AppUtils;
import util.PrefsStore;

public final class SplashActivity extends NetworkActivity {

   @Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    // Sets the install count to 2 only when the stored count is 0, so later launches keep their
    // count.
    if(PrefsStore.INSTANCE.getInt(this, PrefsStore.INSTANCE.installCountKey()) == 0)
        PrefsStore.INSTANCE.putInt(this, PrefsStore.INSTANCE.installCountKey(), 2);
    PrefsStore.INSTANCE.putInt(this, PrefsStore.INSTANCE.actionCountKey(), 0);
    loadInitialData();
    // The auto-mode flag and delay are read only when the "tudong" extra is present.
    if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().get("tudong") != null) {
        if(MyAppication.getInstance() != null) MyAppication.getInstance().setAutoMode(getIntent().getExtras().getBoolean("tudong"));
        if(MyAppication.getInstance() != null) MyAppication.getInstance().setDelayMinutes(getIntent().getExtras().getInt("timeTuDong"));
    }
}


    private void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public final void navigateToMain() {
        // Navigation happens 1500 ms later through a Handler, leaving the splash visible briefly.
        new Handler().postDelayed(new Runnable() {
            @Override public final void run() {
                goToMain();
            }
        }, 1500L);
    }

    /**
     * Moves on only in auto mode; in non-auto mode navigation was already scheduled in loadAds.
     */
    private final void maybeProceed(boolean autoMode) {
        if (autoMode) navigateToMain();
    }

    private final void loadAds(boolean autoMode) {
        // Non-auto mode schedules navigation right away but still goes on to preload native ads.
        if (!autoMode) navigateToMain();

        if (AppUtils.INSTANCE.isNetworkAvailable(this)) {
            MyAppication app = MyAppication.getInstance();
            Boolean adReady = app == null ? null : app.isAdReady();
            if (adReady && app.getAdsModel() != null) {
                AdsModel.AdIdModel google = app.getAdsModel().google;
                if (google != null) {
                    String idNative = google.idNative;
                    if (idNative != null && !StringsKt.isBlank(idNative)) {
                        // Five cached ads already fill the list, so no new request is made.
                        if (app.getNativeAds() != null && app.getNativeAds().size() == 5) {
                            maybeProceed(autoMode);
                            return;
                        }
                        AdLoader.Builder builder = new AdLoader.Builder(this, idNative);
                        // Holds the loader so the native ad callback can ask whether more ads are pending
                        final AdLoader[] adLoaderHolder = new AdLoader[1];
                        AdListener adListener = new AdListener() {

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                maybeProceed(autoMode);
                            }
                        };
                        AdLoader adLoader = builder.forUnifiedNativeAd(ad -> onNativeAdLoaded(adLoaderHolder, autoMode, ad)).withAdListener(adListener).build();
                        adLoaderHolder[0] = adLoader;
                        if (adLoader != null)
                            adLoader.loadAds(new AdRequest.Builder().build(), 5);
                        return;
                    }
                }
            }
        }
        maybeProceed(autoMode);
    }

    /**
     * Appends each loaded ad to the app's list; navigation happens only after the loader reports
     * that no more ads of the batch are pending.
     */
    private void onNativeAdLoaded(AdLoader[] adLoader, boolean autoMode, UnifiedNativeAd ad) {
        MyAppication app = MyAppication.getInstance();
        if (app != null && app.getNativeAds() != null) app.getNativeAds().add(ad);
        if (!adLoader[0].isLoading()) maybeProceed(autoMode);
    }

    @Override
    public void logAdsConfigError() {
        super.logAdsConfigError();
        navigateToMain();
    }

    /**
     * Ad loading starts only after the initial data has been cached, so the ads model is available
     * to loadAds.
     */
    @Override
    public void cacheData(String url, String data) {
        super.cacheData(url, data);
        MyAppication app = MyAppication.getInstance();
        Boolean autoMode = app == null ? null : app.isAutoMode();
        loadAds(autoMode);
    }
}
