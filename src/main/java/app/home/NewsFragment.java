/*
 * Lists the news categories the API returns for a category name passed in the fragment arguments,
 * in a single column. initViews reads "cate_name", binds the views and starts the request. The
 * NetworkFragment base then calls onRequestStart, followed by logResponse or logError, and these
 * toggle the loading view and the error layout. logResponse parses the JSON with Gson and appends
 * the results to newsList, which the adapter shares. A row click sends its pageId to MainActivity
 * as screen 3, and the retry button repeats the same request.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import adapter.NewsAdapter;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvofen.ideas.cooking.R;
import com.telvofen.ideas.cooking.activity.MainActivity;
import com.telvofen.ideas.cooking.custom.LoadingDialog;
import com.telvofen.ideas.cooking.model.NewsModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import api.ApiManager;
import ui.network.NetworkFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class NewsFragment extends NetworkFragment {
    private RecyclerView recyclerView;
    private NewsAdapter adapter;
    private SwipeRefreshLayout swipeLayout;
    private View errorLayout;
    private TextView errorMessageView;
    private Button retryButton;
    private LoadingDialog loadingDialog;
    private ArrayList<NewsModel> newsList = new ArrayList<>();
    /**
     * Starts empty and is replaced by the "cate_name" argument when arguments exist.
     * Bundle.getString returns null if that key is absent.
     */
    private String categoryName = "";

    /**
     * A failure shows its message only over an empty list. If items are already shown, the error
     * layout is hidden and the list stays.
     */
    @Override
    public void logError(String url, String errorMessage, int errorCode) {
        super.logError(url, errorMessage, errorCode);
        if (newsList.isEmpty()) {
            errorLayout.setVisibility(View.VISIBLE);
            errorMessageView.setText(errorMessage);
        } else {
            errorLayout.setVisibility(View.GONE);
        }
        loadingDialog.setVisibility(View.GONE);
    }

    @Override
    public void logResponse(String url, String response) {
        super.logResponse(url, response);
        try {
            // The TypeToken keeps the generic element type, so Gson builds NewsModel items rather
            // than plain maps.
            Type type = new TypeToken<ArrayList<NewsModel>>() {}.getType();
            ArrayList<NewsModel> results = new Gson().fromJson(response, type);
            // Results are appended rather than swapped in. An empty body makes Gson return null,
            // so addAll throws and the catch below handles it.
            newsList.addAll(results);
        } catch (Exception e) {
            // A parse failure is reported with the title_load_data_error text and code -1. The
            // early return skips the success path below.
            logError(url, getString(R.string.title_load_data_error), -1);
            return;
        }
        adapter.notifyDataSetChanged();
        // A valid but empty JSON array reaches this branch and shows message_no_food_found.
        if (newsList.isEmpty()) {
            errorLayout.setVisibility(View.VISIBLE);
            errorMessageView.setText(getString(R.string.message_no_food_found));
        } else {
            errorLayout.setVisibility(View.GONE);
        }
        loadingDialog.setVisibility(View.GONE);
    }

    /**
     * Shows the loading view as each request starts; both logResponse and logError hide it again.
     */
    @Override
    public void onRequestStart(String url) {
        super.onRequestStart(url);
        loadingDialog.setVisibility(View.VISIBLE);
    }

    public void initViews(View view) {
        if (getArguments() != null) {
            categoryName = getArguments().getString("cate_name");
        }
        swipeLayout = view.findViewById(R.id.swipe_layout);
        swipeLayout.setRefreshing(false);
        swipeLayout.setEnabled(false);
        loadingDialog = view.findViewById(R.id.loadingDialog);
        errorLayout = view.findViewById(R.id.layout_error);
        errorMessageView = view.findViewById(R.id.tvErrorMessage);
        retryButton = view.findViewById(R.id.btnRetry);
        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        adapter = new NewsAdapter(getActivity(), newsList);
        adapter.setOnNewsClickListener(new NewsAdapter.OnNewsClickListener() {
            @Override
            public void onNewsClick(int position) {
                Bundle data = new Bundle();
                // A row click passes the row's pageId under "news_category_id" and opens screen 3
                // titled with pageName.
                data.putString("news_category_id", newsList.get(position).pageId);
                ((MainActivity) getActivity()).showFragment(3, data, newsList.get(position).pageName);
            }
        });
        recyclerView.setAdapter(adapter);
        retryButton.setOnClickListener(this);
        // Clearing ensures the first response starts from an empty list, since responses only
        // append.
        newsList.clear();
        requestApi(ApiManager.Instance.getApiService(getActivity()).getCategoryList(categoryName), true);
    }

    /**
     * super.onClick runs first so the base class still handles its own clicks. Only btnRetry sends
     * the category request again.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btnRetry) {
            requestApi(ApiManager.Instance.getApiService(getActivity()).getCategoryList(categoryName), true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recipes, container, false);
        initViews(view);
        return view;
    }

}
