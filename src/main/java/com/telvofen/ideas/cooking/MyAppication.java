/*
 * Application-wide singleton that owns the bookmark database, the ad settings model and a single
 * interstitial ad. On start it assembles the API base and backup URLs from strings returned by the
 * native library and stores the base URL in preferences if none is stored yet. Each showAd call
 * counts one user action in preferences. An interstitial is shown only once three actions have
 * built up, two minutes have passed and adReady holds. adReady turns false after three ad clicks
 * inside the click reset interval, and setUpInterstitialAd must have run while adReady was true
 * before anything can be shown.
 */
package com.telvofen.ideas.cooking;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.telvofen.ideas.cooking.model.AdsModel;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import util.AppUtils;
import util.DetailTypes;
import util.PrefsStore;

import database.DatabaseHelper;

import api.ApiManager;

import java.util.ArrayList;
import java.util.Calendar;

public final class MyAppication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null until the Application has been created.
	 */
	private static MyAppication instance = null;

	private ActionCallback adCloseListener;
	private AdsModel adsModel;
	/**
	 * Minutes MainActivity waits before exiting the app when autoMode is on; defaults to 5.
	 */
	private int delayMinutes = 5;
	/**
	 * Recomputed by refreshAdReady and by NewsDetailsActivity.updateBannerVisibility from the
	 * persisted ad click count; gates both interstitial setup and showing.
	 */
	private boolean adReady;
	/**
	 * Lets a failed interstitial load be retried only once; showAd clears it again when it shows
	 * an ad.
	 */
	private boolean adFailed;
	private boolean autoMode;
	private DatabaseHelper database;
	/**
	 * The getter hands out this same list, so all callers share and change one collection.
	 */
	private final ArrayList<UnifiedNativeAd> nativeAds = new ArrayList<>();

	public final AdsModel getAdsModel() {
		return this.adsModel;
	}

	public final void setAdsModel(AdsModel adsModel) {
		this.adsModel = adsModel;
	}

	public final DatabaseHelper getDatabase() {
		return this.database;
	}

	public final boolean isAdReady() {
		return this.adReady;
	}

	public final void setAdReady(boolean adReady) {
		this.adReady = adReady;
	}

	public final ArrayList<UnifiedNativeAd> getNativeAds() {
		return this.nativeAds;
	}

	public final int getDelayMinutes() {
		return this.delayMinutes;
	}

	public final void setDelayMinutes(int delayMinutes) {
		this.delayMinutes = delayMinutes;
	}

	public final boolean isAutoMode() {
		return this.autoMode;
	}

	public final void setAutoMode(boolean autoMode) {
		this.autoMode = autoMode;
	}

	static {
		// Runs when the class loads, before onCreate, so the native methods below can be called
		// from onCreate.
		System.loadLibrary("adadss");
	}

	private InterstitialAd interstitialAd;

	public static final MyAppication getInstance() {
		return instance;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed in attachBaseContext so that secondary dex files are available before onCreate
		// runs.
		MultiDex.install(this);
	}

	// An interstitial is due after at least three actions and two minutes since the last one.
	private final boolean shouldShowAd() {
		boolean show = false;

		// For example, an ad last shown 90 s ago gives 90000 ms, below the 120000 ms threshold, so
		// no ad is due.
		long timeElapsed =
				System.currentTimeMillis() - PrefsStore.INSTANCE.getLong(this, PrefsStore.INSTANCE.lastInterstitialTimeKey());

		InterstitialAd ad = this.interstitialAd;
		if (ad != null) {
			if (ad.isLoaded()) {
				int currentCount = PrefsStore.INSTANCE.getInt(this, PrefsStore.INSTANCE.actionCountKey());
				if (currentCount >= 3 && timeElapsed >= 2 * 60 * 1000L && this.adReady) {
					show = true;
				}
			}
		}

		return show;
	}

	/**
	 * Requests an ad only when one is neither loading nor loaded, so repeated calls never stack up
	 * requests.
	 */
	private final void loadInterstitialAd() {
		if (this.interstitialAd != null) {
			if (!interstitialAd.isLoading()) {
				if (!interstitialAd.isLoaded()) {
					AdRequest adRequest = new AdRequest.Builder().build();
					interstitialAd.loadAd(adRequest);
				}
			}
		}
	}

	public final void refreshAdReady() {
		int clickCount = PrefsStore.INSTANCE.getInt(this, PrefsStore.INSTANCE.adClickCountKey());
		long lastClickTime =
				PrefsStore.INSTANCE.getLong(this, PrefsStore.INSTANCE.lastAdClickTimeKey());

		long currentTime = Calendar.getInstance().getTimeInMillis();
		// With count 3 and the last click inside the interval, ads are turned off; once the
		// interval has passed, the count is zeroed and adReady becomes true again.
		if (currentTime - lastClickTime > DetailTypes.INSTANCE.adClickResetInterval()) {
			PrefsStore.INSTANCE.putInt(this, PrefsStore.INSTANCE.adClickCountKey(), 0);
		} else if (clickCount >= 3) {
			this.adReady = false;
			return;
		}

		this.adReady = true;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		database = new DatabaseHelper(getApplicationContext());

		ApiManager api = ApiManager.Instance;
		// The backup URL on the next lines follows the same pattern with a different pair of
		// native strings.
		String baseUrl = start() + DetailTypes.INSTANCE.urlPart() + DetailTypes.INSTANCE.urlPart() + apdung() + "." + api.joinKeyPartsB(AppUtils.INSTANCE.decode(ghhdfgd())) + "." + duoi() + DetailTypes.INSTANCE.urlPart();
		api.setBaseUrl(baseUrl);
		String backupUrl = start() + DetailTypes.INSTANCE.urlPart() + DetailTypes.INSTANCE.urlPart() + apdung() + "." + api.joinKeyPartsA(AppUtils.INSTANCE.decode(sdfsdfsdg())) + "." + endlin() + DetailTypes.INSTANCE.urlPart();
		api.setBackupUrl(backupUrl);
		CharSequence storedBaseUrl = PrefsStore.INSTANCE.getString(this, PrefsStore.INSTANCE.baseUrlKey());
		// The stored value is written only when empty, so a base URL already in preferences is
		// kept across restarts.
		if (storedBaseUrl == null || storedBaseUrl.length() == 0) {
			PrefsStore.INSTANCE.putString(this, PrefsStore.INSTANCE.baseUrlKey(), api.getBaseUrl());
		}
		refreshAdReady();
	}

	public final void showAd(ActionCallback adCloseListener) {
		// The current call counts before the check, so the third action after a reset can already
		// show an ad.
		int currentCount = PrefsStore.INSTANCE.getInt(this, PrefsStore.INSTANCE.actionCountKey());
		PrefsStore.INSTANCE.putInt(this, PrefsStore.INSTANCE.actionCountKey(), currentCount + 1);
		refreshAdReady();
		if (this.shouldShowAd()) {
			this.adFailed = false;
			this.adCloseListener = adCloseListener;
			InterstitialAd current = this.interstitialAd;
			if (current != null) {
				current.show();
			}

			// The caller is told to proceed as soon as show() is called, and the ad listener later
			// forwards onAdClosed to the same callback when the ad closes.
			adCloseListener.onProceed();
			// Resets the action count and restarts the two-minute wait from now.
			PrefsStore.INSTANCE.putInt(this, PrefsStore.INSTANCE.actionCountKey(), 0);
			PrefsStore.INSTANCE.putLong(this, PrefsStore.INSTANCE.lastInterstitialTimeKey(), System.currentTimeMillis());
		} else {
			// No ad is due, so the next one is preloaded and the caller continues at once through
			// onAdClosed.
			this.loadInterstitialAd();
			adCloseListener.onAdClosed();
		}
	}

	public final void setUpInterstitialAd(Context context) {
		if (!this.adReady) {
			return;
		}
		if (this.adsModel != null && this.adsModel.google != null && this.adsModel.google.appUnitId != null) {
			// On first setup the last-shown time is set to now, so the first interstitial also
			// waits two minutes.
			if (PrefsStore.INSTANCE.getLong(this, PrefsStore.INSTANCE.lastInterstitialTimeKey()) == 0L) {
				PrefsStore.INSTANCE
					.putLong(this, PrefsStore.INSTANCE.lastInterstitialTimeKey(), System.currentTimeMillis());
			}

			// The ad is created and given a listener only once; later calls only do the timestamp
			// check above.
			if (this.interstitialAd == null) {
				MobileAds.initialize(context, this.adsModel.google.appUnitId);
				this.interstitialAd = new InterstitialAd(context);

				String fullAdUnitId;
				if (adsModel != null && adsModel.google != null) {
					fullAdUnitId = adsModel.google.idFull;
				} else {
					fullAdUnitId = null;
				}

				interstitialAd.setAdUnitId(fullAdUnitId);
				if (this.interstitialAd != null) {
					interstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							super.onAdClosed();
							if (adCloseListener != null) {
								adCloseListener.onAdClosed();
							}

							loadInterstitialAd();
						}

						@Override
						public void onAdFailedToLoad(int errorCode) {
							super.onAdFailedToLoad(errorCode);
							// Retries at most once until showAd resets adFailed.
							if (!adFailed) {
								adFailed = true;
								loadInterstitialAd();
							}
						}

						@Override
						public void onAdClicked() {
							super.onAdClicked();
							// The first refresh zeroes an expired count before the increment; the
							// second turns ads off once the new count reaches 3.
							MyAppication.this.refreshAdReady();
							int clickCount = PrefsStore.INSTANCE.getInt(MyAppication.this, PrefsStore.INSTANCE.adClickCountKey());
							PrefsStore.INSTANCE
									.putInt(MyAppication.this, PrefsStore.INSTANCE.adClickCountKey(), clickCount + 1);
							PrefsStore.INSTANCE.putLong(MyAppication.this, PrefsStore.INSTANCE.lastAdClickTimeKey(), Calendar.getInstance().getTimeInMillis());
							MyAppication.this.refreshAdReady();
						}
					});
				}

				this.loadInterstitialAd();
			}
		}
	}

	/**
	 * onCreate uses start, apdung, ghhdfgd, duoi, sdfsdfsdg and endlin to build the URLs.
	 */
	public final native String apdung();

	public final native String ghhdfgd();

	public final native String duoi();

	public final native String sdfsdfsdg();

	public final native String quangcao();

	public final native String endlin();

	public final native String iphone();

	public final native String ungdung();

	public final native String start();

	/**
	 * onProceed fires when an interstitial is shown; onAdClosed fires when no ad is due or when a
	 * shown ad is closed.
	 */
	public interface ActionCallback {

		void onAdClosed();

		void onProceed();
	}
}
