/*
 * Binds a list of Detail items to rows inflated from row_food_item. Each row shows a name, an
 * image loaded with Glide and a delete icon. Row taps and delete taps go to one optional listener,
 * which receives the bound position. Rows get horizontal padding that alternates by position
 * parity.
 */
package adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.telvofen.ideas.cooking.R;
import com.telvofen.ideas.cooking.custom.SquareImageView;
import com.telvofen.ideas.cooking.model.Detail;

import java.util.ArrayList;

import util.PrefsStore;
import com.bumptech.glide.request.RequestOptions;

public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.DetailViewHolder> {
    private Activity activity;
    private ArrayList<Detail> details;
    private OnDetailClickListener listener;
    /**
     * The same drawable serves as placeholder and error image, so a row shows it both while
     * loading and after a failed load. It is applied as the default options of every request built
     * below.
     */
    private RequestOptions imageOptions = new RequestOptions().placeholder(R.drawable.ic_noimage).error(R.drawable.ic_noimage);

    /**
     * Stores the given list reference as is. getItemCount() treats a null list as empty, so
     * onBindViewHolder() is only reached when the list is non-null.
     */
    public DetailAdapter(Activity activity, ArrayList<Detail> details) {
        this.activity = activity;
        this.details = details;
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, final int position) {
        if (details.get(position).name != null) {
            holder.nameText.setText(details.get(position).name);
        }

        // Full URLs load as is, "www." paths get a scheme, anything else is resolved against the stored base URL
        RequestBuilder<Drawable> img = null;
        if (details.get(position).image != null && !details.get(position).image.isEmpty()) {
            if (details.get(position).image.startsWith("http")) {
                img = Glide.with(activity).applyDefaultRequestOptions(imageOptions).load(details.get(position).image);
            } else if (details.get(position).image.contains("www.")) {
                img = Glide.with(activity).applyDefaultRequestOptions(imageOptions).load("https:" + details.get(position).image);
            } else {
                // The stored base string and the relative path are joined by plain concatenation,
                // with no separator added between them.
                img = Glide.with(activity).applyDefaultRequestOptions(imageOptions).load(PrefsStore.INSTANCE.getString(activity, PrefsStore.INSTANCE.baseUrlKey()) + details.get(position).image);
            }
        } else
            img = Glide.with(activity).applyDefaultRequestOptions(imageOptions).load(R.drawable.ic_noimage);
        // into() starts the request and binds it to this holder's ImageView. When the holder is
        // recycled, Glide replaces any earlier request for the same view.
        img.into(holder.foodImage);

        // Even positions (0, 2, …) get right padding and odd positions get left padding, both
        // equal to padding_left_detail. getDimension() returns pixels as a float, and the cast
        // truncates them, so 8.7 becomes 8.
        if (position % 2 == 0) {
            holder.itemLayout.setPadding(0, 0, (int) activity.getResources().getDimension(R.dimen.padding_left_detail), 0);
        } else {
            holder.itemLayout.setPadding((int) activity.getResources().getDimension(R.dimen.padding_left_detail), 0, 0, 0);
        }

        // The listener field is read when the click happens, not at bind time. A listener set
        // after binding still receives clicks, and a null listener turns the click into a no-op.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        holder.deleteButton.setVisibility(View.VISIBLE);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(position);
                }
            }
        });
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_food_item, parent, false);
        return new DetailViewHolder(itemView);
    }

    /**
     * Caches the view lookups once per inflated row. itemLayout is the row root, which serves as
     * both the click target and the view that gets padded.
     */
    public class DetailViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        ImageView deleteButton;
        TextView nameText;
        SquareImageView foodImage;

        public DetailViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView;
            foodImage = itemView.findViewById(R.id.imv_recipes);
            deleteButton = itemView.findViewById(R.id.imv_delete);
            deleteButton.setVisibility(View.VISIBLE);
            nameText = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Replaces any previous listener. Passing null stops both item and delete callbacks.
     */
    public void setOnDetailClickListener(OnDetailClickListener listener) {
        this.listener = listener;
    }

    public interface OnDetailClickListener {
        void onItemClick(int position);

        void onDeleteClick(int position);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        if (details == null) return 0;
        return details.size();
    }
}
