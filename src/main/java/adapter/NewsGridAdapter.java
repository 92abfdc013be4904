/*
 * Feeds a RecyclerView with news items, showing each position as either a native ad row or a news
 * row. getItemViewType picks the row kind from the item's page fields, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder then either fills the ad view from the
 * application's shared native ad list, or sets the page name, loads the image through Glide and
 * forwards clicks to the listener. The view type numbers come from RecipesGridAdapter's static
 * getters, so the create and bind branches only agree while all three methods use those same
 * getters.
 */
package adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.telvofen.ideas.cooking.MyAppication;
import com.telvofen.ideas.cooking.R;
import com.telvofen.ideas.cooking.custom.SquareImageView;
import com.telvofen.ideas.cooking.model.NewsModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

import holder.CustomAdapterListener;
import holder.TextItemViewHolder;
import holder.UnifiedAdViewHolder;
import util.AppUtils;
import util.PrefsStore;

/**
 * Adapter that mixes native ad rows with news rows. It takes its view type numbers from
 * RecipesGridAdapter, so both adapters share one numbering.
 */
public final class NewsGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference as passed to the constructor; a null list gives zero rows.
     */
    private List<? extends NewsModel> items;
    private final CustomAdapterListener listener;

    /**
     * Shared Glide defaults: ic_noimage shows while an image loads and replaces it if loading
     * fails.
     */
    private final RequestOptions requestOptions;

    private final Activity activity;

    public NewsGridAdapter(Activity activity, List<? extends NewsModel> items,
                           CustomAdapterListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_noimage)
                .error(R.drawable.ic_noimage);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * A row is a news row only when the item and its pageId and pageName are all non-null and
     * neither field passes the isBlank check. Every other row, including a null item, becomes an
     * ad row.
     */
    @Override
    public int getItemViewType(int i) {
        boolean hasNoPageId;
        // A null list or null item counts as having no pageId, which sends the row to the ad
        // branch below.
        if (items == null || items.get(i) == null) {
            hasNoPageId = true;
        } else {
            String pageId = items.get(i).pageId;
            hasNoPageId = pageId == null
                || StringsKt.isBlank(pageId);
        }

        String pageName = null;
        if (items != null && items.get(i) != null) {
            pageName = items.get(i).pageName;
        }

        // Example: pageId "42" with pageName "  " gives the ad type because the name is blank; two
        // non-blank values give the news type.
        if (hasNoPageId || pageName == null || StringsKt.isBlank(pageName)) {
            return RecipesGridAdapter.getAdType();
        }

        return RecipesGridAdapter.getRecipeType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        // Branches on the holder's own type, set when onCreateViewHolder built it, so the cast to
        // UnifiedAdViewHolder below always meets an ad_unified view.
        if (holder.getItemViewType() == RecipesGridAdapter.getAdType()) {
            MyAppication app = MyAppication.getInstance();
            // With no application instance or no ad list, nativeAd stays null and the ad row is
            // left unfilled.
            ArrayList<UnifiedNativeAd> nativeAds = app == null ? null : app.getNativeAds();

            // Add a native ad to the item
            UnifiedNativeAd nativeAd = null;
            if (nativeAds != null) {
                // Positions 17, 28, 39 and 50 take slots 1 to 4 of the ad list, and any other ad
                // position reuses slot 0. For example, an ad row at 28 shows nativeAds.get(2) and
                // one at 5 shows nativeAds.get(0). An ad row at 50 needs at least five ads in the
                // list.
                switch (i) {
                    case 17:
                        nativeAd = nativeAds.get(1);
                        break;
                    case 28:
                        nativeAd = nativeAds.get(2);
                        break;
                    case 39:
                        nativeAd = nativeAds.get(3);
                        break;
                    case 50:
                        nativeAd = nativeAds.get(4);
                        break;
                    default:
                        nativeAd = nativeAds.get(0);
                        break;
                }
            }
            if (nativeAd != null) {
                AppUtils.INSTANCE.populateNativeAdView(nativeAd, ((UnifiedAdViewHolder) holder).getAdView());

            }

        }else{
            // When pageName is null the text view is left as it is.
            if(items != null && items.get(i) != null && items.get(i).pageName != null){
                ((TextView)holder.itemView.findViewById(R.id.tv_name)).setText(items.get(i).pageName);
            }

            RequestBuilder<Drawable> requestBuilder;

            if (items != null && items.get(i) != null && items.get(i).image != null
                && items.get(i).image.length() != 0){
                    if (StringsKt.startsWith(items.get(i).image, "http", false)) {
                        requestBuilder = Glide.with(activity).applyDefaultRequestOptions(requestOptions)
                                .load(items.get(i).image);
                    } else {
                        if (StringsKt.contains(items.get(i).image, "www.", false)) {
                            requestBuilder = Glide.with(activity).applyDefaultRequestOptions(requestOptions)
                                    .load("https:" + items.get(i).image);
                        } else {
                            requestBuilder = Glide.with(activity).applyDefaultRequestOptions(requestOptions)
                                    .load(PrefsStore.INSTANCE.getString(activity, PrefsStore.INSTANCE.baseUrlKey())
                                            + items.get(i).image);
                        }
                   }
            }else {
                // A null or empty image loads the placeholder drawable directly.
                requestBuilder = Glide.with(activity).applyDefaultRequestOptions(requestOptions).load(R.drawable.ic_noimage);
            }

            // The cast relies on imv_recipes in row_food_item being a SquareImageView.
            requestBuilder.into((SquareImageView) holder.itemView.findViewById(R.id.imv_recipes));

            // The listener receives the position i this holder was bound at.
            holder.itemView.setOnClickListener(view -> onItemClicked(i));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Every type other than the ad type gets the news row layout.
        if (i == RecipesGridAdapter.getAdType()) {
            // create a new view
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ad_unified, parent, false);
            return new UnifiedAdViewHolder(view);
        } else {

            // create a new view
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_food_item, parent, false);
            return new TextItemViewHolder(view);
        }

    }

    /**
     * With a null listener, clicks do nothing.
     */
    private void onItemClicked(int position) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }
}
