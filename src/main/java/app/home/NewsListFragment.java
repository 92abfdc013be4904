/*
 * Shows a category's news as a paged grid that grows as the user scrolls and can be refreshed by
 * pulling down. onViewCreated calls initViews, which builds the grid, its listeners and the
 * adapter, then calls loadData to request the first page of 20 through requestApi. Each response
 * arrives in logResponse, which parses it with Gson, appends the items to newsList, inserts blank
 * NewsModel entries at fixed indices when native ads are ready, and recomputes hasMore. Failures
 * arrive in logError. Both callbacks hide the loading indicators. newsList, offset and hasMore are
 * shared by the initial load, reload, retry and the endless-scroll listener.
 */
package app.home;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.telvofen.ideas.cooking.MyAppication;
import com.telvofen.ideas.cooking.R;
import com.telvofen.ideas.cooking.activity.NewsDetailsActivity;
import com.telvofen.ideas.cooking.custom.LoadingDialog;
import com.telvofen.ideas.cooking.model.ListNewsModel;
import com.telvofen.ideas.cooking.model.NewsModel;

import adapter.NewsGridAdapter;
import adapter.RecipesGridAdapter;

import listener.EndlessScrollListener;
import holder.CustomAdapterListener;

import api.ApiManager;
import api.ApiService;

import android.text.TextUtils;

import ui.network.NetworkFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.google.gson.Gson;

public final class NewsListFragment extends NetworkFragment {
    /**
     * Set only by loadData from the "news_category_id" argument. reload, load-more and retry call
     * requireNonNull on it, so they throw unless loadData has already run with that argument
     * present.
     */
    private String categoryId;
    private NewsGridAdapter adapter;
    /**
     * Fixed at 20. It is both the page limit sent with every request and the step by which offset
     * moves.
     */
    private final int pageSize;
    /**
     * Start index of the last page requested, counted in server items rather than list positions,
     * so the ad placeholders in newsList do not shift paging; after two load-mores it is 40.
     */
    private int offset;
    /**
     * Holds real news items mixed with blank ad placeholders. The same list object is handed to
     * NewsGridAdapter, and each change here is followed by notifyDataSetChanged.
     */
    private List<NewsModel> newsList;
    /**
     * Starts false, so scrolling requests no more pages until the first response has set it from
     * the server total.
     */
    private boolean hasMore;

    private View rootView;

    public NewsListFragment() {
        pageSize = 20;
        newsList = new ArrayList<>();
    }

    /**
     * Resets paging, empties the list and notifies the adapter at once, so the grid stops showing
     * rows the list no longer has, then requests the page at offset 0.
     */
    private void reload() {
        this.offset = 0;
        this.hasMore = true;
        this.getNewsList().clear();
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

        FragmentActivity activity = this.getActivity();
        Objects.requireNonNull(activity);
        ApiService apiService = ApiManager.Instance.getApiService(activity);
        String categoryKey = this.categoryId;
        Objects.requireNonNull(categoryKey);
        this.requestApi(apiService.getPageCategory(categoryKey, this.pageSize, this.offset), true);
    }

    @Override
    public void logError(String url, String errorMessage, int errorCode) {
        // On failure the no-data layout appears only if nothing has loaded yet. A failed load-more
        // keeps the items already shown and steps the offset back, so the next scroll asks the
        // failed page again.
        super.logError(url, errorMessage, errorCode);
        if (this.newsList.isEmpty()) {
            RelativeLayout layoutNoData = this.getView() == null ? null : this.getView().findViewById(R.id.layout_error);
            if (layoutNoData != null) {
                layoutNoData.setVisibility(View.VISIBLE);
            }
        } else this.offset -= this.pageSize;

        // Every progress indicator is cleared whether the failed request was the first load or a
        // load-more.
        SwipeRefreshLayout swipeRefreshLayout = this.getView() == null ? null : this.getView().findViewById(R.id.swipe_layout);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        TextView tvMessage = this.getView() == null ? null : this.getView().findViewById(R.id.tvErrorMessage);
        if (tvMessage != null) {
            tvMessage.setText(errorMessage);
        }

        // Notified even though the list may be unchanged, so the grid redraws after the offset
        // rollback.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

        View progressLoadMore = this.getView() == null ? null : this.getView().findViewById(R.id.progressLoadMore);
        if (progressLoadMore != null) {
            progressLoadMore.setVisibility(View.GONE);
        }

        LoadingDialog loadingDialog = this.getView() == null ? null : this.getView().findViewById(R.id.loadingDialog);
        if (loadingDialog != null) {
            loadingDialog.setVisibility(View.GONE);
        }

    }

    @Override
    public void logResponse(String url, String data) {
        super.logResponse(url, data);

        try {
            // If data is not valid JSON of this shape, the exception is swallowed below, newsList
            // is left as it was, and only the view-state updates after the try run.
            ListNewsModel listNewsModel = new Gson().fromJson(data, ListNewsModel.class);
            List<NewsModel> list = listNewsModel.list;
            // A null list appends nothing and leaves hasMore as it was.
            if (list != null) {
                this.newsList.addAll(list);

                // Reserve ad slots at fixed positions, one per available native ad
                MyAppication instance = MyAppication.getInstance();
                Boolean showAds = instance == null ? null : instance.isAdReady();
                if (showAds) {
                    if (instance.getNativeAds() != null) {
                        int adCount = instance.getNativeAds().size();
                        // Slot k needs at least k ready ads and the list to reach index 6 +
                        // 11*(k-1). Example: first page of 20 with 2 ads gives size 20, insert at
                        // 6 (size 21), then 21 > 17, insert at 17 (size 22).
                        if (adCount >= 1 && this.newsList.size() > 6) {
                            String pageId = this.newsList.get(6).pageId;
                            // Inserts only when the entry at the index has both pageId and
                            // pageName, so a later page does not add a second slot where that
                            // entry lacks them.
                            if (pageId != null && !TextUtils.isEmpty(pageId)) {
                                String pageName = this.newsList.get(6).pageName;
                                if (pageName != null && !TextUtils.isEmpty(pageName)) {
                                    // The insert shifts later items right by one, so positions 7
                                    // to 16 keep ten news items before the next slot at 17.
                                    this.newsList.add(6, new NewsModel());
                                }
                            }
                        }
                    }
                }

                instance = MyAppication.getInstance();
                showAds = instance == null ? null : instance.isAdReady();
                if (showAds) {
                    if (instance.getNativeAds() != null) {
                        int adCount = instance.getNativeAds().size();
                        if (adCount >= 2 && this.newsList.size() > 17) {
                            String pageId = this.newsList.get(17).pageId;
                            if (pageId != null && !TextUtils.isEmpty(pageId)) {
                                String pageName = this.newsList.get(17).pageName;
                                if (pageName != null && !TextUtils.isEmpty(pageName)) {
                                    this.newsList.add(17, new NewsModel());
                                }
                            }
                        }
                    }
                }

                instance = MyAppication.getInstance();
                showAds = instance == null ? null : instance.isAdReady();
                if (showAds) {
                    if (instance.getNativeAds() != null) {
                        int adCount = instance.getNativeAds().size();
                        if (adCount >= 3 && this.newsList.size() > 28) {
                            String pageId = this.newsList.get(28).pageId;
                            if (pageId != null && !TextUtils.isEmpty(pageId)) {
                                String pageName = this.newsList.get(28).pageName;
                                if (pageName != null && !TextUtils.isEmpty(pageName)) {
                                    this.newsList.add(28, new NewsModel());
                                }
                            }
                        }
                    }
                }

                instance = MyAppication.getInstance();
                showAds = instance == null ? null : instance.isAdReady();
                if (showAds) {
                    if (instance.getNativeAds() != null) {
                        int adCount = instance.getNativeAds().size();
                        if (adCount >= 4 && this.newsList.size() > 39) {
                            String pageId = this.newsList.get(39).pageId;
                            if (pageId != null && !TextUtils.isEmpty(pageId)) {
                                String pageName = this.newsList.get(39).pageName;
                                if (pageName != null && !TextUtils.isEmpty(pageName)) {
                                    this.newsList.add(39, new NewsModel());
                                }
                            }
                        }
                    }
                }

                instance = MyAppication.getInstance();
                showAds = instance == null ? null : instance.isAdReady();
                if (showAds) {
                    if (instance.getNativeAds() != null) {
                        int adCount = instance.getNativeAds().size();
                        // The last check is index 50, so at most five placeholders are added
                        // however many ads or pages there are.
                        if (adCount >= 5 && this.newsList.size() > 50) {
                            String pageId = this.newsList.get(50).pageId;
                            if (pageId != null && !TextUtils.isEmpty(pageId)) {
                                String pageName = this.newsList.get(50).pageName;
                                if (pageName != null && !TextUtils.isEmpty(pageName)) {
                                    this.newsList.add(50, new NewsModel());
                                }
                            }
                        }
                    }
                }

                // Server-side count of all items in the category, read from the toTal field.
                int totalSize = listNewsModel.toTal;
                // Count only real news items, not the reserved ad slots
                List<NewsModel> newsItems = new ArrayList<>();
                // Items lacking a non-empty pageId or pageName, such as the blank ad entries, are
                // left out, so the count matches what the server counts.
                for (NewsModel it : this.newsList) {
                    if (it.pageId != null && !TextUtils.isEmpty(it.pageId)) {
                        if (it.pageName != null && !TextUtils.isEmpty(it.pageName)) {
                            newsItems.add(it);
                        }
                    }
                }

                // Example: toTal 45 with 40 real items loaded gives true; the next page brings 5
                // more, making 45 and false.
                this.hasMore = totalSize > newsItems.size();
                if (this.adapter != null) {
                    this.adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        }

        // After the response is handled, an empty list shows the error layout with the no-food
        // message, and a non-empty one hides it.
        if (this.newsList.isEmpty()) {
            RelativeLayout layoutNoData = this.getView() == null ? null : this.getView().findViewById(R.id.layout_error);
            if (layoutNoData != null) {
                layoutNoData.setVisibility(View.VISIBLE);
            }

            TextView tvMessage = this.getView() == null ? null : this.getView().findViewById(R.id.tvErrorMessage);
            if (tvMessage != null) {
                tvMessage.setText(this.getString(R.string.message_no_food_found));
            }
        } else {
            RelativeLayout layoutNoData = this.getView() == null ? null : this.getView().findViewById(R.id.layout_error);
            if (layoutNoData != null) {
                layoutNoData.setVisibility(View.GONE);
            }
        }

        // The refresh spinner, the load-more bar and the loading dialog are all hidden, whatever
        // the response held.
        SwipeRefreshLayout swipeRefreshLayout = this.getView() == null ? null : this.getView().findViewById(R.id.swipe_layout);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        View progressLoadMore = this.getView() == null ? null : this.getView().findViewById(R.id.progressLoadMore);
        if (progressLoadMore != null) {
            progressLoadMore.setVisibility(View.GONE);
        }

        LoadingDialog loadingDialog = this.getView() == null ? null : this.getView().findViewById(R.id.loadingDialog);
        if (loadingDialog != null) {
            loadingDialog.setVisibility(View.GONE);
        }

    }

    @Override
    public void onRequestStart(String url) {
        super.onRequestStart(url);
        // The dialog is shown here on each reported request start and hidden again in logResponse
        // or logError.
        LoadingDialog loadingDialog = this.getView() == null ? null : this.getView().findViewById(R.id.loadingDialog);
        if (loadingDialog != null) {
            loadingDialog.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns the live list that the adapter also holds, not a copy.
     */
    public final List<NewsModel> getNewsList() {
        return this.newsList;
    }

    /**
     * Does nothing unless the fragment has an activity and arguments. It sends the current offset,
     * which is 0 on first use.
     */
    public final void loadData() {
        if (this.getActivity() != null && this.getArguments() != null) {
            Bundle arguments = this.getArguments();
            this.categoryId = arguments == null ? null : arguments.getString("news_category_id");
            FragmentActivity activity = this.getActivity();
            Objects.requireNonNull(activity);
            ApiService apiService = ApiManager.Instance.getApiService(activity);
            String categoryKey = this.categoryId;
            Objects.requireNonNull(categoryKey);
            this.requestApi(apiService.getPageCategory(categoryKey, this.pageSize, this.offset), true);
        }

    }

    public final void initViews() {
        FragmentActivity activity = this.getActivity();
        Objects.requireNonNull(activity);
        // Loads the animated loading image from the app assets into imgLoading through Glide.
        RequestBuilder<Drawable> loadingRequest = Glide.with(activity).load("file:///android_asset/images/ic_loading.gif");
        ImageView imgLoading = this.getView() == null ? null : this.getView().findViewById(R.id.imgLoading);
        loadingRequest.into(imgLoading);
        // From API 23 the themed getColor overload is used; older releases use the single-argument
        // form. Both branches tint the progress bar and the loading image with colorPrimary, and
        // both need those views in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ProgressBar progressBar = this.getView() == null ? null : this.getView().findViewById(R.id.progressBar);
            Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable();
            Resources resources = this.getResources();
            Activity themeActivity = this.getActivity();
            indeterminateDrawable.setColorFilter(resources.getColor(R.color.colorPrimary, themeActivity == null ? null : themeActivity.getTheme()), PorterDuff.Mode.SRC_IN);
            imgLoading = this.getView() == null ? null : this.getView().findViewById(R.id.imgLoading);
            imgLoading.setColorFilter(resources.getColor(R.color.colorPrimary, themeActivity == null ? null : themeActivity.getTheme()), PorterDuff.Mode.SRC_IN);
        } else {
            ProgressBar progressBar = this.getView() == null ? null : this.getView().findViewById(R.id.progressBar);
            progressBar.getIndeterminateDrawable().setColorFilter(this.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            imgLoading = this.getView() == null ? null : this.getView().findViewById(R.id.imgLoading);
            imgLoading.setColorFilter(this.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        }

        // Two columns. The span lookup below decides whether a row takes one column or both.
        GridLayoutManager layoutManager = new GridLayoutManager(this.getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The view type is looked up from the RecyclerView's current adapter each time a
                // span is asked for.
                Integer type = null;
                RecyclerView recyclerView = NewsListFragment.this.getView() == null ? null : NewsListFragment.this.getView().findViewById(R.id.recycler_view);
                if (recyclerView != null) {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter != null) {
                        type = adapter.getItemViewType(position);
                    }
                }

                // The view type is compared with RecipesGridAdapter's ad view type. When the list or
                // adapter is not available, the type is null and the row gets full width.
                int adType = RecipesGridAdapter.getAdType();
                return type == null || type != adType ? 2 : 1;
            }
        });
        // Looked up again from the view; a layout without recycler_view skips the layout manager,
        // and the requireNonNull below then throws.
        RecyclerView recyclerView = this.getView() == null ? null : this.getView().findViewById(R.id.recycler_view);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
        }

        recyclerView = this.getView() == null ? null : this.getView().findViewById(R.id.recycler_view);
        Objects.requireNonNull(recyclerView);
        // Nested scrolling is turned off on the list.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        FragmentActivity adapterActivity = this.getActivity();
        Objects.requireNonNull(adapterActivity);
        CustomAdapterListener itemClickListener = new CustomAdapterListener() {
            @Override
            public void onItemClick(int position) {
                // Entries without a pageId, such as ad placeholders, open nothing.
                if (NewsListFragment.this.getNewsList().get(position).pageId == null) {
                    return;
                }

                MyAppication instance = MyAppication.getInstance();
                if (instance != null) {
                    // Navigation runs only in onAdClosed, after the ad flow ends; onProceed does
                    // nothing, and if there is no application instance the click does nothing.
                    instance.showAd(new MyAppication.ActionCallback() {
                        @Override
                        public void onProceed() {
                        }

                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(NewsListFragment.this.getActivity(), NewsDetailsActivity.class);
                            String pageId = NewsListFragment.this.getNewsList().get(position).pageId;
                            // pageId is passed as an int extra, so it must be a decimal integer
                            // string or parseInt throws.
                            intent.putExtra("news_detail_id", Integer.parseInt(pageId));
                            NewsListFragment.this.startActivity(intent);
                        }
                    });
                }

            }
        };
        // The adapter receives the shared newsList and the click listener above.
        this.adapter = new NewsGridAdapter(adapterActivity, this.newsList, itemClickListener);
        RecyclerView listView = this.getView() == null ? null : this.getView().findViewById(R.id.recycler_view);
        if (listView != null) {
            listView.setAdapter(this.adapter);
        }

        SwipeRefreshLayout swipeRefreshLayout = this.getView() == null ? null : this.getView().findViewById(R.id.swipe_layout);
        if (swipeRefreshLayout != null) {
            // Pull-to-refresh runs reload, which starts again from offset 0.
            swipeRefreshLayout.setOnRefreshListener(this::reload);
        }

        listView = this.getView() == null ? null : this.getView().findViewById(R.id.recycler_view);
        if (listView != null) {
            listView.addOnScrollListener(new EndlessScrollListener() {
                @Override
                public void onLoadMore() {
                    super.onLoadMore();
                    // The offset is advanced before the request. If the request fails with items
                    // already shown, logError steps it back by pageSize.
                    if (hasMore) {
                        offset += pageSize;
                        FragmentActivity activity = NewsListFragment.this.getActivity();
                        Objects.requireNonNull(activity);
                        ApiService apiService = ApiManager.Instance.getApiService(activity);
                        String categoryKey = categoryId;
                        Objects.requireNonNull(categoryKey);
                        NewsListFragment.this.requestApi(apiService.getPageCategory(categoryKey, pageSize, offset), false);
                        View progressLoadMore = NewsListFragment.this.getView() == null ? null : NewsListFragment.this.getView().findViewById(R.id.progressLoadMore);
                        if (progressLoadMore != null) {
                            // The bar shown here is hidden again in logResponse or logError.
                            progressLoadMore.setVisibility(View.VISIBLE);
                        }
                    }

                }
            });
        }

        // The first request is sent only after the adapter and listeners are attached, so its
        // response has a grid to fill.
        this.loadData();
        Button btnRetry = this.getView() == null ? null : this.getView().findViewById(R.id.btnRetry);
        if (btnRetry != null) {
            // The click is handled by this fragment's onClick.
            btnRetry.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; only btnRetry gets the extra request here.
        super.onClick(view);
        // Retry requests the same offset again.
        if (view.getId() == R.id.btnRetry) {
            FragmentActivity activity = this.getActivity();
            Objects.requireNonNull(activity);
            ApiService apiService = ApiManager.Instance.getApiService(activity);
            String categoryKey = this.categoryId;
            Objects.requireNonNull(categoryKey);
            this.requestApi(apiService.getPageCategory(categoryKey, this.pageSize, this.offset), true);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the fragment_recipes layout, which holds every view id looked up in this class.
        rootView = inflater.inflate(R.layout.fragment_recipes, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews needs getView to return the inflated layout, so it runs here and not earlier
        // in the lifecycle.
        this.initViews();
    }
}
