/*
 * Turns a list of indexable items into rows that show a section header above the first item of
 * each section. The constructor sorts the items by their index label and then builds a
 * ListSectionIndexer from the sorted list. getView inflates or reuses a row, then
 * showSectionViewIfFirstItem shows or hides the header and populateDataForRow fills in the label.
 * While search mode is on, every header is hidden whatever the row's position.
 */
package ae.s4m.androidkit.custom.indexlist;

import ae.s4m.androidkit.forms.FTFormListeners.FTIndexListItemInterface;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IndexedListAdapter extends ArrayAdapter<FTIndexListItemInterface>{
	/**
	 * Layout and view ids held in fixed slots: 0 is the row layout, 1 the section header TextView,
	 * 2 the row data container and 3 the label TextView inside it.
	 */
	private int[] resource;	
	private boolean inSearchMode = false;
	private ListSectionIndexer indexer = null;
	
	public IndexedListAdapter(Context context, int[] resourceLayout,
			List<FTIndexListItemInterface> items) {
		super(context, resourceLayout[0], items);		
		this.resource = resourceLayout;
		// The sort must come before the indexer is built so that its sections match adapter
		// positions; Collections.sort reorders the caller's list in place.
		Collections.sort(items, new IndexedItemComparator());			
		this.setIndexer(new ListSectionIndexer(items));
	}
	
	public void showSectionViewIfFirstItem(View row, FTIndexListItemInterface item, int position){		
		TextView rowSectionView = getSectionTextView(row);
		if(this.inSearchMode){
			rowSectionView.setVisibility(View.GONE);
		}else{
			if (indexer.isFirstItemInSection(position)) {
				String sectionTitle = indexer.getSectionTitle(item.getItemForIndex());				
				rowSectionView.setText(sectionTitle);				
				rowSectionView.setVisibility(View.VISIBLE);
			} else {
				rowSectionView.setVisibility(View.GONE);
			}
		}
	}
	
	public TextView getSectionTextView(View row){
		return row.findViewById(resource[1]);		
	}
	public void populateDataForRow(View row, FTIndexListItemInterface item, int position){
		View rowData = row.findViewById(resource[2]);		
		// The label is looked up inside the data container, not in the whole row.
		TextView txt = rowData.findViewById(resource[3]);		
		txt.setText(item.getItemForIndex());
	}
	
	public View getView(int pos, View row, ViewGroup parent) {
		LinearLayout view;
		FTIndexListItemInterface item = getItem(pos);
		// A fresh row wraps the inflated layout in a new LinearLayout, while a recycled row is
		// cast back, so recycled rows must come from this adapter.
		if (row == null) {			
			view = new LinearLayout(getContext());
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(resource[0], view, true);			
		} else {
			view = (LinearLayout) row;
		}
		
		this.showSectionViewIfFirstItem(view, item, pos);
		this.populateDataForRow(view, item, pos);
		
		return view;
	}
	
	
	/**
	 * Comparator to sort list items in alphabetical order.
	 */
	public class IndexedItemComparator implements Comparator<FTIndexListItemInterface> {
		@Override
		public int compare(FTIndexListItemInterface o1, FTIndexListItemInterface o2) {
			// Items without a label come first.
			if (o1.getItemForIndex() == null
							|| o2.getItemForIndex() == null) {
				// For example, null against "b" gives -1, two nulls give 0, and "b" against null
				// gives 1.
				return o1.getItemForIndex() == null ? (o2.getItemForIndex() == null ? 0 : -1) : 1;
			}
			// Case is ignored, so "apple" sorts before "Banana".
			return o1.getItemForIndex().compareToIgnoreCase(
					o2.getItemForIndex());
		}
	}

	/**
	 * @return the indexer
	 */
	public ListSectionIndexer getIndexer() {
		return indexer;
	}

	/**
	 * @return the inSearchMode
	 */
	public boolean isInSearchMode() {
		return inSearchMode;
	}

	/**
	 * @param inSearchMode the inSearchMode to set
	 */
	public void setInSearchMode(boolean inSearchMode) {
		// This only changes header visibility on later getView calls; the indexer is not rebuilt.
		this.inSearchMode = inSearchMode;
	}

	/**
	 * @param indexer the indexer to set
	 */
	public void setIndexer(ListSectionIndexer indexer) {
		this.indexer = indexer;
	}
}
