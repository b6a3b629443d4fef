/*
 * Adds a live text filter over the single-choice list from the parent fragment. Each change in the
 * SearchView text filters the full options by case-insensitive substring into filteredOptions and
 * rebuilds the adapter. Closing the search resets the filter with an empty query. Row clicks are
 * mapped from the shown list back to the full options before they reach
 * searchListItemClickListener, so options, selectedIndex and that listener must be set before
 * onActivityCreated runs.
 */
package ae.s4m.androidkit.custom;

import ae.s4m.androidkit.R;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SearchView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchEnabledSelectionListFragment extends SingleSelectionListFragment
{
	/**
	 * The options currently shown, in list order; a row position indexes this array, not options.
	 */
	public String[]										filteredOptions;

	public interface FTSearchListItemClickListener
	{
		void onItemClick(int index, String option);
	}

	/**
	 * Receives the index in the full options array and the option text, and must be set before a
	 * row is clicked.
	 */
	public FTSearchListItemClickListener				searchListItemClickListener;

	SearchView.OnQueryTextListener						searchViewQueryTextListener	= new SearchView.OnQueryTextListener()
																					{
																						@Override
																						public boolean onQueryTextSubmit(String s)
																						{
																							return true;
																						}

																						@Override
																						public boolean onQueryTextChange(String s)
																						{
																							// Each change filters from the full options again,
																							// so a shorter query widens the result instead of
																							// narrowing the previous one.
																							filterData(s);
																							return true;
																						}
																					};

	private SearchView.OnCloseListener						onCloseListener				= new SearchView.OnCloseListener()
																					{
																						@Override
																						public boolean onClose()
																						{
																							// An empty query matches every option because every
																							// string contains the empty string; returning false
																							// lets the SearchView run its own close handling.
																							filterData("");
																							return false;
																						}
																					};

	AdapterView.OnItemClickListener						listClickListener			= new AdapterView.OnItemClickListener()
																					{

																						@Override
																						public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
																						{
																							// Maps the shown position back by text: options
																							// {Apple, Banana, Grape} with query "AP" show
																							// {Apple, Grape}, so position 1 gives Grape at index
																							// 2; with duplicate texts indexOf returns the first
																							// occurrence.
																							int originalIndex = Arrays.asList(options).indexOf(filteredOptions[position]);
																							searchListItemClickListener.onItemClick(originalIndex, options[originalIndex]);
																						}
																					};

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Runs after super, which installs itemClickListener, so this mapping listener replaces
		// it.
		listView.setOnItemClickListener(listClickListener);

		SearchManager manager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		SearchView search = view.findViewById(R.id.searchView1);
		search.setSearchableInfo(manager.getSearchableInfo(getActivity().getComponentName()));
		search.setOnQueryTextListener(searchViewQueryTextListener);
		search.setOnCloseListener(onCloseListener);
		// Keeps the search field expanded instead of collapsing it to an icon.
		search.setIconifiedByDefault(false);
	}

	@Override
	protected void setListViewAdapter(String[] options)
	{
		// The base onActivityCreated also calls this with the full options, so filteredOptions
		// starts as the whole list.
		filteredOptions = options;
		super.setListViewAdapter(options);
		// The tick follows the selected option to its place in the shown list.
		if (selectedIndex != -1)
			adapter.selectedPosition = Arrays.asList(options).indexOf(this.options[selectedIndex]);

	}

	// search methods
	private void filterData(String query)
	{
		List<String> data = new ArrayList<>(Arrays.asList(options));

		List<String> searchData = new ArrayList<>();

		for (String s : data)
		{
			// Both sides are lower-cased with the default locale, so "AP" matches "Grape".
			if (s.toLowerCase().contains(query.toLowerCase()))
			{
				searchData.add(s);
			}
		}
		filteredOptions = searchData.toArray(new String[searchData.size()]);
		setListViewAdapter(filteredOptions);
	}

	@Override
	protected int getLayoutView()
	{
		// Swaps in the search layout that holds the searchView1 field.
		return R.layout.search_list;
	}

}
