package app.home;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.telvofen.ideas.cooking.MyAppication;
import com.telvofen.ideas.cooking.R;
import com.telvofen.ideas.cooking.activity.RecipesDetailActivity;
import com.telvofen.ideas.cooking.model.ListRecipesModel;
import com.telvofen.ideas.cooking.model.RecipesModel;

import java.util.ArrayList;
import java.util.List;

import adapter.RecipesGridAdapter;
import api.ApiManager;
import holder.CustomAdapterListener;
import listener.EndlessScrollListener;
import ui.network.NetworkFragment;

/**
 * Shows the recipes of one category (screen 5) as a paged two-column grid, mixing in empty
 * RecipesModel entries as native ad slots. The adapter gets this same recipesList object, so the
 * list is only ever changed in place.
 */
public final class RecipesListFragment extends NetworkFragment {
    /** Absolute indexes of the ad slots; the nth slot needs at least n native ads. */
    private static final int[] AD_SLOTS = {6, 17, 28, 39, 50};
    private int categoryId;
    private RecipesGridAdapter adapter;
    // Page size sent to the API and the step added to offset on each load-more.
    private final int pageSize = 20;
    private int offset;
    private final List<RecipesModel> recipesList = new ArrayList<>();
    private boolean hasMore;

    private <T extends View> T find(int id) {
        return getView() == null ? null : getView().<T>findViewById(id);
    }

    private static boolean isRecipe(RecipesModel model) {
        return model.recipesId > 0 && !TextUtils.isEmpty(model.recipesName);
    }

    private void requestPage(boolean showLoading) {
        requestApi(ApiManager.Instance.getApiService(requireActivity()).getEatCategory(categoryId, pageSize, offset), showLoading);
    }

    /**
     * Pull-to-refresh: resets paging and empties the list before requesting page one.
     */
    private void reload() {
        offset = 0;
        hasMore = true;
        recipesList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        requestPage(true);
    }

    private void hideProgress() {
        SwipeRefreshLayout swipeRefreshLayout = find(R.id.swipe_layout);
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
        View progressLoadMore = find(R.id.progressLoadMore);
        if (progressLoadMore != null) progressLoadMore.setVisibility(View.GONE);
        View loadingDialog = find(R.id.loadingDialog);
        if (loadingDialog != null) loadingDialog.setVisibility(View.GONE);
    }

    @Override
    public void logError(String url, String errorMessage, int errorCode) {
        super.logError(url, errorMessage, errorCode);
        // A failed load-more keeps the items already shown and steps the offset back, so the next
        // scroll asks the failed page again.
        View layoutNoData = find(R.id.layout_error);
        if (recipesList.isEmpty() && layoutNoData != null) layoutNoData.setVisibility(View.VISIBLE);
        if (!recipesList.isEmpty()) offset -= pageSize;
        TextView tvMessage = find(R.id.tvErrorMessage);
        if (tvMessage != null) tvMessage.setText(errorMessage);
        if (adapter != null) adapter.notifyDataSetChanged();
        hideProgress();
    }

    @Override
    public void logResponse(String url, String data) {
        super.logResponse(url, data);
        try {
            ListRecipesModel listRecipesModel = new Gson().fromJson(data, ListRecipesModel.class);
            if (listRecipesModel.list != null) {
                recipesList.addAll(listRecipesModel.list);
                // Reserve ad slots at fixed positions, one per available native ad. An entry
                // that is not a real recipe (such as an earlier slot) blocks a second insert.
                MyAppication app = MyAppication.getInstance();
                if (app != null && app.isAdReady() && app.getNativeAds() != null) {
                    for (int n = 0; n < AD_SLOTS.length; n++) {
                        int slot = AD_SLOTS[n];
                        if (app.getNativeAds().size() >= n + 1 && recipesList.size() > slot
                                && isRecipe(recipesList.get(slot))) {
                            recipesList.add(slot, new RecipesModel());
                        }
                    }
                }
                // Compare the server total with real recipes only, not the ad slots.
                int realCount = 0;
                for (RecipesModel it : recipesList) {
                    if (isRecipe(it)) realCount++;
                }
                hasMore = listRecipesModel.toTal > realCount;
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }

        View layoutNoData = find(R.id.layout_error);
        if (layoutNoData != null) layoutNoData.setVisibility(recipesList.isEmpty() ? View.VISIBLE : View.GONE);
        if (recipesList.isEmpty()) {
            TextView tvMessage = find(R.id.tvErrorMessage);
            if (tvMessage != null) tvMessage.setText(getString(R.string.message_no_food_found));
        }
        hideProgress();
    }

    @Override
    public void onRequestStart(String url) {
        super.onRequestStart(url);
        View loadingDialog = find(R.id.loadingDialog);
        if (loadingDialog != null) loadingDialog.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing until the fragment is attached and has arguments.
     */
    public final void loadData() {
        if (getActivity() != null && getArguments() != null) {
            categoryId = getArguments().getInt("recipes_category_id");
            requestPage(true);
        }
    }

    public final void initViews() {
        int color = ContextCompat.getColor(requireActivity(), R.color.colorPrimary);
        ProgressBar progressBar = find(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ImageView imgLoading = find(R.id.imgLoading);
        imgLoading.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        // Two-column grid: recipe rows take one column, ad rows the full width.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter != null && adapter.getItemViewType(position) == RecipesGridAdapter.getRecipeType() ? 1 : 2;
            }
        });
        RecyclerView recyclerView = find(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        // The adapter must exist before loadData, so the first response can notify it.
        adapter = new RecipesGridAdapter(requireActivity(), recipesList, new CustomAdapterListener() {
            @Override
            public void onItemClick(final int position) {
                // Ad slots do nothing when tapped.
                if (recipesList.get(position).recipesId <= 0) {
                    return;
                }
                // The detail screen opens from the interstitial callback, not straight from the tap.
                MyAppication.getInstance().showAd(new MyAppication.ActionCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(getActivity(), RecipesDetailActivity.class);
                        intent.putExtra("recipes_detail_id", recipesList.get(position).recipesId);
                        startActivity(intent);
                    }

                    @Override
                    public void onProceed() {
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);

        SwipeRefreshLayout swipeRefreshLayout = find(R.id.swipe_layout);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(() -> reload());
        }

        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                super.onLoadMore();
                // A new page is requested only while the last response reported more recipes
                // than are loaded. Offset tracks server rows, so ad slots never shift paging.
                if (hasMore) {
                    offset += pageSize;
                    requestPage(false);
                    View progressLoadMore = find(R.id.progressLoadMore);
                    if (progressLoadMore != null) progressLoadMore.setVisibility(View.VISIBLE);
                }
            }
        });

        loadData();
        Button btnRetry = find(R.id.btnRetry);
        if (btnRetry != null) btnRetry.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Retry requests the same offset again.
        if (view.getId() == R.id.btnRetry) {
            requestPage(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recipes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews looks up every view through getView(), which is only non-null from here on.
        initViews();
    }
}
