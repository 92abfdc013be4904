/*
 * Drives the main screen's home list with Robolectric against the content server that TestServer
 * starts. The tests check that opening the list sends one /randomNews request and lays out five
 * headed sections on a two-span grid. They also check that taps open the right detail screen and
 * count actions in PrefsStore, and that an unreachable base URL shows the error panel with a
 * working retry. Each test starts the server before building MainActivity, because the activity
 * begins loading once it is set up. Helpers read the adapter, bind rows by hand and reach the
 * adapter's section models through reflection.
 */
package app.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.telvofen.ideas.cooking.R;
import com.telvofen.ideas.cooking.TestServer;
import com.telvofen.ideas.cooking.activity.MainActivity;
import com.telvofen.ideas.cooking.activity.NewsDetailsActivity;
import com.telvofen.ideas.cooking.activity.RecipesDetailActivity;
import com.telvofen.ideas.cooking.model.NewsModel;
import com.telvofen.ideas.cooking.model.RecipesModel;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import api.ApiManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import section.HomeAdapter;
import server.ContentServer;
import util.PrefsStore;

/** Home screen against the stand-in server: sections and spans, taps, error panel and retry. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private MainActivity main;
    private RecyclerView list;

    /**
     * setup() runs the full lifecycle, so the layout is inflated and the home load has begun; the
     * list can only be looked up after this.
     */
    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.recycler_view);
    }

    private HomeAdapter home() throws Exception {
        // Waits until an adapter exists and holds at least one item, which means the home answer
        // has been applied.
        TestServer.waitFor("home", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return (HomeAdapter) list.getAdapter();
    }

    /**
     * Creates and binds a new holder for any position without laying the list out, so rows far
     * below the screen can still be read and clicked; the returned view is not attached to the
     * list.
     */
    private View row(int pos) {
        RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(pos));
        list.getAdapter().bindViewHolder(h, pos);
        return h.itemView;
    }

    /**
     * Counts recorded requests whose path ends in /randomNews. Tests compare the count before and
     * after, so requests from earlier tests do not matter.
     */
    private static long asked(ContentServer s) {
        return s.requests().stream().filter(r -> r.endsWith("/randomNews")).count();
    }

    /**
     * Reads HomeAdapter's private sections list and then one section's own list: index 0 reads the
     * recipes field and every other index reads news. getDeclaredField throws if a field is
     * renamed.
     */
    private static List<?> models(HomeAdapter a, int section) throws Exception {
        Field f = HomeAdapter.class.getDeclaredField("sections");
        f.setAccessible(true);
        Object s = ((List<?>) f.get(a)).get(section);
        f = s.getClass().getDeclaredField(section == 0 ? "recipes" : "news");
        f.setAccessible(true);
        return (List<?>) f.get(s);
    }

    private int actions() {
        return PrefsStore.INSTANCE.getInt(main, PrefsStore.INSTANCE.actionCountKey());
    }

    @Test
    public void homeAsksRandomNewsAndFillsFiveSectionsInTwoColumns() throws Exception {
        ContentServer s = TestServer.start();
        long before = asked(s);
        open();
        HomeAdapter a = home();
        assertEquals(before + 1, asked(s));
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        assertEquals(2, grid.getSpanCount());
        List<String> headers = new ArrayList<>();
        // Header rows are the ones that contain tv_header. Each header must span both columns and
        // every other row one column, so one loop checks the span lookup at every position.
        for (int i = 0; i < a.getItemCount(); i++) {
            TextView h = row(i).findViewById(R.id.tv_header);
            assertEquals(h != null ? 2 : 1, grid.getSpanSizeLookup().getSpanSize(i));
            if (h != null) headers.add(h.getText().toString());
        }
        assertEquals(Arrays.asList("Healthy Recipes", "Weight Loss", "Special Diets", "Meal Plans", "Healthy Eating"), headers);
        // 5 headers, plus 6 recipes in the first section, plus 4 news items in each of the other
        // four sections, gives 27.
        assertEquals(5 + 6 + 4 * 4, a.getItemCount());
    }

    @Test
    public void tapsOpenDetailsThroughShowAdAndItemsWithoutPageIdDoNothing() throws Exception {
        TestServer.start();
        open();
        HomeAdapter a = home();
        // Position 0 is the first header, so position 1 is the first recipe.
        row(1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RecipesDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(((RecipesModel) models(a, 0).get(0)).recipesId, next.getIntExtra("recipes_detail_id", -1));
        // Opening a detail adds one to the action counter.
        assertEquals(1, actions());
        // Each news section takes 5 rows, a header and 4 items: header 1 sits at 7, so its first
        // item is at 8, then 13, 18 and 23.
        for (int section = 1, pos = 8; section < 5; section++, pos += 5) {
            row(pos).performClick();
            next = shadowOf(main).getNextStartedActivity();
            assertEquals(NewsDetailsActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(Integer.parseInt(((NewsModel) models(a, section).get(0)).pageId), next.getIntExtra("news_detail_id", -1));
            assertEquals(section + 1, actions());
            ((NewsModel) models(a, section).get(1)).pageId = null;
            row(pos + 1).performClick();
            assertNull(shadowOf(main).getNextStartedActivity());
            assertEquals(section + 1, actions());
        }
    }

    @Test
    public void failedAnswerShowsErrorPanelAndRetryAsksAgain() throws Exception {
        TestServer.start();
        // The base URL points at port 1 on the loopback address, where no server listens, and
        // ApiManager's Retrofit is set to null before the activity opens, so the home request
        // fails.
        PrefsStore.INSTANCE.putString(RuntimeEnvironment.getApplication(), PrefsStore.INSTANCE.baseUrlKey(), "http://127.0.0.1:1/");
        ApiManager.Instance.setRetrofit(null);
        open();
        View error = main.findViewById(R.id.layout_error);
        TestServer.waitFor("the error panel", () -> error.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.title_load_data_error), ((TextView) main.findViewById(R.id.tvErrorMessage)).getText().toString());
        assertEquals(0, list.getAdapter().getItemCount());
        // The server is started again before retry; the tap must bring exactly one more
        // /randomNews request and hide the error panel.
        ContentServer s = TestServer.start();
        long before = asked(s);
        main.findViewById(R.id.btnRetry).performClick();
        home();
        assertEquals(before + 1, asked(s));
        assertEquals(View.GONE, error.getVisibility());
    }
}
