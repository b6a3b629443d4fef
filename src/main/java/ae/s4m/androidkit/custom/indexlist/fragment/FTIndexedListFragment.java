package ae.s4m.androidkit.custom.indexlist.fragment;

import ae.s4m.androidkit.custom.indexlist.IndexedListAdapter;
import ae.s4m.androidkit.forms.FTFormListeners.FTIndexListItemInterface;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Shows dataList, sorted and split into A-Z sections, through IndexedListAdapter with the row
 * layout ids in resources. Set the three public fields before the fragment is shown.
 */
public class FTIndexedListFragment extends Fragment {

    public interface FTIndexedListItemClickListener {
        /**
         * index is the position in the sorted list.
         */
        void onItemClick(int index, FTIndexListItemInterface itemInfo);
    }

    public ArrayList<FTIndexListItemInterface> dataList;
    public int[] resources;
    public FTIndexedListItemClickListener indexedlistClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        final IndexedListAdapter adapter = new IndexedListAdapter(getActivity(), resources, dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                indexedlistClickListener.onItemClick(position, adapter.getItem(position));
            }
        });
        return listView;
    }
}
