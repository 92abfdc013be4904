package ui.network;

import com.telvofen.ideas.cooking.R;

/**
 * The view ids that HomeFragment (fragment_home), NewsListFragment (fragment_recipes) and the grid
 * adapters (row_food_item) look up, under the names those callers use. Each one names the same
 * view the other screens reach through R.id directly.
 */
public final class ViewIds {
    // fragment_home, as HomeFragment names them
    public static final int ERROR_LAYOUT = R.id.layout_error;
    public static final int ERROR_MESSAGE = R.id.tvErrorMessage;
    public static final int RETRY_BUTTON = R.id.btnRetry;
    public static final int SWIPE_REFRESH = R.id.swipe_layout;
    public static final int RECYCLER = R.id.recycler_view;
    public static final int LOADING = R.id.loadingDialog;

    // fragment_recipes, as NewsListFragment names them
    public static final int layoutNoData = R.id.layout_error;
    public static final int tvMessage = R.id.tvErrorMessage;
    public static final int btnRetry = R.id.btnRetry;
    public static final int swipeRefreshLayout = R.id.swipe_layout;
    public static final int recyclerView = R.id.recycler_view;
    public static final int progressLoadMore = R.id.progressLoadMore;
    public static final int loadingDialog = R.id.loadingDialog;
    // inside the LoadingDialog (layout_loading_dialog)
    public static final int imgLoading = R.id.imgLoading;
    public static final int progressBar = R.id.progressBar;

    // row_food_item
    public static final int itemName = R.id.tv_name;
    public static final int itemImage = R.id.imv_recipes;
}
