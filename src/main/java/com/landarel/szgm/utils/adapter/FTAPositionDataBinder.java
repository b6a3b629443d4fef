/*
 * Binder base whose inherited two-argument bind does nothing, so subclasses put their work in the
 * position-aware bind instead.
 */
package com.landarel.szgm.utils.adapter;

import ae.s4m.androidkit.adapters.FTADataBinder;

import android.view.View;

public abstract class FTAPositionDataBinder<T> extends FTADataBinder<T>
{
    @Override
    public void bind( T object, View view ) {}
    public abstract void bind( T object, View view, int position );
}
