/*
 * Exercises the recipe and news detail screens and the bookmarks list with Robolectric. A detail
 * loads from the content server, or from DatabaseHelper when it is already bookmarked, renders
 * into a WebView, loads its image through Glide, saves only once, and shows an error on failure.
 * Dialogs are found by the fragment tag "dialog", read, and closed with a chosen button. Requests
 * are counted only from the mark serve() sets, so traffic from earlier tests is skipped. The
 * bookmark tests open BookmarkFragment inside MainActivity and check the grid, taps, confirmed
 * deletion and the empty state.
 */
package com.telvofen.ideas.cooking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.SingleRequest;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.telvofen.ideas.cooking.activity.MainActivity;
import com.telvofen.ideas.cooking.activity.NewsDetailsActivity;
import com.telvofen.ideas.cooking.activity.RecipesDetailActivity;
import com.telvofen.ideas.cooking.model.AdsModel;
import com.telvofen.ideas.cooking.model.Detail;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.ApiManager;
import app.home.BookmarkFragment;
import database.DatabaseHelper;
import server.ContentServer;
import util.PrefsStore;

/** Recipe and news detail screens and the bookmarks screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DetailBookmarkTest {
    /**
     * These are the DialogInterface button ids: -1 for positive and -2 for negative.
     */
    private static final int OK = -1, NO = -2;
    private static final String RECIPE = "recipes_detail_id", NEWS = "news_detail_id";
    private final MyAppication app = MyAppication.getInstance();
    private final DatabaseHelper db = app.getDatabase();

    private Activity open(String key, int id) {
        Class<? extends Activity> type = key.equals(RECIPE) ? RecipesDetailActivity.class : NewsDetailsActivity.class;
        return Robolectric.buildActivity(type, new Intent(app, type).putExtra(key, id)).setup().get();
    }

    /**
     * Waits until the WebView has received HTML through loadDataWithBaseURL, then returns that
     * HTML from Robolectric's shadow.
     */
    private static String html(Activity a, int web) throws Exception {
        WebView view = a.findViewById(web);
        TestServer.waitFor("the page", () -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Clicks the given button and returns the dialog's message. It then waits for the fragment to
     * go, so a later call cannot find this same dialog.
     */
    private static String closeDialog(Activity activity, int button) throws Exception {
        AppCompatActivity a = (AppCompatActivity) activity;
        TestServer.waitFor("a dialog", () -> a.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        AlertDialog d = (AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        String message = text(d.findViewById(android.R.id.message));
        d.getButton(button).performClick();
        TestServer.waitFor("the dialog to close", () -> a.getSupportFragmentManager().findFragmentByTag("dialog") == null);
        return message;
    }

    /**
     * Reads the model of the Glide request on the ImageView from SingleRequest's private field;
     * the model is a URL string or a drawable resource id.
     */
    private static Object glideModel(Activity a, int image) throws Exception {
        Field model = SingleRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        return model.get(new DrawableImageViewTarget(a.findViewById(image)).getRequest());
    }

    private ContentServer server;
    private int seen;

    private void serve() throws Exception {
        server = TestServer.start();
        seen = server.requests().size();
    }

    /**
     * Counts the requests made after serve() set its mark whose path contains the given text.
     */
    private long asked(String what) {
        return server.requests().stream().skip(seen).filter(r -> r.contains(what)).count();
    }

    /**
     * Writes a Detail row directly; as the save tests assert, a saved recipe has type 1 and a
     * saved news item type 2.
     */
    private void store(int id, String name, String image, int type) {
        Detail d = new Detail();
        d.id = id;
        d.name = name;
        d.image = image;
        d.type = type;
        db.addDetail(d);
    }

    @Test
    public void recipeIsShownFromServerAndSavedOnce() throws Exception {
        serve();
        Activity a = open(RECIPE, 1001);
        String page = html(a, R.id.webview_detail);
        // Exactly one eat_detail request is made for the id.
        assertEquals(1, asked("/eat_detail?id=1001"));
        for (String part : new String[]{"<h1>Greek Salad</h1>", "feta with olive oil", "<li>1 cucumber</li>", "15 minutes", "210 kcal"})
            assertTrue(part, page.contains(part));
        assertEquals("Greek Salad", text(a.findViewById(R.id.toolbar_title)));
        // The image path in the answer is relative and is resolved against the server URL.
        assertEquals(server.url() + "images/greek_salad.jpg", glideModel(a, R.id.imv_recipes));
        a.findViewById(R.id.imv_save).performClick();
        assertEquals(a.getString(R.string.message_add_bookmark_success), closeDialog(a, OK));
        assertEquals(1, db.getDetail(1001).type);
        // The second save finds the row and shows the already-exists message instead.
        a.findViewById(R.id.imv_save).performClick();
        assertEquals(a.getString(R.string.message_topic_exits), closeDialog(a, OK));
    }

    @Test
    public void bookmarkedRecipeIsShownWithoutRequestAndImageUrlFollowsItsForm() throws Exception {
        serve();
        // A full URL is loaded as is, a protocol-relative one gets "https:" in front, and a null
        // image falls back to the ic_noimage drawable.
        String[] images = {"http://127.0.0.1:1/a.jpg", "//127.0.0.1:1/www.b.jpg", null};
        Object[] loaded = {images[0], "https:" + images[1], R.drawable.ic_noimage};
        for (int i = 0; i < 3; i++) {
            store(1001 + i, "Stored " + i, images[i], 1);
            Activity a = open(RECIPE, 1001 + i);
            assertTrue(html(a, R.id.webview_detail).contains("<h1>Stored " + i + "</h1>"));
            assertEquals(loaded[i], glideModel(a, R.id.imv_recipes));
        }
        // Stored details load from the database, so none of the three ids causes an eat_detail
        // request.
        assertEquals(0, asked("eat_detail"));
    }

    @Test
    public void recipeFailureShowsErrorPanelAndRetryAsksAgain() throws Exception {
        TestServer.start();
        Activity unknown = open(RECIPE, 999);
        TestServer.waitFor("the error panel", () -> unknown.findViewById(R.id.layout_error).getVisibility() == View.VISIBLE);
        // For an unknown id, the server's error message is shown as is.
        assertEquals("No recipe with id 999", text(unknown.findViewById(R.id.tvErrorMessage)));

        // An unreachable base URL shows the generic load-error title instead.
        PrefsStore.INSTANCE.putString(app, PrefsStore.INSTANCE.baseUrlKey(), "http://127.0.0.1:1/");
        ApiManager.Instance.setRetrofit(null);
        Activity a = open(RECIPE, 1001);
        View panel = a.findViewById(R.id.layout_error);
        TestServer.waitFor("the error panel", () -> panel.getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.title_load_data_error), text(a.findViewById(R.id.tvErrorMessage)));
        TestServer.start();
        a.findViewById(R.id.btnRetry).performClick();
        // Retrying after the server is started again loads the page and hides the panel.
        assertTrue(html(a, R.id.webview_detail).contains("Greek Salad"));
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void autoModeSavesRecipeOnlyAfterInterstitialCloses() throws Exception {
        TestServer.start();
        app.setAutoMode(true);
        // Auto mode with an ads config and a last interstitial time of 1 ms after the epoch, so
        // the time gap has long passed.
        app.setAdsModel(new Gson().fromJson("{google:{appUnitId:'a',idFull:'f'}}", AdsModel.class));
        PrefsStore.INSTANCE.putLong(app, PrefsStore.INSTANCE.lastInterstitialTimeKey(), 1L);
        Activity a = open(RECIPE, 1001);
        html(a, R.id.webview_detail);
        // The interstitial is read from MyAppication's private field and marked loaded, so the
        // save tap shows it.
        Field field = MyAppication.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        InterstitialAd ad = (InterstitialAd) field.get(app);
        ad.setLoadedForTest(true);
        a.findViewById(R.id.imv_save).performClick();
        // In this mode the save waits for the ad: only after closeForTest is the row written and
        // the success dialog shown.
        assertFalse(db.exists(1001));
        ad.closeForTest();
        assertEquals(a.getString(R.string.message_add_bookmark_success), closeDialog(a, OK));
        assertTrue(db.exists(1001));
    }

    @Test
    public void newsIsShownFromServerSavedAndReopenedFromBookmark() throws Exception {
        serve();
        Activity a = open(NEWS, 5001);
        String page = html(a, R.id.webview_content);
        assertTrue(page.contains("<div><p>A salad before the main course"));
        assertEquals("Salad Before Dinner", text(a.findViewById(R.id.toolbar_title)));
        assertEquals("Salad Before Dinner", text(a.findViewById(R.id.tv_name)));
        assertEquals(server.url() + "images/salad_first.jpg", glideModel(a, R.id.imv_news));
        a.findViewById(R.id.imv_save).performClick();
        assertEquals(a.getString(R.string.message_add_bookmark_success), closeDialog(a, OK));
        assertEquals(2, db.getDetail(5001).type);
        a.findViewById(R.id.imv_save).performClick();
        assertEquals(a.getString(R.string.message_topic_exits), closeDialog(a, OK));

        // Reopening the bookmarked news gives the same HTML without a second page_detail request.
        assertEquals(page, html(open(NEWS, 5001), R.id.webview_content));
        assertEquals(1, asked("/page_detail?id=5001"));
    }

    @Test
    public void newsFailureShowsMessageInPlaceOfName() throws Exception {
        TestServer.start();
        Activity a = open(NEWS, 4999);
        // On a news failure, the error text is put in tv_name rather than in an error panel.
        TestServer.waitFor("the message", () -> text(a.findViewById(R.id.tv_name)).equals("No page with id 4999"));
    }

    private View bookmarks() throws Exception {
        TestServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 4 with the title "Bookmarks" is expected to put BookmarkFragment in the child
        // container, and the test waits until it is there.
        main.showFragment(4, null, "Bookmarks");
        TestServer.waitFor("the bookmarks", () -> main.getSupportFragmentManager().findFragmentById(R.id.child_fragment_container) instanceof BookmarkFragment);
        return main.getSupportFragmentManager().findFragmentById(R.id.child_fragment_container).getView();
    }

    /**
     * Returns the laid-out view at a position, which is null for a position not currently laid
     * out.
     */
    private static View row(View root, int position) {
        return ((RecyclerView) root.findViewById(R.id.recycler_view)).getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void bookmarksShowInTwoColumnsAndReopenEachKindOnItsScreen() throws Exception {
        store(1001, "Greek Salad", null, 1);
        store(5001, "Salad Before Dinner", null, 2);
        View root = bookmarks();
        RecyclerView list = root.findViewById(R.id.recycler_view);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(2, list.getAdapter().getItemCount());
        String[] keys = {RECIPE, NEWS};
        Class<?>[] screens = {RecipesDetailActivity.class, NewsDetailsActivity.class};
        for (int i = 0; i < 2; i++) {
            assertEquals(i == 0 ? "Greek Salad" : "Salad Before Dinner", text(row(root, i).findViewById(R.id.tv_name)));
            row(root, i).performClick();
            Intent next = shadowOf((Activity) root.getContext()).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(i == 0 ? 1001 : 5001, next.getIntExtra(keys[i], 0));
            // Each bookmark tap adds one to the action counter.
            assertEquals(i + 1, PrefsStore.INSTANCE.getInt(app, PrefsStore.INSTANCE.actionCountKey()));
        }
        FragmentManager fm = ((FragmentActivity) root.getContext()).getSupportFragmentManager();
        Fragment f = fm.findFragmentById(R.id.child_fragment_container);
        // Detaching and attaching the fragment rebuilds its view, and the list must still hold
        // both bookmarks afterwards.
        fm.beginTransaction().detach(f).commitNow();
        fm.beginTransaction().attach(f).commitNow();
        assertEquals(2, ((RecyclerView) f.requireView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void deleteAsksAndRemovesOnlyOnOkThenReloads() throws Exception {
        store(1001, "Greek Salad", null, 1);
        store(5001, "Salad Before Dinner", null, 2);
        View root = bookmarks();
        Activity main = (Activity) root.getContext();
        row(root, 0).findViewById(R.id.imv_delete).performClick();
        // The negative button keeps the row.
        assertEquals(main.getString(R.string.message_delete_topic), closeDialog(main, NO));
        assertTrue(db.exists(1001));
        row(root, 0).findViewById(R.id.imv_delete).performClick();
        closeDialog(main, OK);
        assertFalse(db.exists(1001));
        // After OK, the row is deleted and the list reloads, so the news item moves up to position
        // 0.
        TestServer.waitFor("the list to reload", () -> text(row(root, 0).findViewById(R.id.tv_name)).equals("Salad Before Dinner"));
        assertEquals(1, ((RecyclerView) root.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void noBookmarksShowsEmptyMessageWithoutRetry() throws Exception {
        View root = bookmarks();
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_error).getVisibility());
        assertEquals(root.getContext().getString(R.string.message_bookmark_empty), text(root.findViewById(R.id.tvErrorMessage)));
        // An empty bookmark list reuses the error panel but does not show the retry button.
        assertNotEquals(View.VISIBLE, root.findViewById(R.id.btnRetry).getVisibility());
    }
}
