/*
 * Backs an adapter view with the caller's list, held without copying: getCount and getItem read it
 * directly, and getView inflates rowLayout only when no recycled view comes in, then hands the
 * item and view to the binder.
 */
package ae.s4m.androidkit.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter that inflates rowLayout for each row and lets the binder fill it. Recycled rows
 * are bound again.
 */
public class FTGenericAdapter<T> extends BaseAdapter {

    private final Context context;
    private final ArrayList<T> items;
    private final int rowLayout;
    private final FTADataBinder<T> binder;

    public FTGenericAdapter(Context context, ArrayList<T> items, int rowLayout, FTADataBinder<T> binder) {
        this.context = context;
        this.items = items;
        this.rowLayout = rowLayout;
        this.binder = binder;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are added or removed earlier in
        // the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with false gives the row its layout params without attaching it; the
            // list attaches it itself.
            convertView = LayoutInflater.from(context).inflate(rowLayout, parent, false);
        }
        binder.bind(items.get(position), convertView);
        return convertView;
    }
}
