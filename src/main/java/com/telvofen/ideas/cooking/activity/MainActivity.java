/*
 * Main screen that keeps its own stack of fragments in one container. showFragment adds a new
 * fragment, hides the one below it and pushes the new one. onBackPressed pops the top fragment and
 * reveals the one under it, or asks to exit when only one is left. The toolbar title comes from
 * each fragment's stored title argument. Stack depth decides, through setHomeUpVisible, whether
 * the toolbar shows a back arrow or the drawer icon. At launch an optional message from the ads
 * model can send the user to the store; otherwise the home fragment opens, and auto mode schedules
 * an exit.
 */
package com.telvofen.ideas.cooking.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telvofen.ideas.cooking.MyAppication;
import com.telvofen.ideas.cooking.R;
import com.telvofen.ideas.cooking.fragment.MenuFragment;

import ui.network.NetworkActivity;

import util.DetailTypes;

import dialog.ConfirmDialog;

import app.home.BookmarkFragment;
import app.home.HomeFragment;
import app.home.NewsFragment;
import app.home.NewsListFragment;
import app.home.RecipesFragment;
import app.home.RecipesListFragment;

import java.util.Stack;

public class MainActivity extends NetworkActivity {
	/**
	 * Top of the stack; showFragment compares it to the requested type to avoid reopening the
	 * screen already shown.
	 */
	private Fragment currentFragment = null;
	private FragmentManager fragmentManager;
	/**
	 * Created in showStartupDialog; its last element is the only visible fragment, and the ones
	 * below it are hidden.
	 */
	private Stack<Fragment> fragmentStack;
	public Toolbar toolbar;
	private MenuFragment navigationFragment;
	public TextView toolbarTitle;
	/**
	 * Stops setHomeUpVisible from registering the navigation click listener more than once.
	 */
	private boolean homeClickListenerSet = false;
	@Override
	public void onBackPressed() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// For example, with [Home, Recipes], Recipes is removed and Home shown, leaving size 1, so
		// the back arrow is hidden again.
		if (fragmentStack.size() >= 2) {
			// Remove current fragment
			fragmentStack.lastElement().onPause();
			transaction.remove(fragmentStack.pop());
			// Show previous fragment
			fragmentStack.lastElement().onResume();
			transaction.show(fragmentStack.lastElement());
			transaction.commit();
			currentFragment = fragmentStack.lastElement();
			// Modify toolbartext
			if (!currentFragment.getArguments().isEmpty() &&
					currentFragment.getArguments().getString(DetailTypes.INSTANCE.titleKey()) != null) {
				toolbarTitle.setText(currentFragment.getArguments().getString(DetailTypes.INSTANCE.titleKey()));
			}
			setHomeUpVisible(fragmentStack.size() >= 2);
		} else {
			// With one fragment left, back asks for confirmation instead of closing at once.
			ConfirmDialog confirmDialog = ConfirmDialog.newInstance(
					"",
					getString(R.string.message_exit_app),
					getString(R.string.title_ok),
					getString(R.string.title_cancel));
			confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
				@Override
				public void onPositiveClick() {
					// Calls the Activity's own back handling rather than this override, which
					// would only open the dialog again.
					MainActivity.super.onBackPressed();
				}

				@Override
				public void onNegativeClick() {

				}
			});
			confirmDialog.show(getSupportFragmentManager(), "dialog");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
		navigationFragment = (MenuFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
		// Wires the drawer fragment to the drawer layout and toolbar so it can switch its
		// navigation icon later.
		navigationFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
		// Also creates the stack and fragment manager, so it must run before any showFragment
		// call.
		showStartupDialog();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		if (id ==  R.id.action_search) {
			openActivity(SearchActivity.class);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Show dialog when application start,pass all conditions before start.
	 */
	private void showStartupDialog(){
		fragmentStack = new Stack<>();
		fragmentManager = getSupportFragmentManager();
		// The dialog appears only when the message text is non-blank.
		if(MyAppication.getInstance().getAdsModel() != null &&
				MyAppication.getInstance().getAdsModel().msg != null &&
				MyAppication.getInstance().getAdsModel().msg.msg != null &&
				!MyAppication.getInstance().getAdsModel().msg.msg.trim().isEmpty()){
			final ConfirmDialog confirmDialog = ConfirmDialog.newInstance(
					"",
					MyAppication.getInstance().getAdsModel().msg.msg,
					MyAppication.getInstance().getAdsModel().msg.btnPos,
					MyAppication.getInstance().getAdsModel().msg.btnNega);
			confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
				@Override
				public void onPositiveClick() {
					// Redirect to market.
					if(MyAppication.getInstance().getAdsModel().msg.pkg != null &&
							!MyAppication.getInstance().getAdsModel().msg.pkg.isEmpty()){
						Uri uri = Uri.parse("market://details?id=" + MyAppication.getInstance().getAdsModel().msg.pkg);
						final Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
						// Opens the store in its own task with no history entry.
						myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
								Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
								Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
						try {
							startActivity(myAppLinkToMarket);
						} catch (ActivityNotFoundException e) {
							startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id=" + MyAppication.getInstance().getAdsModel().msg.pkg)));
						}
						finish();
					} else showFragment(0, null, getString(R.string.app_name));
				}

				@Override
				public void onNegativeClick() {
					showFragment(0, null, getString(R.string.app_name));
				}
			});
			confirmDialog.show(getSupportFragmentManager(), "dialog");
		} else {
			showFragment(0, null, getString(R.string.app_name));
		}
		// Runs whether or not the startup dialog was shown.
		loadAdsIfNeeded();
		if(MyAppication.getInstance().isAutoMode()){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					exitApp();
				}
			}, MyAppication.getInstance().getDelayMinutes() * 60 * 1000);
		}
	}
	/**
	 * Enabled OR disabled back/home button.
	 */
	public void setHomeUpVisible(boolean enabled) {
		// When enabled, the drawer icon is replaced by an up arrow whose click acts as back.
		navigationFragment.setBackEnabled(enabled);
		if(enabled){
			navigationFragment.setDrawerIndicatorEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			if(!homeClickListenerSet) {
				navigationFragment.setNavigationClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MainActivity.this.onBackPressed();
					}
				});
				homeClickListenerSet = true;
			}
		} else {
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			navigationFragment.setDrawerIndicatorEnabled(true);
			// The listener is cleared and the flag reset, so the next enable registers it again.
			navigationFragment.setNavigationClickListener(null);
			homeClickListenerSet = false;
		}
	}

	/**
	 * Exit application.
	 */
	void exitApp() {
		// finishAffinity closes every activity in this task on API 16 and above; System.exit then
		// ends the process.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			this.finishAffinity();
		} else {
			this.finish();
		}
		System.exit(0);
	}

	/**
	 * Ids 0 to 5 map to Home, Recipes, News, NewsList, Bookmark and RecipesList.
	 */
	public void showFragment(int id, Bundle arguments, String toolbarText) {
		if(arguments == null){
			arguments = new Bundle();
		}
		// Stored under the title key so onBackPressed can restore this title when the fragment
		// becomes visible again.
		arguments.putString(DetailTypes.INSTANCE.titleKey(), toolbarText);
		switch (id) {
			case 0:
				// Requesting the screen already on top returns early, so it is not stacked twice.
				if (currentFragment instanceof HomeFragment) {
					return;
				}
				currentFragment = new HomeFragment();
				currentFragment.setArguments(arguments);
				break;
			case 1:
				if (currentFragment instanceof RecipesFragment) {
					return;
				}
				currentFragment = new RecipesFragment();
				currentFragment.setArguments(arguments);
				break;
			case 2:
				if (currentFragment instanceof NewsFragment) {
					return;
				}
				currentFragment = new NewsFragment();
				// NewsFragment also gets the toolbar text as its category name.
				arguments.putString("cate_name", toolbarText);
				currentFragment.setArguments(arguments);
				break;
			case 3:
				if (currentFragment instanceof NewsListFragment) {
					return;
				}
				currentFragment = new NewsListFragment();
				currentFragment.setArguments(arguments);
				break;
			case 4:
				if (currentFragment instanceof BookmarkFragment) {
					return;
				}
				currentFragment = new BookmarkFragment();
				currentFragment.setArguments(arguments);
				break;
			case 5:
				if (currentFragment instanceof RecipesListFragment) {
					return;
				}
				currentFragment = new RecipesListFragment();
				currentFragment.setArguments(arguments);
				break;
		}
		if (currentFragment != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			findViewById(R.id.child_fragment_container).setVisibility(View.VISIBLE);
			transaction.add(R.id.child_fragment_container, currentFragment);
			// The previous fragment is hidden rather than removed, so back can show it again with
			// its views intact.
			if (!fragmentStack.isEmpty()) {
				fragmentStack.lastElement().onPause();
				transaction.hide(fragmentStack.lastElement());
			}
			fragmentStack.push(currentFragment);
			transaction.commit();
			toolbarTitle.setText(toolbarText);
			// Two or more fragments mean there is something to go back to, so the up arrow shows.
			if(fragmentStack.size() >= 2){
				setHomeUpVisible(true);
			} else {
				setHomeUpVisible(false);
			}
		}
	}
}
