/*
 * Expandable-list adapter with one group per audio dua and exactly one child under each group,
 * where the child shows the same dua as its group. Rows are inflated from the layout ids given to
 * the constructor. They are then filled by the two injected binders, one for group rows and one
 * for child rows.
 */
package com.landarel.szgm.utils.adapter;

import ae.s4m.androidkit.adapters.FTADataBinder;
import ae.s4m.androidkit.custom.AnimatedExpandableListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;
import com.landarel.szgm.modellibrary.models.FTAudioDua;

import java.util.ArrayList;

public class FTAudioDuaAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter
{
	private FTSZMBaseActivity activityContext;
	private ArrayList<FTAudioDua> audioDuaList;
	FTADataBinder<FTAudioDua> groupDataBinder, childDataBinder;
	int groupLayoutResourceId, childLayoutResourceId;

	public FTAudioDuaAdapter( ArrayList<FTAudioDua> audioDuaList, FTSZMBaseActivity activityContext,
	                               FTADataBinder<FTAudioDua> groupDataBinder, FTADataBinder<FTAudioDua> childDataBinder,
	                               int groupLayoutResourceId, int childLayoutResourceId )
	{
		this.audioDuaList = audioDuaList;
		this.activityContext        = activityContext;
		this.groupDataBinder        = groupDataBinder;
		this.childDataBinder        = childDataBinder;
		this.groupLayoutResourceId  = groupLayoutResourceId;
		this.childLayoutResourceId  = childLayoutResourceId;
	}

	@Override
	public int getRealChildrenCount( int groupPosition )
	{
		// Each dua has exactly one child, its detail row.
		return 1;
	}

	@Override
	public View getRealChildView( int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent )
	{
		// Inflates only when no recycled view is given; a recycled child view is rebound as it is.
		if( convertView == null )
		{
			LayoutInflater inflater = (LayoutInflater) activityContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			convertView = inflater.inflate( childLayoutResourceId, parent, false );
		}

		// Child data comes from the group's position; childPosition is not used because there is
		// only one child.
		FTAudioDua audioDua = audioDuaList.get( groupPosition );

		if( convertView != null )
		{
			childDataBinder.bind( audioDua, convertView );
		}

		return convertView;
	}

	@Override
	public int getGroupCount()
	{
		return this.audioDuaList.size();
	}

	@Override
	public Object getGroup( int groupPosition )
	{
		return this.audioDuaList.get( groupPosition );
	}

	@Override
	public Object getChild( int groupPosition, int childPosition )
	{
		// No separate child object exists; getRealChildView reads the dua from the group list
		// instead.
		return null;
	}

	@Override
	public long getGroupId( int groupPosition )
	{
		// Group ids are the group positions, and child ids the child positions.
		return groupPosition;
	}

	@Override
	public long getChildId( int groupPosition, int childPosition )
	{
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public View getGroupView( int groupPosition, boolean isExpanded, View convertView, ViewGroup parent )
	{
		LayoutInflater inflater = (LayoutInflater) this.activityContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// Group rows are inflated fresh on every call; the passed convertView is not reused.
		convertView = inflater.inflate( groupLayoutResourceId, parent, false );

		FTAudioDua groupAudioDua = this.audioDuaList.get( groupPosition );
		this.groupDataBinder.bind( groupAudioDua, convertView );

		return convertView;
	}

	@Override
	public boolean isChildSelectable( int groupPosition, int childPosition )
	{
		return true;
	}
}
