/*
 * Shows a list of category strings, one per row inflated from row_menu_left. A tap on a row passes
 * its bound position to an optional OnMenuClickListener.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvofen.ideas.cooking.R;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
    private ArrayList<String> categories;
    private Activity activity;

    public MenuAdapter(Activity activity, ArrayList<String> categories) {
        this.activity = activity;
        this.categories = categories;
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, final int position) {
        holder.labelText.setText(categories.get(position));
        // The whole row is the click target. The listener field is read at click time, so it can
        // be set or cleared after binding.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onMenuClick(position);
            }
        });
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_menu_left, parent, false);
        return new MenuViewHolder(itemView);
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        TextView labelText;

        public MenuViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView;
            labelText = itemView.findViewById(R.id.tv_item);
        }
    }

    /**
     * There is at most one listener, and each call to the setter replaces the previous one. While
     * it is null, clicks do nothing.
     */
    private OnMenuClickListener listener;
    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public interface OnMenuClickListener {
        void onMenuClick(int position);
    }

    @Override
    public int getItemCount() {
        // A null categories list gives zero rows, so onBindViewHolder() never indexes it.
        if (categories == null) return 0;
        return categories.size();
    }
}
