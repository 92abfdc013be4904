/*
 * Feeds a RecyclerView with recipe items, showing each position as either a recipe row or a native
 * ad row, and defines the two view type numbers behind static getters. getItemViewType picks the
 * type from recipesId and recipesName, and onCreateViewHolder inflates ad_unified or row_food_item
 * to match. onBindViewHolder fills ad rows from the application's shared native ad list, or sets
 * the recipe name, loads the thumbnail through Glide and forwards clicks to the listener.
 * NewsGridAdapter reads the same numbers, so changing TYPE_AD or TYPE_RECIPE changes both
 * adapters.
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
import com.telvofen.ideas.cooking.model.RecipesModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

import holder.CustomAdapterListener;
import holder.TextItemViewHolder;
import holder.UnifiedAdViewHolder;
import util.AppUtils;
import util.PrefsStore;

/**
 * Adapter that mixes native ad rows with recipe rows. It also owns the view type constants that
 * NewsGridAdapter uses.
 */
public final class RecipesGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference as passed to the constructor; a null list gives zero rows.
     */
    private List<? extends RecipesModel> items;
    private final CustomAdapterListener listener;

    /**
     * Shared Glide defaults: ic_noimage is the placeholder during loading and the image shown when
     * loading fails.
     */
    private final RequestOptions requestOptions;

    private final Activity activity;

    public RecipesGridAdapter(Activity activity, List<? extends RecipesModel> items,
                              CustomAdapterListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        requestOptions = new RequestOptions()
            .placeholder(R.drawable.ic_noimage)
            .error(R.drawable.ic_noimage);
    }

    /**
     * The two values must differ, since onCreateViewHolder and onBindViewHolder only test for
     * TYPE_AD and treat everything else as a recipe row.
     */
    private static final int TYPE_RECIPE = 0;
    private static final int TYPE_AD = 1;

    /**
     * Static, so NewsGridAdapter can read the ad type without an instance.
     */
    public static final int getAdType() {
        return TYPE_AD;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    /**
     * Static, so NewsGridAdapter returns the same recipe type number for its news rows.
     */
    public static final int getRecipeType() {
        return TYPE_RECIPE;
    }

    /**
     * A row is a recipe row only when recipesId is above zero and recipesName is non-null and does
     * not pass the isBlank check. A zero or negative id, or a missing name, makes it an ad row.
     */
    @Override
    public int getItemViewType(int i) {
        Integer recipesId = null;
        String name = null;

        // A null list or null item leaves recipesId null, which leads to the ad branch.
        if(items != null && items.get(i) != null){
            recipesId = items.get(i).recipesId;
            name = items.get(i).recipesName;
        }
        boolean isAdRow;
        // The null check must come first because the comparison unboxes the Integer. Example: id 7
        // with name "Soup" gives TYPE_RECIPE, while id 0, a null id, or id 7 with a blank name
        // gives TYPE_AD.
        if (recipesId != null && recipesId > 0) {
            if(name == null || StringsKt.isBlank(name)){
                isAdRow = true;
            }else{
                isAdRow = false;
            }
        }else {isAdRow = true;}

        if (isAdRow) {
            return TYPE_AD;
        }

        return TYPE_RECIPE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        // The holder's type was fixed in onCreateViewHolder, so this branch always holds a
        // UnifiedAdViewHolder for the cast below.
        if (holder.getItemViewType() == TYPE_AD) {
            MyAppication app = MyAppication.getInstance();
            // If there is no application instance or no ad list, nativeAd stays null and the ad
            // view is not populated.
            ArrayList<UnifiedNativeAd> nativeAds = app == null ? null : app.getNativeAds();

            // Add a native ad to the item
            UnifiedNativeAd nativeAd = null;
            if (nativeAds != null) {
                // Positions 17, 28, 39 and 50 map to ad slots 1 to 4, and every other ad position
                // uses slot 0. For example, position 39 shows nativeAds.get(3) and position 12
                // shows nativeAds.get(0). An ad row at 50 needs at least five ads in the list.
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

            // A null recipesName leaves the text view unchanged.
            if(items != null && items.get(i) != null && items.get(i).recipesName != null){
                ((TextView)holder.itemView.findViewById(R.id.tv_name)).setText(items.get(i).recipesName);
            }

            RequestBuilder<Drawable> requestBuilder;
            if(items != null && items.get(i) != null && items.get(i).imageThumb != null
                && items.get(i).imageThumb.length() != 0){
                if (StringsKt.startsWith(items.get(i).imageThumb, "http", false)) {
                    requestBuilder = Glide.with(activity).applyDefaultRequestOptions(requestOptions)
                        .load(items.get(i).imageThumb);
                } else {
                    if (StringsKt.contains(items.get(i).imageThumb, "www.", false)) {
                        requestBuilder = Glide.with(activity).applyDefaultRequestOptions(requestOptions)
                            .load("https:" + items.get(i).imageThumb);
                    } else {
                        requestBuilder = Glide.with(activity).applyDefaultRequestOptions(requestOptions)
                            .load(PrefsStore.INSTANCE.getString(activity, PrefsStore.INSTANCE.baseUrlKey())
                                + items.get(i).imageThumb);
                    }
                }
            }else {
                // A null or empty thumbnail loads the placeholder drawable directly.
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
        // Any type other than TYPE_AD gets the recipe row layout.
        if (i == TYPE_AD) {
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
     * With a null listener, clicks are ignored.
     */
    private void onItemClicked(int position) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }
}
