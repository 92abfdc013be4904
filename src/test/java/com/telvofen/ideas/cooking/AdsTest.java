/*
 * Drives MyAppication's ad logic with Robolectric. showAd is paced by the action count and the
 * time since the last interstitial, and an ad-click limit turns ads off until an interval has
 * passed. The tests also cover footer banners and interstitials on detail screens, native ad
 * loading on the splash screen, and resetting the action counter and adding to it by image taps.
 * setUp starts the content server, clears the ad classes' lastForTest hooks, and stores an ads
 * config whose idFull and idFooter values are checked later. The ad classes' test hooks, such as
 * setLoadedForTest, performClickForTest, closeForTest and deliverForTest, play ad events in a
 * chosen order.
 */
package com.telvofen.ideas.cooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.telvofen.ideas.cooking.activity.MainActivity;
import com.telvofen.ideas.cooking.activity.NewsDetailsActivity;
import com.telvofen.ideas.cooking.activity.RecipesDetailActivity;
import com.telvofen.ideas.cooking.activity.SplashActivity;
import com.telvofen.ideas.cooking.model.Detail;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import util.DetailTypes;
import util.PrefsStore;

/** Ad pacing, click limits, banners and native ads with the stand-in ad SDK. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private static final PrefsStore P = PrefsStore.INSTANCE;
    /**
     * The callback records each closed and proceed call in order, so tests can assert the exact
     * sequence.
     */
    private final List<String> calls = new ArrayList<>();
    private final MyAppication.ActionCallback cb = new MyAppication.ActionCallback() {
        public void onAdClosed() { calls.add("closed"); }
        public void onProceed() { calls.add("proceed"); }
    };
    private MyAppication app;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        app = MyAppication.getInstance();
        // Cleared so that a test sees only the ad or loader its own screen creates; null
        // afterwards means none was created.
        InterstitialAd.lastForTest = null;
        AdLoader.lastForTest = null;
        P.putString(app, P.adsKey(), "{\"google\":{\"appUnitId\":\"app\",\"idFull\":\"full\",\"idFooter\":\"foot\"}}");
    }

    /**
     * Puts the id under the extra key that the screen reads, optionally adds the reset-count
     * extra, and waits until the loading dialog is gone so the detail and its ad setup have
     * finished.
     */
    private <T extends Activity> T open(Class<T> type, int id, boolean reset) throws Exception {
        Intent i = new Intent(app, type).putExtra(type == NewsDetailsActivity.class ? "news_detail_id" : "recipes_detail_id", id);
        if (reset) i.putExtra(DetailTypes.INSTANCE.resetCountExtraKey(), true);
        T a = Robolectric.buildActivity(type, i).setup().get();
        TestServer.waitFor("the detail", () -> a.findViewById(R.id.loadingDialog).getVisibility() == View.GONE);
        return a;
    }

    private static ViewGroup banner(Activity a) { return a.findViewById(R.id.banner_container); }

    private int count() { return P.getInt(app, P.actionCountKey()); }

    /**
     * Backdates the last interstitial time by ms, so tests can put the gap just under or exactly
     * at 120000 ms.
     */
    private void lastShownAgo(long ms) { P.putLong(app, P.lastInterstitialTimeKey(), System.currentTimeMillis() - ms); }

    @Test
    public void interstitialShowsOnThirdActionAfterTwoMinutesAndLoadsNextOnClose() throws Exception {
        open(RecipesDetailActivity.class, 1001, false);
        InterstitialAd ad = InterstitialAd.lastForTest;
        ad.setLoadedForTest(true);
        // A gap of 120000 ms is long enough to show an ad, and the count starts at 0 here.
        lastShownAgo(120_000);
        app.showAd(cb);
        app.showAd(cb);
        // The first two actions stay below three and close at once. The third, with a loaded ad,
        // shows it and calls onProceed, sets the count back to 0 and stamps the show time.
        assertEquals(List.of("closed", "closed"), calls);
        app.showAd(cb);
        assertEquals(List.of("closed", "closed", "proceed"), calls);
        assertFalse(ad.isLoaded());
        assertEquals(0, count());
        assertTrue(P.getLong(app, P.lastInterstitialTimeKey()) >= System.currentTimeMillis() - 1000);
        // Closing the shown ad reports closed and starts loading the next ad.
        ad.closeForTest();
        assertEquals("closed", calls.get(3));
        assertTrue(ad.isLoading());
    }

    @Test
    public void showAdAsksForAnAdAndClosesAtOnceWhenTooSoonNotLoadedOrAdsOff() throws Exception {
        open(RecipesDetailActivity.class, 1001, false);
        InterstitialAd ad = InterstitialAd.lastForTest;
        // Three cases each close at once: count 5 with only 119000 ms passed, enough time with no
        // ad loaded (which starts a load), and ads turned off by three clicks. None of them resets
        // the count, so each call adds one and 5 becomes 8.
        P.putInt(app, P.actionCountKey(), 5);
        ad.setLoadedForTest(true);
        lastShownAgo(119_000);
        app.showAd(cb);
        lastShownAgo(120_000);
        ad.setLoadedForTest(false);
        app.showAd(cb);
        assertTrue(ad.isLoading());
        ad.setLoadedForTest(true);
        for (int i = 0; i < 3; i++) ad.performClickForTest();
        app.showAd(cb);
        assertEquals(List.of("closed", "closed", "closed"), calls);
        assertEquals(8, count());
    }

    @Test
    public void threeAdClicksTurnAdsOffUntilTheIntervalHasPassed() throws Exception {
        RecipesDetailActivity a = open(RecipesDetailActivity.class, 1001, false);
        InterstitialAd ad = InterstitialAd.lastForTest;
        // Two interstitial clicks leave ads on. The third click, made on the banner, reaches the
        // limit, turns ads off and hides the banner, so both ad kinds share one click count.
        ad.performClickForTest();
        ad.performClickForTest();
        assertTrue(app.isAdReady());
        ((AdView) banner(a).getChildAt(0)).performClickForTest();
        assertFalse(app.isAdReady());
        assertEquals(View.GONE, banner(a).getVisibility());
        long now = Calendar.getInstance().getTimeInMillis(), interval = DetailTypes.INSTANCE.adClickResetInterval();
        // A last click 60000 ms inside the reset interval keeps ads off when refreshAdReady runs.
        P.putLong(app, P.lastAdClickTimeKey(), now - interval + 60_000);
        app.refreshAdReady();
        assertFalse(app.isAdReady());
        // Once the interval has passed, the next click starts the count again at 1 and ads are
        // ready once more.
        P.putLong(app, P.lastAdClickTimeKey(), now - interval - 1000);
        ad.performClickForTest();
        assertEquals(1, P.getInt(app, P.adClickCountKey()));
        assertTrue(app.isAdReady());
    }

    @Test
    public void detailScreenAddsFooterBannerSetsUpInterstitialAndHidesAfterThirdClick() throws Exception {
        NewsDetailsActivity a = open(NewsDetailsActivity.class, 5001, false);
        AdView b = (AdView) banner(a).getChildAt(0);
        assertEquals(View.VISIBLE, banner(a).getVisibility());
        // The banner takes idFooter and the interstitial takes idFull from the config stored in
        // setUp.
        assertEquals("foot", b.getAdUnitId());
        assertEquals("full", InterstitialAd.lastForTest.getAdUnitId());
        for (int i = 0; i < 3; i++) b.performClickForTest();
        assertEquals(View.GONE, banner(a).getVisibility());
        assertFalse(app.isAdReady());
    }

    @Test
    public void noBannerNorInterstitialWhenAdsOffOrOffline() throws Exception {
        // Three clicks, the last one just now, turn ads off before the screen opens, so no banner
        // view is added and no interstitial is created.
        P.putInt(app, P.adClickCountKey(), 3);
        P.putLong(app, P.lastAdClickTimeKey(), Calendar.getInstance().getTimeInMillis());
        app.refreshAdReady();
        RecipesDetailActivity r = open(RecipesDetailActivity.class, 1001, false);
        assertEquals(View.GONE, banner(r).getVisibility());
        assertEquals(0, banner(r).getChildCount());
        assertNull(InterstitialAd.lastForTest);
        // Ads are turned back on for the news case, which loads from a stored Detail because no
        // active network is reported; offline, the banner still stays empty.
        app.setAdReady(true);
        Detail d = new Detail();
        d.id = 5001;
        app.getDatabase().addDetail(d);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        NewsDetailsActivity n = open(NewsDetailsActivity.class, 5001, false);
        assertEquals(View.GONE, banner(n).getVisibility());
        assertEquals(0, banner(n).getChildCount());
    }

    private SplashActivity splash(boolean toMain) {
        return Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("tudong", toMain)).setup().get();
    }

    @Test
    public void splashAsksForFiveNativeAdsKeepsThemAndGoesOn() throws Exception {
        // Work posted to the main thread runs only when triggerActions is called on this
        // scheduler. The loop polls up to 1000 times, 10 ms apart, until the splash has created
        // its AdLoader, and the finally block restores the default scheduler for other tests.
        TestScheduler main = new TestScheduler();
        RxAndroidPlugins.setMainThreadSchedulerHandler(x -> main);
        SplashActivity s;
        try {
            s = splash(true);
            for (int i = 0; i < 1000 && AdLoader.lastForTest == null; i++) {
                Thread.sleep(10);
                main.triggerActions();
            }
        } finally {
            RxAndroidPlugins.reset();
        }
        AdLoader loader = AdLoader.lastForTest;
        UnifiedNativeAd first = new UnifiedNativeAd("a");
        loader.deliverForTest(first);
        // After four ads the loader is still loading; the fifth completes the set, and the ads are
        // kept in delivery order.
        for (int i = 0; i < 3; i++) loader.deliverForTest(new UnifiedNativeAd("b"));
        assertTrue(loader.isLoading());
        loader.deliverForTest(new UnifiedNativeAd("c"));
        assertEquals(5, app.getNativeAds().size());
        assertEquals(first, app.getNativeAds().get(0));
        // Once five ads are kept, the splash goes on and starts the next activity.
        TestServer.waitFor("the main screen", () -> shadowOf(s).peekNextStartedActivity() != null);
    }

    @Test
    public void splashGoesToMainWhenNativeAdsFail() throws Exception {
        SplashActivity s = splash(true);
        TestServer.waitFor("the main screen", () -> shadowOf(s).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        // With no ads delivered, a loader was still created and no ads are kept, yet the splash
        // still opens MainActivity.
        assertTrue(AdLoader.lastForTest != null && app.getNativeAds().isEmpty());
    }

    /**
     * Sets the count to 5, opens the screen with the reset extra, and records the count after
     * opening and after each of three image taps. The count is set to 3 just before the third tap.
     */
    private List<Integer> resetAndTap(Class<? extends Activity> type, int id, int image) throws Exception {
        P.putInt(app, P.actionCountKey(), 5);
        View v = open(type, id, true).findViewById(image);
        List<Integer> counts = new ArrayList<>(List.of(count()));
        for (int i = 0; i < 3; i++) {
            if (i == 2) P.putInt(app, P.actionCountKey(), 3);
            v.performClick();
            counts.add(count());
        }
        return counts;
    }

    @Test
    public void imageTapAddsTwoActionsBelowThreeAndResetExtraClearsCount() throws Exception {
        // The reset extra gives 0, and each tap below three adds two, 0 to 2 to 4. A tap at 3 adds
        // nothing, so the count stays 3.
        assertEquals(List.of(0, 2, 4, 3), resetAndTap(RecipesDetailActivity.class, 1001, R.id.imv_recipes));
        assertEquals(List.of(0, 2, 4, 3), resetAndTap(NewsDetailsActivity.class, 5001, R.id.imv_news));
    }
}
