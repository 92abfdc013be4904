package holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a row_food_item row; the adapters look up its name and image views on itemView.
 */
public class TextItemViewHolder extends RecyclerView.ViewHolder {

    public TextItemViewHolder(View itemView) {
        super(itemView);
    }
}
