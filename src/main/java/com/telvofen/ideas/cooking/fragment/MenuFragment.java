/*
 * Builds the drawer's list of screens and turns a row tap into a MainActivity.showFragment call.
 * labels and screenIds are parallel lists filled in the same order, so one adapter position
 * indexes both. setUp is the only place that assigns drawerLayout and drawerToggle. Until it runs,
 * setBackEnabled, setDrawerIndicatorEnabled and setNavigationClickListener throw a
 * NullPointerException, and a row tap switches the screen without closing the drawer.
 */
package com.telvofen.ideas.cooking.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvofen.ideas.cooking.R;
import com.telvofen.ideas.cooking.activity.MainActivity;

import java.util.ArrayList;

import adapter.MenuAdapter;

/**
 * The navigation drawer: one row per screen, opened through MainActivity.showFragment with the
 * screen id and the row's label (for the news topics, the label is also the category topic).
 */
public class MenuFragment extends Fragment {
    /**
     * Kept at the same index as screenIds; the adapter is handed this very list, so its rows
     * follow it.
     */
    private final ArrayList<String> labels = new ArrayList<>();
    private final ArrayList<Integer> screenIds = new ArrayList<>();
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        // Both lists outlive the view, so without clearing them a recreated view would add every
        // entry a second time and show duplicate rows.
        labels.clear();
        screenIds.clear();
        addEntry(0, R.string.title_home);
        addEntry(1, R.string.title_healthy_reicpes);
        addEntry(2, R.string.title_weight_loss);
        // Four rows share screen id 2 and differ only in the label that is passed on with them.
        addEntry(2, R.string.title_special_diets);
        addEntry(2, R.string.title_meal_plans);
        addEntry(2, R.string.title_healthy_eating);
        addEntry(4, R.string.title_bookmark);

        RecyclerView recyclerView = view.findViewById(R.id.rcv_menu);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        MenuAdapter adapter = new MenuAdapter(getActivity(), labels);
        adapter.setOnMenuClickListener(new MenuAdapter.OnMenuClickListener() {
            @Override
            public void onMenuClick(int position) {
                ((MainActivity) getActivity()).showFragment(screenIds.get(position), null, labels.get(position));
                // drawerLayout stays null until setUp runs, so a tap before that only switches the
                // screen.
                if (drawerLayout != null) {
                    drawerLayout.closeDrawers();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    private void addEntry(int screenId, int labelRes) {
        screenIds.add(screenId);
        labels.add(getString(labelRes));
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        this.drawerLayout = drawerLayout;
        // The toggle ties the drawer to the toolbar's navigation icon and swaps the icon's state
        // as the drawer opens and closes.
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState is posted instead of called directly, so it runs on a later main-thread turn,
        // when the drawer's open or closed state can be read.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }

    /**
     * While a screen can go back, the drawer stays closed and only the back arrow is active.
     */
    public void setBackEnabled(boolean enabled) {
        // true locks the drawer closed and false frees it again; this throws if setUp has not run.
        drawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void setDrawerIndicatorEnabled(boolean enabled) {
        // Needs setUp first; with false the drawer icon is hidden, and toolbar navigation taps go
        // to the listener set through setNavigationClickListener.
        drawerToggle.setDrawerIndicatorEnabled(enabled);
    }

    public void setNavigationClickListener(View.OnClickListener listener) {
        drawerToggle.setToolbarNavigationClickListener(listener);
    }
}
