/*
 * Shows a list of SearchModel entries in a RecyclerView, mixing content rows (recipes or pages)
 * with native ad rows. getItemViewType picks a row type from each entry's ids and name, and
 * onCreateViewHolder inflates the matching layout for that type. onBindViewHolder then fills an ad
 * row from the native ads cached on the application instance, or fills a content row with a name
 * and a Glide-loaded image. Taps on content rows pass their position to the supplied listener.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.telvofen.ideas.cooking.MyAppication;
import com.telvofen.ideas.cooking.R;
import com.telvofen.ideas.cooking.custom.SquareImageView;
import com.telvofen.ideas.cooking.model.SearchModel;

import util.AppUtils;
import util.PrefsStore;

import holder.CustomAdapterListener;
import holder.TextItemViewHolder;
import holder.UnifiedAdViewHolder;

import com.bumptech.glide.request.RequestOptions;

class RecipeListAdapter(
        val mActivity: Activity,
        var items: List<SearchModel>?,
        val customAdapterListener: CustomAdapterListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Placeholder and error drawables become the defaults for every Glide request made in
     * onBindViewHolder, so a row shows ic_noimage while loading or after a failed load.
     */
    private val requestOptions = RequestOptions()
            .placeholder(R.drawable.ic_noimage)
            .error(R.drawable.ic_noimage)

    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are requested and getItemViewType is never
        // called against it.
        return if (items == null) 0 else items!!.size
    }

    override fun getItemViewType(position: Int): Int {
        // A positive pageId makes the row a content row whatever its recipe fields hold; for
        // example pageId 3 with recipesId 0 still counts as content.
        if (items!![position].pageId > 0) return RecipesGridAdapter.getRecipeType()
        // Otherwise the entry is a recipe only with recipesId above zero and a non-blank name;
        // recipesId 0, or a blank name such as "  ", turns the slot into an ad row.
        return if (items!![position]?.recipesId!! > 0 && (items!![position]?.recipesName ?: "").isNullOrBlank().not()) //Recipe
            RecipesGridAdapter.getRecipeType()
        else//Ad
            RecipesGridAdapter.getAdType()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {

        if (holder.itemViewType == RecipesGridAdapter.getAdType()) {
            // The cached ad is chosen by adapter position: an ad row at position 17, 28, 39 or 50
            // takes ad index 1, 2, 3 or 4, and any other position takes index 0. For example, an
            // ad row at position 5 shows the first cached ad.
            var nativeAd: UnifiedNativeAd? = MyAppication.getInstance()?.nativeAds?.get(0)
            when (i) {

                17 -> {
                    nativeAd = MyAppication.getInstance()?.nativeAds?.get(1)
                }

                28 -> {
                    nativeAd = MyAppication.getInstance()?.nativeAds?.get(2)

                }
                39 -> {
                    nativeAd = MyAppication.getInstance()?.nativeAds?.get(3)
                }
                50 -> {
                    nativeAd = MyAppication.getInstance()?.nativeAds?.get(4)
                }
                else -> {
                    nativeAd = MyAppication.getInstance()?.nativeAds?.get(0)
                }
            }
            // When no ad is available, the inflated ad layout is left unpopulated.
            nativeAd?.let {
                AppUtils.populateNativeAdView(it, (holder as UnifiedAdViewHolder).adView)
            }
        } else {

            // A positive recipesId shows the recipe name and image; otherwise the page name and
            // image are used, which covers rows that getItemViewType kept as content because of
            // their pageId.
            var imageUrl = if (items?.get(i)?.recipesId!! > 0) {
                holder.itemView.findViewById<TextView>(R.id.tv_name)!!.text = items?.get(i)?.recipesName
                items?.get(i)?.recipesImage
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_name)!!.text = items?.get(i)?.pageName
                items?.get(i)?.pageImage
            }


            var requestBuilder = if (imageUrl.isNullOrEmpty().not()) {
                val basePath = if (imageUrl!!.startsWith("http"))
                    ""
                else if (imageUrl!!.contains("www."))
                    "https:"
                else
                    PrefsStore.getString(mActivity, PrefsStore.baseUrlKey())
                Glide.with(mActivity).applyDefaultRequestOptions(requestOptions).load(basePath + imageUrl!!)
            } else {
                // With no image value, the placeholder drawable itself is loaded.
                Glide.with(mActivity).applyDefaultRequestOptions(requestOptions).load(R.drawable.ic_noimage)
            }
            requestBuilder.into(holder.itemView.findViewById<SquareImageView>(R.id.imv_recipes)!!)

            // The listener captures position i from this bind, so the row reports the position it
            // had when last bound.
            holder.itemView.setOnClickListener {
                notifyItemClick(i, it)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The layout follows the type returned by getItemViewType; onBindViewHolder relies on ad
        // rows being UnifiedAdViewHolder and on row_food_item containing tv_name and imv_recipes.
        if (viewType == RecipesGridAdapter.getAdType()) {
            val unifiedNativeLayoutView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.ad_unified, parent, false)
            return UnifiedAdViewHolder(unifiedNativeLayoutView)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_food_item, parent, false)
            return TextItemViewHolder(view)
        }
    }

    /**
     * Only the position reaches the listener; the clicked view is not passed on.
     */
    private fun notifyItemClick(pos: Int, v: View) {
        customAdapterListener?.onItemClick(pos)
    }

}
