/*
 * Shows the bookmarked details stored in the app database as a two-column grid, with no swipe
 * refresh and no network request. initViews binds the views, gives the adapter the shared
 * bookmarkedDetails list, and then fills that list from getBookmarks(). When nothing is stored, it
 * shows an empty-bookmark message. Tapping an item goes through the app's ad callback before
 * opening a recipe or news detail screen, chosen by the item's type. Tapping delete asks for
 * confirmation, removes the bookmark by id and reloads the whole list from the database.
 */
package app.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import adapter.DetailAdapter;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvofen.ideas.cooking.MyAppication;
import com.telvofen.ideas.cooking.R;
import com.telvofen.ideas.cooking.activity.NewsDetailsActivity;
import com.telvofen.ideas.cooking.activity.RecipesDetailActivity;
import com.telvofen.ideas.cooking.model.Detail;

import java.util.ArrayList;
import java.util.List;

import util.DetailTypes;
import dialog.ConfirmDialog;
import ui.network.NetworkFragment;

public class BookmarkFragment extends NetworkFragment {
    private RecyclerView recyclerView;
    private DetailAdapter adapter;
    private SwipeRefreshLayout swipeLayout;
    private View errorLayout;
    private TextView errorMessageView;
    private Button retryButton;
    /**
     * The adapter holds this list. It is cleared and refilled in place rather than replaced, so
     * the adapter keeps reading the same list object.
     */
    private List<Detail> bookmarkedDetails = new ArrayList<>();


    /**
     * onCreateView calls this with the newly inflated layout. Every field is bound here, so the
     * listeners and the initial load depend on this running first.
     */
    public void initViews(View view) {
        swipeLayout = view.findViewById(R.id.swipe_layout);
        swipeLayout.setRefreshing(false);
        // Swipe-to-refresh is turned off because the list comes only from the local database.
        swipeLayout.setEnabled(false);
        errorLayout = view.findViewById(R.id.layout_error);
        errorMessageView = view.findViewById(R.id.tvErrorMessage);
        retryButton = view.findViewById(R.id.btnRetry);
        recyclerView = view.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        // The cast depends on bookmarkedDetails still being the ArrayList it was created as.
        adapter = new DetailAdapter(getActivity(), (ArrayList<Detail>) bookmarkedDetails);
        adapter.setOnDetailClickListener(new DetailAdapter.OnDetailClickListener() {
            @Override
            public void onItemClick(int position) {
                // The detail screen opens only once showAd reports onAdClosed, and
                // onProceed does nothing.
                MyAppication.getInstance().showAd(new MyAppication.ActionCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent;
                        // Items whose type equals recipesType() open RecipesDetailActivity. Every
                        // other type opens NewsDetailsActivity, and each screen reads the id under
                        // its own extra key.
                        if (bookmarkedDetails.get(position).type == DetailTypes.INSTANCE.recipesType()) {
                            intent = new Intent(getActivity(), RecipesDetailActivity.class);
                            intent.putExtra("recipes_detail_id", bookmarkedDetails.get(position).id);
                        } else {
                            intent = new Intent(getActivity(), NewsDetailsActivity.class);
                            intent.putExtra("news_detail_id", bookmarkedDetails.get(position).id);
                        }
                        startActivity(intent);
                    }

                    @Override
                    public void onProceed() {

                    }
                });
            }

            @Override
            public void onDeleteClick(int position) {
                // The dialog has an empty title. Its message, OK label and Cancel label come from
                // string resources.
                ConfirmDialog deleteDialog = ConfirmDialog.newInstance("", getString(R.string.message_delete_topic), getString(R.string.title_ok), getString(R.string.title_cancel));
                deleteDialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onPositiveClick() {
                        // The bookmark is deleted by its id as a string. The list is then rebuilt
                        // from getBookmarks() rather than by removing one row, so the grid matches
                        // what the database now holds.
                        MyAppication.getInstance().getDatabase().deleteBookmark(bookmarkedDetails.get(position).id + "");
                        bookmarkedDetails.clear();
                        bookmarkedDetails.addAll(MyAppication.getInstance().getDatabase().getBookmarks());
                        adapter.notifyDataSetChanged();
                        // The retry button is hidden because there is nothing to fetch. The
                        // empty-bookmark text takes the place of the grid.
                        if (bookmarkedDetails == null || bookmarkedDetails.isEmpty()) {
                            errorLayout.setVisibility(View.VISIBLE);
                            retryButton.setVisibility(View.INVISIBLE);
                            errorMessageView.setText(getString(R.string.message_bookmark_empty));
                        }
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });
                deleteDialog.show(getFragmentManager(), "dialog");
            }
        });
        recyclerView.setAdapter(adapter);

        // Clearing first keeps a repeated initViews call from duplicating entries.
        bookmarkedDetails.clear();
        bookmarkedDetails.addAll(MyAppication.getInstance().getDatabase().getBookmarks());
        adapter.notifyDataSetChanged();

        if (bookmarkedDetails == null || bookmarkedDetails.isEmpty()) {
            errorLayout.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.INVISIBLE);
            errorMessageView.setText(getString(R.string.message_bookmark_empty));
        } else {
            // With at least one bookmark, the error layout is hidden so the grid shows.
            errorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recipes, container, false);
        initViews(view);
        return view;
    }
}
