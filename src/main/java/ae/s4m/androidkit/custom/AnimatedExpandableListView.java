/*
 * Hosts an expandable list whose adapter reports children through getRealChildrenCount and
 * getRealChildView; the base adapter's getChildrenCount and getChildView pass straight through to
 * them unchanged.
 */
package ae.s4m.androidkit.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView for AnimatedExpandableListAdapter. Groups open and close without
 * animation.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    /**
     * Only this two-argument constructor exists, so the view can be inflated from XML but not
     * built in code from a context alone.
     */
    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Subclasses give their children through getRealChildrenCount and getRealChildView.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        public abstract int getRealChildrenCount(int groupPosition);

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        @Override
        public int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // convertView and parent go through untouched, so the subclass does its own view
            // recycling.
            return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }
    }
}
