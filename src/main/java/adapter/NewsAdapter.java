/*
 * Lists NewsModel entries by pageName, one row per entry, inflated from row_category_item. A tap
 * passes the bound position to an optional OnNewsClickListener.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvofen.ideas.cooking.R;
import com.telvofen.ideas.cooking.model.NewsModel;

import java.util.ArrayList;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {
    private ArrayList<NewsModel> news;
    private Activity activity;

    public NewsAdapter(Activity activity, ArrayList<NewsModel> news) {
        this.activity = activity;
        this.news = news;
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, final int position) {
        // A null pageName skips setText on this row.
        if (news.get(position).pageName != null)
            holder.titleText.setText(news.get(position).pageName);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time, so setting it after the rows are bound
                // still takes effect.
                if (listener != null) listener.onNewsClick(position);
            }
        });
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category_item, parent, false);
        return new NewsViewHolder(itemView);
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        TextView titleText;

        public NewsViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView;
            titleText = itemView.findViewById(R.id.tv_item);
        }
    }

    /**
     * There is a single listener slot, which setOnNewsClickListener() overwrites. A null value
     * disables row clicks.
     */
    private OnNewsClickListener listener;
    public void setOnNewsClickListener(OnNewsClickListener listener) {
        this.listener = listener;
    }

    public interface OnNewsClickListener {
        void onNewsClick(int position);
    }

    @Override
    public int getItemCount() {
        // A null news list is reported as zero rows.
        if (news == null) return 0;
        return news.size();
    }
}
