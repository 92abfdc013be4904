/*
 * Drives SearchActivity against the local content server and checks it both through the list and
 * through the server's recorded request paths. open builds the activity and waits until the
 * toolbar menu holds the search item, and submit sets the query on the SearchView and waits for
 * the loading view to be gone. scrollToEnd scrolls far down and waits for the load-more progress
 * to be gone. searches and last filter the recorded requests to the search endpoint, and
 * breakServer points the stored root URL at a local address where requests fail and clears the
 * cached Retrofit client.
 */
package com.telvofen.ideas.cooking.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.telvofen.ideas.cooking.MyAppication;
import com.telvofen.ideas.cooking.R;
import com.telvofen.ideas.cooking.TestServer;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adapter.RecipesGridAdapter;
import api.ApiManager;
import server.ContentServer;
import util.PrefsStore;

/** Search screen against the stand-in content server. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * This substring singles out search requests from the other recorded ones, such as image
     * fetches.
     */
    private static final String Q = "search_name_eat?key=";
    private ContentServer server;
    private SearchActivity a;
    private RecyclerView list;

    /**
     * A null intent is allowed, giving the activity Robolectric's default launch intent.
     */
    private SearchActivity open(Intent intent) throws Exception {
        a = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        list = a.findViewById(R.id.recycler_view);
        // The toolbar menu is not ready right after setup, so wait until the search item can be
        // found.
        TestServer.waitFor("the menu", () -> searchItem() != null);
        return a;
    }

    private MenuItem searchItem() {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
    }

    private List<String> searches() {
        return server.requests().stream().filter(r -> r.contains(Q)).collect(Collectors.toList());
    }

    private String last() {
        List<String> s = searches();
        // Returns everything after "key=", for example "salad&limit=20&offset=0"; with no search
        // request recorded yet, get(-1) throws.
        return s.get(s.size() - 1).split("key=")[1];
    }

    private void submit(String keyword) throws Exception {
        ((SearchView) searchItem().getActionView()).setQuery(keyword, true);
        // Submitting empties the list at once, so the count is 0 before the reply arrives.
        assertEquals(0, count());
        TestServer.waitFor(keyword, () -> visible(R.id.loadingDialog) == View.GONE);
    }

    private void scrollToEnd() throws Exception {
        // A million pixels is far past any list height, so the last row comes into view and
        // triggers loading the next page.
        list.scrollBy(0, 1_000_000);
        TestServer.waitFor("more rows", () -> visible(R.id.progressLoadMore) == View.GONE);
    }

    private int visible(int id) {
        return a.findViewById(id).getVisibility();
    }

    private int count() {
        return list.getAdapter().getItemCount();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * scrollToPosition only requests a layout, so wait until the holder at that position is bound.
     */
    private View row(int position) throws Exception {
        list.scrollToPosition(position);
        TestServer.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String name(int position) throws Exception {
        return ((TextView) row(position).findViewById(R.id.tv_name)).getText().toString();
    }

    private static void breakServer() {
        PrefsStore.INSTANCE.putString(RuntimeEnvironment.getApplication(), PrefsStore.INSTANCE.baseUrlKey(), "http://127.0.0.1:1/");
        ApiManager.Instance.setRetrofit(null);
    }

    @Test
    public void searchFromMainScreenPagesThroughResults() throws Exception {
        server = TestServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_search);
        open(shadowOf(main).getNextStartedActivity());
        assertTrue(searchItem().isActionViewExpanded());

        // Pages are requested 20 at a time, at offsets 0, 20 and 40, and "salad" has 47 matches,
        // so the third page adds 7 rows.
        submit("salad");
        assertEquals("salad&limit=20&offset=0", last());
        assertEquals(20, count());
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        assertEquals(2, grid.getSpanCount());
        // With two spans and span size 1, results sit two to a row.
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals("Greek Salad", name(0));
        assertEquals("Quinoa Salad", name(1));
        for (String img : new String[] {"greek_salad_s.jpg", "quinoa_salad_s.jpg"})
            assertTrue(server.requests().contains(server.url().substring(server.url().indexOf("/", 8)) + "images/" + img));

        list.scrollBy(0, 1_000_000);
        // The load-more progress shows as soon as the scroll reaches the end, before the reply
        // arrives.
        assertEquals(View.VISIBLE, visible(R.id.progressLoadMore));
        TestServer.waitFor("page 2", () -> visible(R.id.progressLoadMore) == View.GONE);
        assertEquals("salad&limit=20&offset=20", last());
        assertEquals(40, count());
        scrollToEnd();
        assertEquals("salad&limit=20&offset=40", last());
        assertEquals(47, count());
        assertEquals("Vegan Salad Bowls", name(46));
        // The short third page ends paging, so a further scroll to the end must send no new
        // search.
        int sent = searches().size();
        scrollToEnd();
        assertEquals(sent, searches().size());

        // A new keyword starts again at offset 0 and replaces the earlier rows.
        submit("garden");
        assertEquals("garden&limit=20&offset=0", last());
        assertEquals(20, count());
        assertEquals("Garden Salad No. 1", name(0));
    }

    @Test
    public void tapOpensRecipeOrNewsPage() throws Exception {
        server = TestServer.start();
        open(null);
        submit("greek");
        row(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RecipesDetailActivity.class.getName(), next.getComponent().getClassName());
        // A recipe result opens the recipe detail screen with its id, whereas the "walking" result
        // below opens the news detail screen.
        assertEquals(1001, next.getIntExtra("recipes_detail_id", 0));

        submit("walking");
        assertEquals("Walking Every Day", name(0));
        row(0).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5028, next.getIntExtra("news_detail_id", 0));
    }

    @Test
    public void failuresKeepRowsRetryRepeatsAndNoMatchSaysSo() throws Exception {
        server = TestServer.start();
        open(null);
        // Breaking the server only after open lets the menu load normally, so only the search
        // fails.
        breakServer();
        submit("salad");
        assertEquals(View.VISIBLE, visible(R.id.layout_error));
        assertEquals(a.getString(R.string.title_load_data_error), text(R.id.tvErrorMessage));
        // With the server reachable again, retry repeats the first-page request and the error
        // layout is hidden.
        TestServer.start();
        a.findViewById(R.id.btnRetry).performClick();
        TestServer.waitFor("retry", () -> count() == 20);
        assertEquals("salad&limit=20&offset=0", last());
        assertEquals(View.GONE, visible(R.id.layout_error));

        breakServer();
        // A failed page load keeps the 20 rows and shows no error layout.
        scrollToEnd();
        assertEquals(20, count());
        assertEquals(View.GONE, visible(R.id.layout_error));
        TestServer.start();
        // Scrolling back up a little first, so the next scroll to the end is a fresh one that asks
        // for page 2 again.
        list.scrollBy(0, -100);
        scrollToEnd();
        assertEquals(40, count());
        assertEquals("salad&limit=20&offset=20", last());

        // A keyword with no matches shows the no-food message in the same error layout.
        submit("zzz");
        assertEquals(View.VISIBLE, visible(R.id.layout_error));
        assertEquals(a.getString(R.string.message_no_food_found), text(R.id.tvErrorMessage));
    }

    @Test
    public void nativeAdRowsStandAmongResultsAndAreNotCounted() throws Exception {
        server = TestServer.start();
        // Ads added to the app's list before open are mixed into the results by the adapter.
        for (int i = 0; i < 5; i++) MyAppication.getInstance().getNativeAds().add(new UnifiedNativeAd("ad" + i));
        open(null);
        submit("garden");
        // 20 results plus 2 ad rows; after page 2, 40 plus 4.
        assertEquals(22, count());
        scrollToEnd();
        assertEquals(44, count());
        // Ad rows fall 11 positions apart, at 6, 17, 28 and 39, each spanning both columns; the
        // one at 17 shows the second ad, "ad1".
        for (int p : new int[] {6, 17, 28, 39}) {
            assertEquals(RecipesGridAdapter.getAdType(), list.getAdapter().getItemViewType(p));
            assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup().getSpanSize(p));
        }
        assertEquals("ad1", ((TextView) row(17).findViewById(R.id.ad_headline)).getText().toString());
        scrollToEnd();
        // The third page still asks for offset 40 although the list has 44 rows, so ad rows are
        // left out of the offset.
        assertEquals("garden&limit=20&offset=40", last());
        assertEquals(47, count());
        int sent = searches().size();
        scrollToEnd();
        assertEquals(sent, searches().size());
    }
}
