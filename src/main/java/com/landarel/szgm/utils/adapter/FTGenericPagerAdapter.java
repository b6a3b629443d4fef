/*
 * Supplies JazzyViewPager pages by inflating one layout per item and handing the item, view and
 * position to an FTAPositionDataBinder. Each created view is registered with the pager by
 * position, and destroyItem uses that registration to find the view to remove. The adapter also
 * installs itself as the pager's page change listener, though its callbacks do nothing.
 */
package com.landarel.szgm.utils.adapter;

import ae.s4m.androidkit.custom.viewpager.JazzyViewPager;
import ae.s4m.androidkit.custom.viewpager.OutlineContainer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * This is a Generic PagerAdapter to be used with a JazzyViewPager
 */
public class FTGenericPagerAdapter<T> extends PagerAdapter implements ViewPager.OnPageChangeListener
{
    private FTAPositionDataBinder<T> binder;
    private JazzyViewPager jazzy;
    private Context context;
    private List<T> items;
    private int layout;

    public FTGenericPagerAdapter(JazzyViewPager jazzy, List<T> items, int layout, FTAPositionDataBinder<T> binder)
    {
        this.jazzy = jazzy;
        context = jazzy.getContext();
        this.items = items;
        this.binder = binder;
        this.layout = layout;
        this.jazzy.setOnPageChangeListener(this);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // Inflated with no parent and added to the container below; a null item or binder leaves
        // the layout unbound.
        View view = LayoutInflater.from(context).inflate(layout, null);
        T item = items.get(position);

        if (item != null && binder != null)
        {
            binder.bind(item, view, position);
        }

        container.addView(view);
        // Registering the view here is what lets destroyItem look it up later from the position
        // alone.
        jazzy.setObjectForPosition(view, position);
        return view;
    }


    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj)
    {
        // The pager may wrap a page in an OutlineContainer, in which case the page's own view is
        // that container's first child.
        if (view instanceof OutlineContainer)
        {
            return ((OutlineContainer) view).getChildAt(0) == obj;
        }
        else
        {
            return view == obj;
        }
    }

    public boolean isLastItem(int position)
    {
        // With 4 items only position 3 returns true; an empty list gives -1, so no position
        // matches.
        return getCount() - 1 == position;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView(jazzy.findViewFromObject(position));
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
    }
}
