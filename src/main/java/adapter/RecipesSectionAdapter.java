/*
 * Provides one section of a sectioned RecyclerView: a header row with the section title and item
 * rows that show each RecipesModel's name and imageThumb. The base Section class gets the layout
 * ids, and this class creates matching holders in getHeaderViewHolder() and getItemViewHolder()
 * and fills them in the bind methods. A tap passes the RecipesModel itself to the listener given
 * at construction, not a position.
 */
package adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.telvofen.ideas.cooking.R;
import com.telvofen.ideas.cooking.custom.SquareImageView;
import com.telvofen.ideas.cooking.model.RecipesModel;

import java.util.List;

import util.PrefsStore;
import com.bumptech.glide.request.RequestOptions;

public class RecipesSectionAdapter extends section.Section {
    Activity activity;
    List<RecipesModel> recipes;
    /**
     * Only the constructor sets this, and it may be null. The click handler checks for null before
     * calling it.
     */
    OnRecipeSectionClickListener listener;
    String title;
    /**
     * Placeholder and error image are both ic_noimage, shown while loading and after a failed
     * load.
     */
    private RequestOptions imageOptions = new RequestOptions().placeholder(R.drawable.ic_noimage).error(R.drawable.ic_noimage);

    public RecipesSectionAdapter(Activity activity, String title, List<RecipesModel> recipes, OnRecipeSectionClickListener listener) {
        // These layout ids must line up with the holders: getHeaderViewHolder() returns the header
        // holder and getItemViewHolder() the item holder. The casts in onBindHeaderViewHolder() and
        // onBindItemViewHolder() throw ClassCastException on a mismatch.
        super(new section.SectionParameters.Builder(R.layout.row_food_item).headerResourceId(R.layout.row_home_header).build());
        this.activity = activity;
        this.title = title;
        this.recipes = recipes;
        this.listener = listener;
    }

    @Override
    public int getContentItemsTotal() {
        // A null recipes list counts as zero content items, so no item bind reads from it.
        if (recipes == null) return 0;
        return recipes.size();
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View itemView) {
        return new RecipeHeaderViewHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View itemView) {
        return new RecipeItemViewHolder(itemView);
    }

    /**
     * No footer layout is set by the constructor's builder, and this override only calls the base
     * implementation.
     */
    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
        super.onBindFooterViewHolder(holder);

    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        // When title is null, the header TextView is not touched.
        if (title != null)
            ((RecipeHeaderViewHolder) holder).headerText.setText(title);
    }

    @Override
    public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The position indexes recipes directly, so it is treated as the item's index within this
        // section.
        RecipeItemViewHolder itemHolder = (RecipeItemViewHolder) holder;
        if (recipes.get(position).recipesName != null)
            itemHolder.nameText.setText(recipes.get(position).recipesName);
        
        // Full URLs load as is, "www." paths get a scheme, anything else is resolved against the stored base URL
        RequestBuilder<Drawable> img = null;
        if (recipes.get(position).imageThumb != null && !recipes.get(position).imageThumb.isEmpty()) {
            if (recipes.get(position).imageThumb.startsWith("http")) {
                img = Glide.with(activity).applyDefaultRequestOptions(imageOptions).load(recipes.get(position).imageThumb);
            } else if (recipes.get(position).imageThumb.contains("www.")) {
                img = Glide.with(activity).applyDefaultRequestOptions(imageOptions).load("https:" + recipes.get(position).imageThumb);
            } else {
                // The stored base string and imageThumb are concatenated directly, with no
                // separator added.
                img = Glide.with(activity).applyDefaultRequestOptions(imageOptions).load(PrefsStore.INSTANCE.getString(activity, PrefsStore.INSTANCE.baseUrlKey()) + recipes.get(position).imageThumb);
            }
        } else
            img = Glide.with(activity).applyDefaultRequestOptions(imageOptions).load(R.drawable.ic_noimage);
        // Attaches the request to this holder's image view, so a reused holder drops its earlier
        // request.
        img.into(itemHolder.foodImage);

        itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The element is fetched at click time, so the tap reports whatever the list holds
                // at that index when the tap occurs.
                if (listener != null) listener.onRecipeClick(recipes.get(position));
            }
        });
    }

    class RecipeHeaderViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        TextView headerText;

        public RecipeHeaderViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView;
            headerText = itemView.findViewById(R.id.tv_header);
        }
    }

    class RecipeItemViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        TextView nameText;
        SquareImageView foodImage;

        public RecipeItemViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView;
            foodImage = itemView.findViewById(R.id.imv_recipes);
            nameText = itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnRecipeSectionClickListener {
        void onRecipeClick(RecipesModel recipes);
    }
}
