/*
 * Loads recipe categories from the API and shows them in a single column, with loading and error
 * handling driven by the NetworkFragment callbacks. initViews binds the views and requests
 * getCategoryList with the text of title_healthy_reicpes in the current locale. The base class
 * reports back through onRequestStart, then logResponse or logError. logResponse appends the
 * parsed items to recipesList, which the adapter shares, and in auto mode opens the first category
 * straight away. Row taps and the retry button reuse the same screen-5 navigation and the same
 * request.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import adapter.RecipesAdapter;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvofen.ideas.cooking.MyAppication;
import com.telvofen.ideas.cooking.R;
import com.telvofen.ideas.cooking.activity.MainActivity;
import com.telvofen.ideas.cooking.custom.LoadingDialog;
import com.telvofen.ideas.cooking.model.RecipesModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import api.ApiManager;
import ui.network.NetworkFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Lists categories fetched for the title_healthy_reicpes string, and opens the chosen one as
 * screen 5.
 */
public class RecipesFragment extends NetworkFragment {
    private RecyclerView recyclerView;
    private RecipesAdapter adapter;
    private SwipeRefreshLayout swipeLayout;
    private View errorLayout;
    private TextView errorMessageView;
    private Button retryButton;
    private LoadingDialog loadingDialog;
    /**
     * The adapter shares this list. Only logResponse adds to it, and nothing here clears it.
     */
    private ArrayList<RecipesModel> recipesList = new ArrayList<>();

    /**
     * Error text appears only when there is nothing to show. Existing rows stay visible, and the
     * loading view is hidden in both cases.
     */
    @Override
    public void logError(String url, String errorMessage, int errorCode) {
        super.logError(url, errorMessage, errorCode);
        if (recipesList.isEmpty()) {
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
            Type type = new TypeToken<ArrayList<RecipesModel>>() {}.getType();
            ArrayList<RecipesModel> results = new Gson().fromJson(response, type);
            // New items are appended to whatever the list already holds.
            recipesList.addAll(results);
            adapter.notifyDataSetChanged();

            // When enabled, the first category is opened right away
            if (MyAppication.getInstance().isAutoMode() && !recipesList.isEmpty()) {
                Bundle data = new Bundle();
                // Auto mode uses the same bundle key, screen number and title as a manual tap, so
                // it behaves like tapping the first row.
                data.putInt("recipes_category_id", recipesList.get(0).recipesId);
                ((MainActivity) getActivity()).showFragment(5, data, recipesList.get(0).recipesName);
            }
        } catch (Exception e) {

        }

        if (recipesList.isEmpty()) {
            errorLayout.setVisibility(View.VISIBLE);
            errorMessageView.setText(getString(R.string.message_no_food_found));
        } else {
            errorLayout.setVisibility(View.GONE);
        }
        loadingDialog.setVisibility(View.GONE);
    }

    /**
     * Shows the loading view when a request begins; both logResponse and logError hide it.
     */
    @Override
    public void onRequestStart(String url) {
        super.onRequestStart(url);
        loadingDialog.setVisibility(View.VISIBLE);
    }

    public void initViews(View view) {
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
        adapter = new RecipesAdapter(getActivity(), recipesList);
        adapter.setOnRecipesClickListener(new RecipesAdapter.OnRecipesClickListener() {
            @Override
            public void onRecipesClick(int position) {
                Bundle data = new Bundle();
                // recipesId is stored as an int under recipes_category_id, and recipesName becomes
                // the title of screen 5.
                data.putInt("recipes_category_id", recipesList.get(position).recipesId);
                ((MainActivity) getActivity()).showFragment(5, data, recipesList.get(position).recipesName);
            }
        });
        recyclerView.setAdapter(adapter);
        retryButton.setOnClickListener(this);
        // getString sends the resource's text in the current locale, so the category requested
        // follows the device language.
        requestApi(ApiManager.Instance.getApiService(getActivity()).getCategoryList(getString(R.string.title_healthy_reicpes)), true);
    }

    /**
     * The base click handling runs first, and only btnRetry repeats the category request.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btnRetry) {
            requestApi(ApiManager.Instance.getApiService(getActivity()).getCategoryList(getString(R.string.title_healthy_reicpes)), true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recipes, container, false);
        initViews(view);
        return view;
    }

}
