/*
 * Lists RecipesModel entries by recipesName in rows inflated from row_category_item. A tap passes
 * the bound position to an optional OnRecipesClickListener.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvofen.ideas.cooking.R;
import com.telvofen.ideas.cooking.model.RecipesModel;

import java.util.ArrayList;

public class RecipesAdapter extends RecyclerView.Adapter<RecipesAdapter.RecipesViewHolder> {
    private ArrayList<RecipesModel> recipes;
    private Activity activity;

    public RecipesAdapter(Activity activity, ArrayList<RecipesModel> recipes) {
        this.activity = activity;
        this.recipes = recipes;
    }

    @Override
    public void onBindViewHolder(RecipesViewHolder holder, final int position) {
        // A null recipesName skips setText for this row.
        if (recipes.get(position).recipesName != null)
            holder.titleText.setText(recipes.get(position).recipesName);

        // The row root is the click target. The listener is read when the click fires, so a later
        // setOnRecipesClickListener() call still applies.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onRecipesClick(position);
            }
        });
    }

    @Override
    public RecipesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category_item, parent, false);
        return new RecipesViewHolder(itemView);
    }

    public class RecipesViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        TextView titleText;

        public RecipesViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView;
            titleText = itemView.findViewById(R.id.tv_item);
        }
    }

    /**
     * One listener slot, which the setter overwrites. While it is null, clicks do nothing.
     */
    private OnRecipesClickListener listener;
    public void setOnRecipesClickListener(OnRecipesClickListener listener) {
        this.listener = listener;
    }

    public interface OnRecipesClickListener {
        void onRecipesClick(int position);
    }

    @Override
    public int getItemCount() {
        // A null recipes list is reported as zero rows, so onBindViewHolder() never reads from it.
        if (recipes == null) return 0;
        return recipes.size();
    }
}
