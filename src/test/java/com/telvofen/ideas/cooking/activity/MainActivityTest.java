/*
 * Exercises MainActivity against the local content server, each test first calling open, which
 * points the app at the server, builds and sets up the activity and drains the main looper.
 * Helpers read state straight off the activity: the fragment in the child container, the toolbar
 * title, and whether the navigation icon is anything but the drawer-arrow drawable. Tests drive
 * the drawer list, showFragment, the toolbar's navigation button, onBackPressed, the exit dialog
 * and the search menu item, and check the fragment on top and the title after each step.
 */
package com.telvofen.ideas.cooking.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.home.BookmarkFragment;
import app.home.HomeFragment;
import app.home.NewsFragment;
import app.home.RecipesFragment;
import com.telvofen.ideas.cooking.R;
import com.telvofen.ideas.cooking.TestServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** MainActivity's drawer, screen stack, up and back, exit confirmation and search action. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set by open; every helper reads it, so open must run before any of them.
     */
    private MainActivity main;

    private void open() throws Exception {
        TestServer.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /**
     * Runs every task already due on the main looper without moving its clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment top() {
        return main.getSupportFragmentManager().findFragmentById(R.id.child_fragment_container);
    }

    private String title() {
        return main.toolbarTitle.getText().toString();
    }

    /**
     * Anything other than the drawer toggle's arrow counts as an up arrow, and because instanceof
     * is false for null, so does a missing icon.
     */
    private boolean upArrow() {
        return !(main.toolbar.getNavigationIcon() instanceof DrawerArrowDrawable);
    }

    @Test
    public void drawerEntriesOpenTheirScreensWithTheirLabelsAndClose() throws Exception {
        open();
        RecyclerView menu = main.findViewById(R.id.fragment_navigation_drawer);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Parallel arrays: entry i must show labels[i] and open an instance of screens[i], so the
        // four middle entries all open NewsFragment.
        String[] labels = {"Home", "Healthy Recipes", "Weight Loss", "Special Diets", "Meal Plans", "Healthy Eating", "Bookmarks"};
        Class<?>[] screens = {HomeFragment.class, RecipesFragment.class, NewsFragment.class, NewsFragment.class,
                NewsFragment.class, NewsFragment.class, BookmarkFragment.class};
        assertEquals(labels.length, menu.getAdapter().getItemCount());
        for (int i = 0; i < labels.length; i++) {
            // Reopened on every pass without animation, because each click closes the drawer.
            drawer.openDrawer(GravityCompat.START, false);
            // The holder is built and bound by hand, with view type 0 for every row, so row i
            // exists whatever the drawer has laid out.
            RecyclerView.ViewHolder h = menu.getAdapter().createViewHolder(menu, 0);
            menu.getAdapter().bindViewHolder(h, i);
            assertEquals(labels[i], ((TextView) h.itemView.findViewById(R.id.tv_item)).getText().toString());
            h.itemView.performClick();
            // The close is animated; calling computeScroll on each poll advances the drawer's
            // scroller until it reports closed.
            TestServer.waitFor("the drawer to close", () -> {
                drawer.computeScroll();
                return !drawer.isDrawerOpen(GravityCompat.START);
            });
            assertTrue(labels[i], screens[i].isInstance(top()));
            // Home is already the first screen, so it skips the title and back checks; back from
            // there would raise the exit dialog instead of returning.
            if (i == 0) continue;
            assertEquals(labels[i], title());
            // Only entries 2 to 5 carry their label as cate_name, so entry 3 must have "Special
            // Diets" while Healthy Recipes and Bookmarks have none.
            assertEquals(i >= 2 && i <= 5 ? labels[i] : null, top().getArguments().getString("cate_name"));
            // Going back to home keeps the stack the same at the start of every pass.
            main.onBackPressed();
            idle();
        }
    }

    @Test
    public void secondScreenShowsUpArrowAndUpOrBackRestoresThePrevious() throws Exception {
        open();
        Fragment home = top();
        assertFalse(upArrow());
        main.showFragment(1, null, "Healthy Recipes");
        idle();
        Fragment recipes = top();
        main.showFragment(2, null, "Meal Plans");
        idle();
        assertTrue(upArrow());
        assertEquals("Meal Plans", title());
        // The toolbar's navigation button is an ImageButton child, so clicking each such child
        // performs the up action.
        for (int i = 0; i < main.toolbar.getChildCount(); i++) {
            if (main.toolbar.getChildAt(i) instanceof ImageButton) main.toolbar.getChildAt(i).performClick();
        }
        idle();
        // assertSame shows up reveals the earlier fragment instance rather than a new one, and
        // isHidden shows it was unhidden.
        assertSame(recipes, top());
        assertFalse(recipes.isHidden());
        assertEquals("Healthy Recipes", title());
        assertTrue(upArrow());
        main.onBackPressed();
        idle();
        assertSame(home, top());
        assertFalse(home.isHidden());
        assertEquals(main.getString(R.string.app_name), title());
        assertFalse(upArrow());
    }

    @Test
    public void backOnLastScreenLeavesOnlyAfterOk() throws Exception {
        open();
        // The first pass taps Cancel and the next pass's assertFalse checks the activity stayed;
        // the second pass taps OK, after which it must be finishing.
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            assertFalse(main.isFinishing());
            main.onBackPressed();
            idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.message_exit_app), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(button).performClick();
            idle();
        }
        assertTrue(main.isFinishing());
    }

    @Test
    public void toolbarSearchOpensSearch() throws Exception {
        open();
        // clickMenuItem goes through the activity's options-item handling, which should start
        // SearchActivity.
        shadowOf(main).clickMenuItem(R.id.action_search);
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
