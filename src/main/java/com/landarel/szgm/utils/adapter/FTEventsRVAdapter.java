/*
 * Shows events in a RecyclerView, with each title prefixed by "< " and followed by its date.
 * Tapping a row opens its HTML content in a web view fragment in the activity's fragment container
 * and moves the highlight to that row. On tablets the first bind also opens event 0 once, so the
 * detail pane has content before any tap.
 */
package com.landarel.szgm.utils.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;
import com.landarel.szgm.modellibrary.models.FTEvents;
import com.landarel.szgm.ui.fragment.FTWebViewFragment;

import java.util.List;

public class FTEventsRVAdapter extends RecyclerView.Adapter<FTEventsRVAdapter.ViewHolder>
{
	private List<FTEvents> eventsList;
	private FTSZMBaseActivity activityContext;
	/**
	 * Highlighted row; starts at 0 and is set to the tapped position before the list is rebound.
	 */
	private int focusedItem = 0;
	/**
	 * Set once event 0 has been opened automatically, so later binds don't reopen it.
	 */
	private boolean firstItemOpened;

	public FTEventsRVAdapter( FTSZMBaseActivity activityContext, List<FTEvents> eventsList )
	{
		this.activityContext = activityContext;
		this.eventsList = eventsList;
	}

	public void openHTMLContent( int position )
	{
		Bundle bundle = new Bundle();
		// The event's HTML content is passed to the web view fragment under the "url" key.
		bundle.putSerializable( "url", eventsList.get( position ).htmlContent );
		// Tablets title the fragment with the section name; phones use the event's title.
		if( FTSZMBaseActivity.isTablet( activityContext ) )
		{
			bundle.putString( "fragmentTitle", activityContext.getString( R.string.events ) );
		}
		else
		{
			bundle.putString( "fragmentTitle", eventsList.get( position ).title );
		}

		FTWebViewFragment ftWebViewFragment = new FTWebViewFragment();
		ftWebViewFragment.setArguments( bundle );
		activityContext.replaceFragment( ftWebViewFragment, true, false, R.id.fragment_container, "FTWebViewFragment" );
	}

	@Override
	public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
	{
		View v = LayoutInflater.from( parent.getContext() ).inflate( R.layout.event_item_row, parent, false );
		return new ViewHolder( v );
	}

	public class ViewHolder extends RecyclerView.ViewHolder
	{
		ViewGroup container;
		TextView eventTitleView;
		TextView eventDateView;

		public ViewHolder( View itemView )
		{
			super( itemView );

			container      = itemView.findViewById( R.id.viewContainer );
			eventTitleView = itemView.findViewById( R.id.eventTitleView );
			eventDateView  = itemView.findViewById( R.id.eventDateView );
		}
	}

	@Override
	public void onBindViewHolder( ViewHolder holder, final int position )
	{
		// The selected state is applied on every device here, not only on tablets.
		holder.container.setSelected( focusedItem == position );

		holder.eventTitleView.setText( "< " + eventsList.get( position ).title );
		holder.eventDateView.setText( eventsList.get( position ).eventDate );

		holder.container.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				openHTMLContent( position );

				FTEventsRVAdapter.this.focusedItem = position;
				// Rebinding all rows moves the selected state onto the tapped row.
				FTEventsRVAdapter.this.notifyDataSetChanged();
			}
		} );

		// On tablets, while focus is on the first event, the first bind opens event 0, once. The
		// size check guards the get(0) inside openHTMLContent.
		if( eventsList != null && eventsList.size() > 0 && FTSZMBaseActivity.isTablet( activityContext ) && focusedItem == 0 && !firstItemOpened )
		{
			firstItemOpened = true;
			openHTMLContent( focusedItem );
		}
	}

	@Override
	public int getItemCount()
	{
		return eventsList.size();
	}
}
