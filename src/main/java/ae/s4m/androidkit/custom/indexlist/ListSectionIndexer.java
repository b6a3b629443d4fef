package ae.s4m.androidkit.custom.indexlist;

import ae.s4m.androidkit.forms.FTFormListeners.FTIndexListItemInterface;

import java.util.List;

/**
 * Groups a sorted list into sections by the upper-cased first letter of each item's label.
 */
public class ListSectionIndexer {

    private final List<FTIndexListItemInterface> items;

    public ListSectionIndexer(List<FTIndexListItemInterface> items) {
        this.items = items;
    }

    public boolean isFirstItemInSection(int position) {
        return position == 0 || !getSectionTitle(items.get(position).getItemForIndex())
                .equals(getSectionTitle(items.get(position - 1).getItemForIndex()));
    }

    public String getSectionTitle(String itemLabel) {
        return itemLabel.substring(0, 1).toUpperCase();
    }
}
