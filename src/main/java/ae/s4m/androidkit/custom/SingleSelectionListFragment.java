/*
 * Shows an array of options as a single-choice list and marks the option at selectedIndex, where
 * -1 means nothing is marked. Callers set options, selectedIndex and itemClickListener before
 * onActivityCreated runs. That method finds the list in the activity, builds the adapter through
 * the overridable setListViewAdapter, ticks the selected row and attaches the listener.
 */
package ae.s4m.androidkit.custom;

import ae.s4m.androidkit.R;
import ae.s4m.androidkit.base.FTBaseActivity;
import ae.s4m.androidkit.base.FTBaseFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

public class SingleSelectionListFragment extends FTBaseFragment
{
	ListView								listView;

	public String[]							options;
	/**
	 * Index into options of the marked option, or -1 for none; each new adapter copies it as its
	 * starting position.
	 */
	public int								selectedIndex;
	public AdapterView.OnItemClickListener	itemClickListener;
	public MArrayAdapter					adapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		listView = getActivity().findViewById(R.id.selectionListView);
		setListViewAdapter(options);

		if (selectedIndex != -1)
			listView.setItemChecked(selectedIndex, true);

		listView.setOnItemClickListener(itemClickListener);
		((FTBaseActivity) getActivity()).onBackPressedListener = null;
	}

	/**
	 * Subclasses override this to show a subset; each call builds a new adapter rather than
	 * updating the old one.
	 */
	protected void setListViewAdapter(String[] options)
	{
		adapter = new MArrayAdapter(getActivity(), options, selectedIndex);
		listView.setAdapter(adapter);
	}

	@Override
	protected int getLayoutView()
	{
		return R.layout.selection_list;
	}

	class MArrayAdapter extends ArrayAdapter<String>
	{
		/**
		 * Row to tick in the shown list; -1 leaves each row's check state as the reused view had
		 * it.
		 */
		int	selectedPosition;

		public MArrayAdapter(Context context, String[] objects, int selectedIndex)
		{
			super(context, R.layout.single_choice_item, R.id.textChoice, objects);
			this.selectedPosition = selectedIndex;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
			// Every row is set, not only the selected one, so ticks left on recycled views are
			// cleared.
			if (selectedPosition != -1)
				view.setChecked(selectedPosition == position);

			return view;
		}
	}

}
