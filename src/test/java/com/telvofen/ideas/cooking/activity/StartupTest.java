/*
 * Covers startup in SplashActivity and MainActivity against the local content server: fetching and
 * storing the ads config, the splash delay, opening the main screen when the config can't be
 * fetched, the order loadAdsIfNeeded follows, the startup message dialog, and auto mode set from
 * the splash's extras. Config fetches are counted as recorded requests ending in .txt, read before
 * and after each step. idle advances the main looper's clock by a set number of milliseconds, and
 * the app singleton's ads model is read and reset directly between steps.
 */
package com.telvofen.ideas.cooking.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.*;
import android.content.pm.*;
import android.net.*;
import android.os.*;
import android.widget.*;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.*;
import app.home.*;
import com.google.gson.Gson;
import com.telvofen.ideas.cooking.*;
import com.telvofen.ideas.cooking.model.AdsModel;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowNetworkInfo;
import api.ApiManager;
import util.PrefsStore;

/** Launch, ads config, startup message and auto mode. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final PrefsStore prefs = PrefsStore.INSTANCE;

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Fragment top(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.child_fragment_container);
    }

    private static AdsModel ads() {
        return MyAppication.getInstance().getAdsModel();
    }

    /**
     * Calling TestServer.start also re-stores the server URL and clears the cached Retrofit
     * client, which undoes any redirect an earlier step made.
     */
    private static long txtRequests() throws Exception {
        return TestServer.start().requests().stream().filter(p -> p.endsWith(".txt")).count();
    }

    private static Activity splash(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static Intent opensMain(Activity splash) throws Exception {
        TestServer.waitFor("main", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void launchStoresAdsConfigAndOpensMainAfterDelay() throws Exception {
        long asked = txtRequests();
        Activity splash = splash(null);
        // The config arrives, and is stored both in memory and in preferences, before the splash
        // delay ends.
        TestServer.waitFor("config", () -> ads() != null);
        assertEquals(asked + 1, txtRequests());
        assertEquals("stand-in-native-id", ads().google.idNative);
        assertTrue(prefs.getString(app, prefs.adsKey()).contains("\"appUnitId\":\"stand-in-app-id\""));
        // Nothing starts after 1400 ms but main starts by 1500 ms, and after 2000 ms more no
        // second start has been recorded.
        idle(1400);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle(100);
        opensMain(splash);
        idle(2000);
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void failedOrOfflineConfigStillOpensMain() throws Exception {
        TestServer.start();
        // Points the app at an address where requests fail, so the config fetch fails and main
        // must still open.
        prefs.putString(app, prefs.baseUrlKey(), "http://127.0.0.1:1/");
        ApiManager.Instance.setRetrofit(null);
        opensMain(splash(null));
        long asked = txtRequests();
        // With the network reported disconnected, the splash opens main without fetching the
        // config, so the .txt count stays the same.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        opensMain(splash(null));
        assertEquals(asked, txtRequests());
    }

    @Test
    public void loadAdsIfNeededUsesMemoryThenStoredThenAsks() throws Exception {
        long asked = txtRequests();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.waitFor("config", () -> ads() != null);
        assertEquals(asked + 1, txtRequests());
        assertNotNull(prefs.getString(app, prefs.adsKey()));
        // The number of the activity's disposables serves as the count of requests it has started.
        int sent = main.getDisposables().size();
        AdsModel inMemory = ads();
        // The stored config now differs from the one in memory, and the in-memory model is kept.
        prefs.putString(app, prefs.adsKey(), "{\"msg\":{\"msg\":\"stored\"}}");
        main.loadAdsIfNeeded();
        assertSame(inMemory, ads());
        // With memory cleared, the stored JSON is parsed and no request is started.
        MyAppication.getInstance().setAdsModel(null);
        main.loadAdsIfNeeded();
        assertEquals("stored", ads().msg.msg);
        assertEquals(sent, main.getDisposables().size());
        MyAppication.getInstance().setAdsModel(null);
        // With neither in memory nor stored, a fetch starts, adding one disposable.
        prefs.putString(app, prefs.adsKey(), "");
        main.loadAdsIfNeeded();
        assertEquals(sent + 1, main.getDisposables().size());
    }

    private static MainActivity withMessage(String msg) throws Exception {
        TestServer.start();
        // Gson's lenient parsing accepts the unquoted keys and single quotes; msg is spliced in as
        // given, so it must not contain a quote.
        MyAppication.getInstance().setAdsModel(new Gson().fromJson("{msg:{msg:'" + msg + "',btnPos:Update,btnNega:Later,pkg:'a.b'}}", AdsModel.class));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        return main;
    }

    private static Uri click(MainActivity main, int which, String label) {
        // The dialog is found as a DialogFragment under the tag "dialog".
        AlertDialog dialog = (AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertEquals("New version", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(label, dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        idle(0);
        Intent next = shadowOf(main).getNextStartedActivity();
        // Returns the data of the intent the click started, or null if it started none.
        return next == null ? null : next.getData();
    }

    @Test
    public void startupMessageShowsDialogWhoseButtonsOpenStoreOrHome() throws Exception {
        // A blank message raises no dialog and home shows at once, whereas a real message holds
        // home back until the dialog is dismissed.
        assertTrue(top(withMessage("  ")) instanceof HomeFragment);
        MainActivity main = withMessage("New version");
        assertNull(top(main));
        assertNull(click(main, AlertDialog.BUTTON_NEGATIVE, "Later"));
        assertTrue(top(main) instanceof HomeFragment);
        main = withMessage("New version");
        // With an empty package, Update just dismisses the dialog and shows home.
        ads().msg.pkg = "";
        assertNull(click(main, AlertDialog.BUTTON_POSITIVE, "Update"));
        assertTrue(top(main) instanceof HomeFragment);

        main = withMessage("New version");
        assertEquals(Uri.parse("market://details?id=a.b"), click(main, AlertDialog.BUTTON_POSITIVE, "Update"));
        assertTrue(main.isFinishing());

        // With checkActivities on, starting an intent no activity resolves fails, so the market
        // link fails and the click falls back to the web store URL, which the added browser entry
        // resolves.
        shadowOf((Application) app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=a.b"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        main = withMessage("New version");
        assertEquals(web.getData(), click(main, AlertDialog.BUTTON_POSITIVE, "Update"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void autoModeSchedulesExitAndOpensFirstRecipeCategory() throws Exception {
        TestServer.start();
        // With these extras the splash sets auto mode and a delay of 7 minutes on the app
        // singleton.
        Activity splash = splash(new Intent().putExtra("tudong", true).putExtra("timeTuDong", 7));
        assertTrue(MyAppication.getInstance().isAutoMode());
        assertEquals(7, MyAppication.getInstance().getDelayMinutes());
        Intent next = opensMain(splash);
        long now = SystemClock.uptimeMillis();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // MainActivity schedules a task 7 × 60,000 = 420,000 ms after the clock time read just
        // before it was built.
        assertEquals(Duration.ofMillis(now + 7 * 60_000), shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime());
        TestServer.waitFor("first category", () -> top(main) instanceof RecipesListFragment);
        // In auto mode the first category, id 1 and titled "Salads", opens after the category list
        // for the Healthy Recipes topic has been requested.
        assertEquals(1, top(main).getArguments().getInt("recipes_category_id"));
        assertEquals("Salads", main.toolbarTitle.getText().toString());
        assertTrue(TestServer.start().requests().stream().anyMatch(p -> p.endsWith("get_list_category?topic=Healthy Recipes")));
    }
}
