// Stand-in for a sectioned-RecyclerView library's adapter, used because that library is not served
// here: one RecyclerView.Adapter over a list of Sections. Each section takes a header row (if it
// has one), its content rows and a footer row (if it has one), in the order the sections were
// added. A view type holds the section's index and the row's kind.
package section;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int HEADER = 0;
    private static final int FOOTER = 1;
    private static final int ITEM = 2;
    private static final int KINDS = 3;

    private final List<Section> sections = new ArrayList<>();

    public void addSection(Section section) {
        sections.add(section);
    }

    /**
     * Every section counts here as loaded and visible: header, content and footer. The library's
     * adapter also skips hidden sections, and it shows a single row in place of the content while
     * a section is loading, failed or empty; this stub has neither state nor visibility.
     */
    private static int rowCount(Section section) {
        return (section.hasHeader() ? 1 : 0) + section.getContentItemsTotal() + (section.hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections) {
            count += rowCount(section);
        }
        return count;
    }

    /** Kind of the row at this position: 0 header, 1 footer, 2 item. */
    public int getSpanSizeType(int position) {
        return getItemViewType(position) % KINDS;
    }

    @Override
    public int getItemViewType(int position) {
        int start = 0;
        for (int index = 0; index < sections.size(); index++) {
            Section section = sections.get(index);
            int rows = rowCount(section);
            if (position < start + rows) {
                int inSection = position - start;
                int kind;
                if (section.hasHeader() && inSection == 0) {
                    kind = HEADER;
                } else if (section.hasFooter() && inSection == rows - 1) {
                    kind = FOOTER;
                } else {
                    kind = ITEM;
                }
                return index * KINDS + kind;
            }
            start += rows;
        }
        throw new IndexOutOfBoundsException("No row at position " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = sections.get(viewType / KINDS);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType % KINDS) {
            case HEADER: {
                View view = inflater.inflate(section.headerResourceId, parent, false);
                return section.getHeaderViewHolder(view);
            }
            case FOOTER: {
                View view = inflater.inflate(section.footerResourceId, parent, false);
                return section.getFooterViewHolder(view);
            }
            default: {
                View view = inflater.inflate(section.itemResourceId, parent, false);
                return section.getItemViewHolder(view);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int start = 0;
        for (Section section : sections) {
            int rows = rowCount(section);
            if (position < start + rows) {
                int inSection = position - start;
                if (section.hasHeader()) {
                    if (inSection == 0) {
                        section.onBindHeaderViewHolder(holder);
                        return;
                    }
                    inSection--;
                }
                if (section.hasFooter() && position == start + rows - 1) {
                    section.onBindFooterViewHolder(holder);
                    return;
                }
                section.onBindItemViewHolder(holder, inSection);
                return;
            }
            start += rows;
        }
        throw new IndexOutOfBoundsException("No row at position " + position);
    }
}
