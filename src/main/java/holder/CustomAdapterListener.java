package holder;

/**
 * Row tap callback of the grid adapters; reports the adapter position.
 */
public interface CustomAdapterListener {
    void onItemClick(int position);
}
