/*
 * Drives MainActivity under Robolectric against a local content server. It checks the category
 * screens, the paged recipe and news lists opened from them, their native ad rows and their error
 * panels. Each test reads the server's request log from mark onward, so only calls made after
 * setup are compared. Tests switch the server root by writing the base URL preference and clearing
 * ApiManager's Retrofit; an unreachable root makes loads fail. useSmallServer moves to a second
 * server with tiny categories, which is started once and shared by all tests.
 */
package app.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adapter.RecipesGridAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import api.ApiManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.telvofen.ideas.cooking.MyAppication;
import com.telvofen.ideas.cooking.R;
import com.telvofen.ideas.cooking.TestServer;
import com.telvofen.ideas.cooking.activity.*;
import com.telvofen.ideas.cooking.model.RecipesModel;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.ContentServer;
import util.PrefsStore;

/** Category lists (screens 1, 2) and the paged recipe and news lists (screens 5, 3) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CategoryListsTest {
    /**
     * Created on first use and kept for the whole class; its request log keeps growing across
     * tests, so callers compare only from mark.
     */
    private static ContentServer small;
    /**
     * Port 1 on loopback, where nothing listens, so every request to this root fails.
     */
    private static final String CLOSED = "http://127.0.0.1:1/";
    /**
     * Loops run their body first for recipes (false), then for news (true).
     */
    private final boolean[] both = {false, true};
    private ContentServer server;
    private int mark;
    private MainActivity main;

    private MainActivity open() throws Exception {
        server = TestServer.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taken after setup so the home screen's own requests are not counted.
        mark = server.requests().size();
        return main;
    }

    private void useSmallServer() throws Exception {
        if (small == null) {
            File f = File.createTempFile("content", ".json");
            f.deleteOnExit();
            // Single quotes keep the JSON readable inside a Java string; replace turns them into
            // double quotes before the file is written, and both topics share this category list.
            String c = "[{'name':'E','image':'','items':[]},{'name':'M','image':'','items':[],'more':{'count':21,'template':{'name':'x{n}','thumb':'','image':''}}}]";
            Files.write(f.toPath(), ("{'ads':{},'topics':[{'topic':'R','home':'a','homeCount':0,'kind':'recipes','categories':" + c
                    + "},{'topic':'N','home':'b','homeCount':0,'kind':'pages','categories':" + c + "}]}").replace('\'', '"').getBytes());
            // The property is cleared right after start, so it does not linger for later code.
            System.setProperty("content.data", f.getPath());
            small = ContentServer.start(0);
            System.clearProperty("content.data");
        }
        setRoot(small.url());
        server = small;
        mark = small.requests().size();
    }

    private void setRoot(String url) {
        PrefsStore.INSTANCE.putString(main, PrefsStore.INSTANCE.baseUrlKey(), url);
        // Clears ApiManager's Retrofit, so the next request is built against the new root.
        ApiManager.Instance.setRetrofit(null);
    }

    private static void idle() {
        // Runs everything queued on the main looper, such as pending fragment transactions and
        // posted callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Fragment> T top(Class<T> c) {
        idle();
        List<Fragment> all = main.getSupportFragmentManager().getFragments();
        // Scans from the end, so the most recently added matching fragment is returned.
        for (int i = all.size() - 1; i >= 0; i--) if (c.isInstance(all.get(i))) return c.cast(all.get(i));
        return null;
    }

    private Fragment list(boolean news, int id) {
        Bundle b = new Bundle();
        // The news list takes its category id as a String and the recipe list takes it as an int.
        if (news) b.putString("news_category_id", "" + id); else b.putInt("recipes_category_id", id);
        // Screen 3 is the news list and screen 5 the recipe list.
        main.showFragment(news ? 3 : 5, b, "t");
        return news ? top(NewsListFragment.class) : top(RecipesListFragment.class);
    }

    private List<String> asked(String path) {
        return server.requests().subList(mark, server.requests().size()).stream()
                .filter(r -> r.contains(path)).map(r -> r.substring(r.indexOf('?') + 1)).collect(Collectors.toList());
    }

    private List<String> pages(boolean news) {
        return asked(news ? "get_page_category" : "get_eat_category");
    }

    private static String page(int id, int offset) {
        // Each page request asks for 20 rows, so offsets go 0, 20, 40.
        return "id=" + id + "&limit=20&offset=" + offset;
    }

    private static RecyclerView rv(Fragment f) {
        return f.requireView().findViewById(R.id.recycler_view);
    }

    private static View v(Fragment f, int id) {
        return f.requireView().findViewById(id);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static List<Integer> adRows(Fragment f) {
        RecyclerView.Adapter<?> a = rv(f).getAdapter();
        return IntStream.range(0, a.getItemCount()).filter(i -> a.getItemViewType(i) == RecipesGridAdapter.getAdType()).boxed().collect(Collectors.toList());
    }

    private static int span(Fragment f, int pos) {
        return ((GridLayoutManager) rv(f).getLayoutManager()).getSpanSizeLookup().getSpanSize(pos);
    }

    private static void waitRows(Fragment f, int n) throws Exception {
        // Waits for both the row count and the loading dialog to hide, so a count reached mid-load
        // is not taken as finished.
        TestServer.waitFor(n + " rows", () -> rv(f).getAdapter().getItemCount() == n && v(f, R.id.loadingDialog).getVisibility() == View.GONE);
    }

    private static View tap(Fragment f, int pos) {
        // Scrolls first so the row is laid out; otherwise findViewHolderForAdapterPosition returns
        // null.
        rv(f).scrollToPosition(pos);
        idle();
        View row = rv(f).findViewHolderForAdapterPosition(pos).itemView;
        row.performClick();
        return row;
    }

    private void recreateView(Fragment f) {
        // Detaching and then attaching destroys and rebuilds the fragment's view while the
        // fragment instance stays.
        main.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
    }

    private static void scrollEnd(Fragment f) {
        // Scrolls far past any list length, so the list reaches its end with dy > 0, which is what
        // EndlessScrollListener needs.
        rv(f).scrollBy(0, 1_000_000);
    }

    private static void refresh(Fragment f) throws Exception {
        // SwipeRefreshLayout has no public way to fire its listener, so the private mListener is
        // read and called as a swipe would call it.
        Field l = SwipeRefreshLayout.class.getDeclaredField("mListener");
        l.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) l.get(v(f, R.id.swipe_layout))).onRefresh();
    }

    private int opened(Class<?> c, String key) {
        // A single row tap must leave the action count at 1 before the detail screen opens.
        assertEquals(1, PrefsStore.INSTANCE.getInt(main, PrefsStore.INSTANCE.actionCountKey()));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(c.getName(), next.getComponent().getClassName());
        return next.getIntExtra(key, 0);
    }

    @Test
    public void recipesCategoryOpensPagedListAndDetail() throws Exception {
        open().showFragment(1, null, main.getString(R.string.title_healthy_reicpes));
        RecipesFragment cats = top(RecipesFragment.class);
        // Three category rows load from one get_list_category call for this topic.
        waitRows(cats, 3);
        assertEquals(List.of("topic=Healthy Recipes"), asked("get_list_category"));
        tap(cats, 0);
        Fragment list = top(RecipesListFragment.class);
        assertEquals(1, list.requireArguments().getInt("recipes_category_id"));
        assertEquals("Salads", text(main.toolbarTitle));
        // With pages of 20, the first scroll loads offset 20 (40 rows) and the next loads offset
        // 40, which brings only 5 more (45). A further scroll sends no request, as the three
        // recorded pages show.
        waitRows(list, 20);
        scrollEnd(list);
        assertEquals(View.VISIBLE, v(list, R.id.progressLoadMore).getVisibility());
        waitRows(list, 40);
        assertEquals(View.GONE, v(list, R.id.progressLoadMore).getVisibility());
        scrollEnd(list);
        waitRows(list, 45);
        scrollEnd(list);
        assertEquals(View.GONE, v(list, R.id.progressLoadMore).getVisibility());
        assertEquals(List.of(page(1, 0), page(1, 20), page(1, 40)), pages(false));
        // Refresh starts over at offset 0 and replaces the 45 rows with the first 20.
        refresh(list);
        waitRows(list, 20);
        assertEquals(page(1, 0), pages(false).get(3));
        tap(list, 1);
        // Row 1 opens the recipe detail with id 1002.
        assertEquals(1002, opened(RecipesDetailActivity.class, "recipes_detail_id"));
    }

    @Test
    public void newsCategoryOpensPagedListAndDetail() throws Exception {
        open().showFragment(2, null, main.getString(R.string.title_weight_loss));
        NewsFragment cats = top(NewsFragment.class);
        waitRows(cats, 2);
        assertEquals(List.of("topic=Weight Loss"), asked("get_list_category"));
        // The rebuilt view must show the same two rows again.
        recreateView(cats);
        waitRows(cats, 2);
        tap(cats, 0);
        Fragment list = top(NewsListFragment.class);
        assertEquals("4", list.requireArguments().getString("news_category_id"));
        assertEquals("Weight Loss Tips", text(main.toolbarTitle));
        waitRows(list, 20);
        scrollEnd(list);
        // 20 rows plus a second page of 7 gives 27; the next scroll sends no third request.
        waitRows(list, 27);
        scrollEnd(list);
        assertEquals(View.GONE, v(list, R.id.progressLoadMore).getVisibility());
        assertEquals(List.of(page(4, 0), page(4, 20)), pages(true));
        tap(list, 2);
        assertEquals(5003, opened(NewsDetailsActivity.class, "news_detail_id"));
    }

    @Test
    public void adSlotsFollowLoadedNativeAdsAndShowTheirAd() throws Exception {
        open();
        List<UnifiedNativeAd> ads = MyAppication.getInstance().getNativeAds();
        // Three loaded native ads allow up to three ad rows.
        for (int i = 0; i < 3; i++) ads.add(new UnifiedNativeAd("ad" + i));
        Fragment r = list(false, 1);
        // 22 rows = 20 recipes plus ad rows at 6 and 17; after the second page, 43 = 40 recipes
        // plus a third ad at 28.
        waitRows(r, 22);
        scrollEnd(r);
        waitRows(r, 43);
        assertEquals(List.of(6, 17, 28), adRows(r));
        // In the recipe grid, the ad row at 28 spans both columns and the row after it takes one.
        assertEquals(List.of(2, 1), List.of(span(r, 28), span(r, 29)));
        UnifiedNativeAdView ad = (UnifiedNativeAdView) tap(r, 28);
        // Row 28 is the third ad row and shows the third loaded ad.
        assertSame(ads.get(2), ad.getNativeAd());
        assertEquals("ad2", text(ad.getHeadlineView()));
        // With two ads left, the news list gets ad rows only at 6 and 17: first 22 rows, then 29 =
        // 27 pages plus two ads.
        ads.remove(2);
        Fragment n = list(true, 4);
        waitRows(n, 22);
        scrollEnd(n);
        waitRows(n, 29);
        assertEquals(List.of(6, 17), adRows(n));
        // In the news grid, the ad at 17 takes one column and the row after it takes two.
        assertEquals(List.of(1, 2), List.of(span(n, 17), span(n, 18)));
        assertEquals("ad1", text(tap(n, 17).findViewById(R.id.ad_headline)));
        // With ads marked not ready, refreshing reloads the first page with no ad rows.
        MyAppication.getInstance().setAdReady(false);
        refresh(n);
        waitRows(n, 20);
        assertEquals(List.of(), adRows(n));
    }

    @Test
    public void adSlotsAreLeftOutOfTheCountAgainstTheTotal() throws Exception {
        open();
        // Two ads fill the slots at 6 and 17, so the first page shows 22 rows.
        for (int i = 0; i < 2; i++) MyAppication.getInstance().getNativeAds().add(new UnifiedNativeAd("ad"));
        useSmallServer();
        for (boolean news : both) {
            Fragment f = list(news, news ? 4 : 2);
            waitRows(f, 22);
            scrollEnd(f);
            waitRows(f, 23);
            // The second page is asked at offset 20, the number of items, not 22, the number of
            // rows; it adds one item, for 23 rows.
            assertEquals(page(news ? 4 : 2, 20), pages(news).get(1));
        }
    }

    @Test
    public void emptyAnswerShowsNoFoodFound() throws Exception {
        open();
        useSmallServer();
        for (boolean news : both) {
            // These ids return an empty list from the small server.
            Fragment f = list(news, news ? 3 : 1);
            // Waits for exactly one page request and for the loading dialog to close before
            // checking the panel.
            TestServer.waitFor("empty answer", () -> pages(news).size() == 1 && v(f, R.id.loadingDialog).getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, v(f, R.id.layout_error).getVisibility());
            assertEquals(main.getString(R.string.message_no_food_found), text(v(f, R.id.tvErrorMessage)));
        }
    }

    @Test
    public void failureShowsErrorPanelOnlyWhenNothingIsListedAndRetryAsksTheSameOffset() throws Exception {
        open();
        for (boolean news : both) {
            setRoot(CLOSED);
            Fragment f = list(news, news ? 4 : 1);
            // With the root unreachable the first page fails, and since nothing is listed the
            // error panel shows.
            TestServer.waitFor("error panel", () -> v(f, R.id.layout_error).getVisibility() == View.VISIBLE);
            assertEquals(main.getString(R.string.title_load_data_error), text(v(f, R.id.tvErrorMessage)));
            setRoot(server.url());
            // Retry, after restoring the root, repeats offset 0.
            v(f, R.id.btnRetry).performClick();
            waitRows(f, 20);
            assertEquals(View.GONE, v(f, R.id.layout_error).getVisibility());
            setRoot(CLOSED);
            // A failed load-more keeps the 20 rows and shows no error panel; the server logs no
            // second page because the request never reached it.
            scrollEnd(f);
            TestServer.waitFor("failed load-more", () -> v(f, R.id.progressLoadMore).getVisibility() == View.GONE);
            assertEquals(20, rv(f).getAdapter().getItemCount());
            assertEquals(View.GONE, v(f, R.id.layout_error).getVisibility());
            assertEquals(List.of(page(news ? 4 : 1, 0)), pages(news));
            setRoot(server.url());
            // The next load-more needs a downward scroll that actually moves, so the list first
            // moves up by 100.
            rv(f).scrollBy(0, -100);
            scrollEnd(f);
            TestServer.waitFor("the failed page", () -> pages(news).size() == 2);
            // The retried request asks offset 20, the same page that failed.
            assertEquals(page(news ? 4 : 1, 20), pages(news).get(1));
        }
    }

    @Test
    public void nullRowIsAnAdRow() throws Exception {
        // A null item in the list is given the ad row type.
        RecipesGridAdapter a = new RecipesGridAdapter(open(), Arrays.asList((RecipesModel) null), null);
        assertEquals(RecipesGridAdapter.getAdType(), a.getItemViewType(0));
    }
}
