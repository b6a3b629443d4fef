package ae.s4m.androidkit.custom.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the wheel's item views by index. getItem and getEmptyItem may reuse convertView instead
 * of making a new view. Registered DataSetObserver instances are how a wheel learns that the
 * adapter's items changed.
 */
public interface WheelViewAdapter {

	/**
	 * @return the amount of elements the adapter can provide
	 */
	public int getItemsCount();

	/**
	 * Returns a View containing the visual representation of the given adapter item.
	 * 
	 * @param index
	 *            the item's index
	 * @param convertView
	 *            the old view to reuse if possible
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return the item view
	 */
	public View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * Returns a View containing the visual representation for an empty item.
	 * 
	 * @param convertView
	 *            the old view to reuse if possible
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return the empty item view
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * Register an observer that is called when changes happen to the data used by this adapter.
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this adapter.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
