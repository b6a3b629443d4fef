/*
 * Shows architecture items in a RecyclerView. Tapping a row opens that item's description in a web
 * view fragment placed in the activity's fragment container. The tap also records that row as
 * focused and rebinds the list, so tablets highlight it. On tablets the first bind also opens item
 * 0 once, so the detail pane has content before any tap.
 */
package com.landarel.szgm.utils.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;
import com.landarel.szgm.modellibrary.models.FTArchitecture;
import com.landarel.szgm.ui.fragment.FTWebViewFragment;

import java.util.List;

public class FTArchitectureRVAdapter extends RecyclerView.Adapter<FTArchitectureRVAdapter.ViewHolder>
{
	private List<FTArchitecture> architectureList;
	private FTSZMBaseActivity activityContext;
	/**
	 * Row that is highlighted on tablets; starts at 0 and is set to the tapped position just
	 * before the whole list is rebound.
	 */
	private int focusedItem = 0;
	/**
	 * Set once item 0 has been opened automatically, so later binds don't open it again.
	 */
	private boolean firstItemOpened;

	public FTArchitectureRVAdapter( FTSZMBaseActivity activityContext, List<FTArchitecture> architectureList )
	{
		this.activityContext = activityContext;
		this.architectureList = architectureList;
	}

	public void openHTMLContent( int position )
	{
		Bundle bundle = new Bundle();
		// The item's description is passed to the web view fragment under the "url" key.
		bundle.putSerializable( "url", architectureList.get( position ).description );
		// Tablets title the fragment with the section name; phones use the item's own title.
		if( FTSZMBaseActivity.isTablet( activityContext ) )
		{
			bundle.putString( "fragmentTitle", activityContext.getString( R.string.architecture ) );
		}
		else
		{
			bundle.putString( "fragmentTitle", architectureList.get( position ).title );
		}

		FTWebViewFragment ftWebViewFragment = new FTWebViewFragment();
		// Only the fourth item shows the options menu
		if( position == 3 )
		{
			// Set before the arguments are attached and the fragment is placed, so it is in place
			// when the fragment is shown.
			ftWebViewFragment.hasOptionsMenu = true;
		}
		ftWebViewFragment.setArguments( bundle );
		activityContext.replaceFragment( ftWebViewFragment, true, false, R.id.fragment_container, "FTWebViewFragment" );
	}

	@Override
	public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
	{
		View v = LayoutInflater.from( parent.getContext() ).inflate( R.layout.architecture_item_row, parent, false );
		return new ViewHolder( v );
	}

	public class ViewHolder extends RecyclerView.ViewHolder
	{
		ViewGroup container;
		ImageView architectureThumbnailView;
		TextView architectureTitleView;

		public ViewHolder( View itemView )
		{
			super( itemView );

			container                = itemView.findViewById( R.id.viewContainer );
			architectureThumbnailView = itemView.findViewById( R.id.architectureThumbnailView );
			architectureTitleView     = itemView.findViewById( R.id.architectureTitleVieww );
		}
	}

	@Override
	public void onBindViewHolder( ViewHolder holder, final int position )
	{
		if( FTSZMBaseActivity.isTablet( activityContext ) )
		{
			holder.container.setSelected( focusedItem == position );
		}

		holder.architectureTitleView.setText( architectureList.get( position ).title );

		holder.container.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// Uses the position captured when this row was last bound.
				openHTMLContent( position );

				FTArchitectureRVAdapter.this.focusedItem = position;
				// Rebinding every row moves the selected state from the old focused row to this
				// one.
				FTArchitectureRVAdapter.this.notifyDataSetChanged();
			}
		} );

		// On tablets, while focus is still on the first item, the first bind opens item 0's
		// content, once.
		if( FTSZMBaseActivity.isTablet( activityContext ) && focusedItem == 0 && !firstItemOpened )
		{
			firstItemOpened = true;
			openHTMLContent( focusedItem );
		}
	}

	@Override
	public int getItemCount()
	{
		return architectureList.size();
	}
}
