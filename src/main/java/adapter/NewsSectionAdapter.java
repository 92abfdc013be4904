/*
 * Supplies one section of a sectioned RecyclerView: a header row that shows the title and item
 * rows that show each NewsModel's pageName and pageImage. The base Section class receives the two
 * layout ids, and this class returns matching holders through getHeaderViewHolder() and
 * getItemViewHolder(), then fills them in the bind methods. A tap hands the NewsModel itself to
 * the listener given at construction.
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
import com.telvofen.ideas.cooking.model.NewsModel;

import java.util.List;

import util.PrefsStore;
import com.bumptech.glide.request.RequestOptions;

public class NewsSectionAdapter extends section.Section {
    Activity activity;
    List<NewsModel> news;
    /**
     * Set only by the constructor, and it may be null. The click handler checks it before use.
     */
    OnNewsSectionClickListener listener;
    String title;
    /**
     * Placeholder and error both use ic_noimage, so a failed or pending load shows the fallback
     * image.
     */
    private RequestOptions imageOptions = new RequestOptions().placeholder(R.drawable.ic_noimage).error(R.drawable.ic_noimage);

    public NewsSectionAdapter(Activity activity, String title, List<NewsModel> news, OnNewsSectionClickListener listener) {
        // The layout ids here must match the holders below: getHeaderViewHolder() builds the header
        // holder and getItemViewHolder() the item holder. onBindHeaderViewHolder() and
        // onBindItemViewHolder() cast to those types, so a mismatch throws ClassCastException.
        super(new section.SectionParameters.Builder(R.layout.row_food_item).headerResourceId(R.layout.row_home_header).build());
        this.activity = activity;
        this.title = title;
        this.news = news;
        this.listener = listener;
    }

    /**
     * A null list counts as zero content items, which keeps onBindItemViewHolder() from indexing
     * it.
     */
    @Override
    public int getContentItemsTotal() {
        if (news == null) return 0;
        return news.size();
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View itemView) {
        return new NewsHeaderViewHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View itemView) {
        return new NewsItemViewHolder(itemView);
    }

    /**
     * The builder in the constructor sets no footer layout, and this override only delegates to
     * the base class.
     */
    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
        super.onBindFooterViewHolder(holder);

    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        // A null title leaves the header TextView without a setText call.
        if (title != null)
            ((NewsHeaderViewHolder) holder).headerText.setText(title);
    }

    @Override
    public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The position is used directly as an index into news, so it is treated as the item's
        // index within this section.
        NewsItemViewHolder itemHolder = (NewsItemViewHolder) holder;
        if (news.get(position).pageName != null)
            itemHolder.nameText.setText(news.get(position).pageName);
        
        // Full URLs load as is, "www." paths get a scheme, anything else is resolved against the stored base URL
        RequestBuilder<Drawable> img = null;
        if (news.get(position).pageImage != null && !news.get(position).pageImage.isEmpty()) {
            if (news.get(position).pageImage.startsWith("http")) {
                img = Glide.with(activity).applyDefaultRequestOptions(imageOptions).load(news.get(position).pageImage);
            } else if (news.get(position).pageImage.contains("www.")) {
                img = Glide.with(activity).applyDefaultRequestOptions(imageOptions).load("https:" + news.get(position).pageImage);
            } else {
                // Base string and relative path are concatenated with no separator inserted.
                img = Glide.with(activity).applyDefaultRequestOptions(imageOptions).load(PrefsStore.INSTANCE.getString(activity, PrefsStore.INSTANCE.baseUrlKey()) + news.get(position).pageImage);
            }
        } else
            img = Glide.with(activity).applyDefaultRequestOptions(imageOptions).load(R.drawable.ic_noimage);
        // Binds the request to this holder's image view, replacing any earlier request on that
        // view when the holder is reused.
        img.into(itemHolder.foodImage);

        itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // news.get(position) runs at click time, so the handler reads whatever element the
                // list holds at that index when the tap happens.
                if (listener != null) listener.onNewsClick(news.get(position));
            }
        });
    }

    class NewsHeaderViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        TextView headerText;

        public NewsHeaderViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView;
            headerText = itemView.findViewById(R.id.tv_header);
        }
    }

    class NewsItemViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        TextView nameText;
        SquareImageView foodImage;

        public NewsItemViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView;
            foodImage = itemView.findViewById(R.id.imv_recipes);
            nameText = itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnNewsSectionClickListener {
        void onNewsClick(NewsModel news);
    }
}
