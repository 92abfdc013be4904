/*
 * Runs a paged keyword search and shows the rows in a two-column grid, with full-width placeholder
 * rows mixed in. A submitted query clears the list and requests the first page. Scrolling to the
 * end asks for the next page while hasMore is set. Each response is appended to results, gets
 * placeholders at fixed indexes, and updates hasMore from the reported total. The adapter and
 * RecipeOpenCallback both read the same results list, so tap positions index the list with
 * placeholders included.
 */
package com.telvofen.ideas.cooking.activity

import android.app.SearchManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuItemCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import adapter.RecipeListAdapter
import adapter.RecipesGridAdapter
import com.bumptech.glide.Glide
import com.telvofen.ideas.cooking.MyAppication
import com.telvofen.ideas.cooking.R
import com.telvofen.ideas.cooking.model.ListSearchModel
import com.telvofen.ideas.cooking.model.SearchModel
import kotlinx.android.synthetic.main.activity_search.*
import listener.EndlessScrollListener
import holder.CustomAdapterListener
import api.ApiManager
import ui.network.NetworkActivity
import com.google.gson.Gson

/**
 * Search screen: sends the submitted keyword to searchEats, pages further results as the list
 * scrolls, and mixes full-width placeholder rows into the recipe grid.
 */
class SearchActivity : NetworkActivity() {

    private var adapter: RecipeListAdapter? = null

    /**
     * Shared by reference with the adapter and with RecipeOpenCallback, so any change here must be
     * followed by notifyDataSetChanged before the grid reads positions again.
     */
    internal val results = ArrayList<SearchModel>()

    /**
     * The last submitted query; every later page, refresh and retry reuses it.
     */
    private var keyword = ""

    /**
     * Index of the first result requested; moves in steps of pageSize, for example 0, 20, 40.
     */
    private var offset = 0

    private val pageSize = 20

    /**
     * Set after each parsed page by comparing the reported total with the real rows held;
     * onLoadMore only requests another page when it is true.
     */
    private var hasMore = false

    private fun initViews() {
        // Loads the animated loading image from the app's bundled assets.
        Glide.with(this).load("file:///android_asset/images/ic_loading.gif")
                .into(loadingImage)
        // The getColor overload that takes a theme exists only from API 23, so older devices use
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            progressBar.indeterminateDrawable.setColorFilter(
                    resources.getColor(R.color.colorPrimary, theme),
                    android.graphics.PorterDuff.Mode.SRC_IN)
            loadingImage.setColorFilter(resources.getColor(R.color.colorPrimary, theme),
                    android.graphics.PorterDuff.Mode.SRC_IN)
        } else {
            progressBar.indeterminateDrawable.setColorFilter(
                    resources.getColor(R.color.colorPrimary),
                    android.graphics.PorterDuff.Mode.SRC_IN)
            loadingImage.setColorFilter(resources.getColor(R.color.colorPrimary),
                    android.graphics.PorterDuff.Mode.SRC_IN)
        }

        swipeRefresh?.isRefreshing = false
        swipeRefresh?.isEnabled = false
        val layoutManager = GridLayoutManager(this, 2)
        // Recipe rows take one of the two spans, so two fit side by side; every other view type,
        // placeholders included, takes both spans and fills the whole row.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val itemViewType = recyclerView?.adapter?.getItemViewType(position)
                return if (itemViewType != null && itemViewType
                        == RecipesGridAdapter.getRecipeType()) {
                    1
                } else {
                    2
                }
            }
        }
        recyclerView?.layoutManager = layoutManager
        ViewCompat.setNestedScrollingEnabled(recyclerView!!, false)

        // A tap shows an interstitial first; RecipeOpenCallback opens the tapped row only when
        // that ad closes, choosing recipe detail when recipesId is positive and news detail
        // otherwise.
        adapter = RecipeListAdapter(this, results, object : CustomAdapterListener {
            override fun onItemClick(position: Int) {
                MyAppication.getInstance()?.showAd(RecipeOpenCallback(
                        this@SearchActivity, position))
            }
        })
        recyclerView?.adapter = adapter
        // Starts again from the first page and sets hasMore so scrolling can page again after the
        // refresh.
        swipeRefresh?.setOnRefreshListener {
            offset = 0
            hasMore = true
            results.clear()
            adapter?.notifyDataSetChanged()
            requestApi(ApiManager.Instance.getApiService(this).searchEats(
                    keyword, pageSize, offset), true)
        }
        recyclerView?.addOnScrollListener(object : EndlessScrollListener() {
            override fun onLoadMore() {
                super.onLoadMore()
                if (hasMore) {
                    // The offset moves forward before the request; if the request fails, logError
                    // moves it back so the same page is asked for again.
                    offset += pageSize
                    requestApi(ApiManager.Instance.getApiService(this@SearchActivity)
                            .searchEats(keyword, pageSize, offset), false)
                    loadMoreView?.visibility = View.VISIBLE
                }
            }
        })
        // Clicks land in onClick, which matches the btnRetry id.
        retryButton?.setOnClickListener(this)
        loadAdsIfNeeded()
        hideLoading()
    }

    //region BaseActivity

    override fun logError(url: String, errorMessage: String, statusCode: Int) {
        super.logError(url, errorMessage, statusCode)
        hideKeyboard()
        // The empty view appears only when there are no rows; a failed later page leaves loaded
        // rows visible and steps the offset back, so the next scroll asks that page again.
        if (0 >= results.size) {
            emptyLayout?.visibility = View.VISIBLE
        } else offset -= pageSize
        // The message is set even when rows exist, but it only shows while the empty layout is
        // visible.
        emptyText?.text = errorMessage
        adapter?.notifyDataSetChanged()
        loadMoreView?.visibility = View.GONE
        loadingDialog?.visibility = View.GONE
    }

    override fun onPlainData(url: String, data: String) {
        super.onPlainData(url, data)
        try {
            // Any parse or null failure below jumps to the empty catch. Rows already added stay in
            // the list, and the empty-state handling after the try still runs.
            val listSearchModel = Gson().fromJson(data, ListSearchModel::class.java)
            if (listSearchModel?.list != null) {
                results.addAll(listSearchModel.list)
                // Placeholders go at indexes 6, 17, 28, 39 and 50. Each step adds 11, which counts
                // the placeholder inserted before it. The k-th slot needs at least k native ads
                // loaded and a list longer than that index.
                val adSlot = 6
                // If there is no app instance, this throws after addAll, so the page shows
                // without placeholders.
                if (MyAppication.getInstance()?.isAdReady()!! && MyAppication.getInstance()?.getNativeAds() != null && MyAppication.getInstance()?.getNativeAds()!!.size >= 1 && results.size > adSlot) {
                    // The row at the slot must have a non-negative recipesId and a non-blank name.
                    // On later pages a slot already holding a row that fails this check gets no
                    // second insert.
                    if (results[adSlot].recipesId >= 0 && !results[adSlot].recipesName.isNullOrBlank()) {
                        results.add(adSlot, SearchModel())
                    }
                }
                val adSlot1 = adSlot + 11
                if (MyAppication.getInstance()?.isAdReady()!! && MyAppication.getInstance()?.getNativeAds() != null && MyAppication.getInstance()?.getNativeAds()!!.size >= 2 && results.size > adSlot1) {
                    if (results[adSlot1].recipesId >= 0 && !results[adSlot1].recipesName.isNullOrBlank()) {
                        results.add(adSlot1, SearchModel())
                    }
                }
                val adSlot2 = adSlot1 + 11
                if (MyAppication.getInstance()?.isAdReady()!! && MyAppication.getInstance()?.getNativeAds() != null && MyAppication.getInstance()?.getNativeAds()!!.size >= 3 && results.size > adSlot2) {
                    if (results[adSlot2].recipesId >= 0 && !results[adSlot2].recipesName.isNullOrBlank()) {
                        results.add(adSlot2, SearchModel())
                    }
                }
                val adSlot3 = adSlot2 + 11
                if (MyAppication.getInstance()?.isAdReady()!! && MyAppication.getInstance()?.getNativeAds() != null && MyAppication.getInstance()?.getNativeAds()!!.size >= 4 && results.size > adSlot3) {
                    if (results[adSlot3].recipesId >= 0 && !results[adSlot3].recipesName.isNullOrBlank()) {
                        results.add(adSlot3, SearchModel())
                    }
                }
                val adSlot4 = adSlot3 + 11
                if (MyAppication.getInstance()?.isAdReady()!! && MyAppication.getInstance()?.getNativeAds() != null && MyAppication.getInstance()?.getNativeAds()!!.size >= 5 && results.size > adSlot4) {
                    if (results[adSlot4].recipesId >= 0 && !results[adSlot4].recipesName.isNullOrBlank()) {
                        results.add(adSlot4, SearchModel())
                    }
                }
                // A null total throws here and is caught, so hasMore keeps its earlier value.
                val total = listSearchModel.toTal!!
                var realResults = ArrayList<SearchModel>()
                for (row in results) {
                    // Rows with both ids negative are left out of the count, so that only server
                    // rows are compared with the total.
                    if (row.recipesId < 0 && row.pageId < 0) {

                    } else {
                        realResults.add(row)
                    }
                }
                // For example, a total of 45 with 40 real rows gives true, and the next scroll
                // requests offset 40.
                hasMore = total > realResults.size
                adapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
        }
        // This runs for every response, including one that failed to parse, so an empty list
        // always ends with the no-results message.
        if (0 >= results.size) {
            emptyLayout?.visibility = View.VISIBLE
            emptyText?.text = getString(R.string.message_no_food_found)
        } else {
            emptyLayout?.visibility = View.GONE
        }
        adapter?.notifyDataSetChanged()
        swipeRefresh?.isRefreshing = false
        hideKeyboard()
        loadMoreView?.visibility = View.GONE
        loadingDialog?.visibility = View.GONE
    }

    override fun onRequestStart(url: String) {
        super.onRequestStart(url)
        // Shown at the start of every request; onPlainData and logError both hide it again.
        loadingDialog?.visibility = View.VISIBLE
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.btnRetry -> {
                // Re-requests at the current offset, which after a failed later page logError has
                // already stepped back.
                requestApi(ApiManager.Instance.getApiService(this).searchEats(keyword,
                        pageSize, offset), true)
            }
        }
    }
    //endregion


    //region AppCompatActivity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        setSupportActionBar(toolbar as Toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        initViews()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_search, menu)
        val itemSearch: MenuItem = menu.findItem(R.id.action_search)
        // Expands the search field at once, so the user can type without opening the menu item
        // first.
        itemSearch.expandActionView()
        val searchView: SearchView = MenuItemCompat.getActionView(itemSearch) as SearchView
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // A new query discards all earlier rows and starts again from offset 0.
                keyword = query
                offset = 0
                results.clear()
                adapter?.notifyDataSetChanged()

                requestApi(ApiManager.Instance.getApiService(this@SearchActivity).searchEats(keyword, pageSize, offset), true)
                // Clears focus from the field once the query is sent, so it no longer holds the
                // input.
                searchView.clearFocus()
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Returning false leaves text changes to SearchView's default handling; searching
                // happens only on submit.
                return false
            }
        })
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // The search item is handled by its expanded action view, so a tap on it is reported as
        // consumed.
        return if (id == R.id.action_search) {
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up navigation behaves like the back button.
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    /**
     * Hides the loading overlay once setup is done; request callbacks toggle the same view later.
     */
    fun hideLoading() {
        loadingDialog.visibility = View.GONE
    }
    //endregion
}
