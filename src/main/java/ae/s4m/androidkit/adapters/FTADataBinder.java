package ae.s4m.androidkit.adapters;

import android.view.View;

/**
 * Fills a row view with one item's data.
 */
public abstract class FTADataBinder<T> {

    public abstract void bind(T object, View view);
}
