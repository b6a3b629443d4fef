/*
 * Lists audio duas with a download button and plays a dua when its row is tapped. Each bind checks
 * whether the dua's title plus .mp3 already exists in the external Download folder, and hides the
 * button if it does. Tapping the button checks storage or media permissions and, when all are
 * granted, enqueues a DownloadManager request. That request saves the file to the public Downloads
 * directory, with the row position as its description. A broadcast receiver, registered while the
 * RecyclerView is attached to a window, handles completion of the last enqueued download. It marks
 * the dua at the position read back from the description as downloaded and rebinds the list.
 * Tapping a downloaded row hands playback to the owning fragment.
 */
package com.landarel.szgm.utils.adapter;

import ae.s4m.androidkit.utils.Logs;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;
import com.landarel.szgm.modellibrary.configuration.foundation.FTBaseConfiguration;
import com.landarel.szgm.modellibrary.models.FTAudioDua;
import com.landarel.szgm.ui.fragment.FTAudioDuaFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FTAudioDuaListAdapter extends RecyclerView.Adapter<FTAudioDuaListAdapter.ViewHolder>
{
	private FTSZMBaseActivity activityContext;
	private List<FTAudioDua> audioDuaList;
	/**
	 * Id of the most recent enqueue; the receiver only handles completion broadcasts carrying this
	 * id.
	 */
	private long downloadReference;
	/**
	 * Obtained in downloadAudioDua and reused by the receiver to query the finished download's
	 * row.
	 */
	private DownloadManager downloadManager;
	private FTAudioDuaFragment ftAudioDuaFragment;
	/**
	 * Row that is highlighted on tablets; updated on a row tap just before the list is rebound.
	 */
	private int focusedItem = 0;

	public FTAudioDuaListAdapter( FTSZMBaseActivity activityContext, List<FTAudioDua> audioDuaList, FTAudioDuaFragment ftAudioDuaFragment )
	{
		this.activityContext  = activityContext;
		this.audioDuaList    = audioDuaList;
		this.ftAudioDuaFragment = ftAudioDuaFragment;
	}

	@Override
	public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
	{
		View v = LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_audio_dua, parent, false );
		return new ViewHolder( v );
	}

	@Override
	public void onAttachedToRecyclerView( RecyclerView recyclerView )
	{
		// register download broadcast once, while the list is in its window
		View.OnAttachStateChangeListener registration = new View.OnAttachStateChangeListener()
		{
			@Override
			public void onViewAttachedToWindow( View v )
			{
				IntentFilter intentFilter = new IntentFilter( DownloadManager.ACTION_DOWNLOAD_COMPLETE );
				// Tying registration to window attach means the receiver is unregistered on each
				// detach.
				activityContext.registerReceiver( downloadReceiver, intentFilter );
			}

			@Override
			public void onViewDetachedFromWindow( View v )
			{
				activityContext.unregisterReceiver( downloadReceiver );
			}
		};
		// The listener only reports later attach changes, so if the list is already attached the
		// registration is run by hand here.
		recyclerView.addOnAttachStateChangeListener( registration );
		if( recyclerView.isAttachedToWindow() )
		{
			registration.onViewAttachedToWindow( recyclerView );
		}
	}

	public class ViewHolder extends RecyclerView.ViewHolder
	{
		ViewGroup container;
		ImageView ivAudioDuaDownloadbutton;
		TextView tvAudioDuaText;
		ProgressBar progressBar;

		public ViewHolder( View itemView )
		{
			super( itemView );

			container                  = itemView.findViewById( R.id.viewContainer );
			ivAudioDuaDownloadbutton = itemView.findViewById( R.id.audioDuaActionButton );
			tvAudioDuaText           = itemView.findViewById( R.id.tvAudioDuaText );
			progressBar              = itemView.findViewById( R.id.pbDownloadStatus );
		}
	}

	@Override
	public void onBindViewHolder( ViewHolder holder, int position )
	{
		if( FTSZMBaseActivity.isTablet( activityContext ) )
		{
			holder.container.setSelected( focusedItem == position );
		}

		holder.tvAudioDuaText.setText( audioDuaList.get( position ).title );
		// Both views are reset first because a recycled holder may still show another row's state.
		holder.ivAudioDuaDownloadbutton.setVisibility( View.VISIBLE );
		holder.progressBar.setVisibility( View.GONE );

		// This can only set isDownloaded to true from the file on disk; it never sets it back to
		// false.
		checkIfDuaIsDownloaded( position );

		if( audioDuaList.get( position ).isDownloaded )
		{
			holder.ivAudioDuaDownloadbutton.setVisibility( View.GONE );
			holder.progressBar.setVisibility( View.GONE );
		}
		else
		{
			holder.ivAudioDuaDownloadbutton.setImageResource( R.drawable.download );
		}

		holder.ivAudioDuaDownloadbutton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// Swaps the button for the progress bar before the permission check; a later
				// rebind restores the button while the dua is still not downloaded.
				holder.ivAudioDuaDownloadbutton.setVisibility( View.GONE );
				holder.progressBar.setVisibility( View.VISIBLE );

				// When a permission is missing it is requested instead, and nothing is downloaded
				// on this tap.
				if( hasPermission() )
				{
					downloadAudioDua( position );
				}
			}
		} );

		holder.container.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				focusedItem = position;
				notifyDataSetChanged();

				// Only downloaded rows start playback; any other tap just moves the focus.
				if( audioDuaList.get( position ).isDownloaded() )
				{
					playAudioFile( position );
				}
			}
		} );
	}

	/**
	 * Builds the permission set for the platform level: the three media-read permissions from
	 * Android 13 (TIRAMISU) up, and external storage read and write below it. Any that are not yet
	 * granted are requested together with request code 1, and the method returns false. It returns
	 * true only when every permission is already granted.
	 */
	boolean hasPermission()
	{
		List<String> permissionsList = new ArrayList<>();

		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU )
		{
			permissionsList.add( Manifest.permission.READ_MEDIA_IMAGES );
			permissionsList.add( Manifest.permission.READ_MEDIA_VIDEO );
			permissionsList.add( Manifest.permission.READ_MEDIA_AUDIO );
		}
		else
		{
			permissionsList.add( Manifest.permission.READ_EXTERNAL_STORAGE );
			permissionsList.add( Manifest.permission.WRITE_EXTERNAL_STORAGE );
		}

		List<String> listPermissionsNeeded = new ArrayList<>();

		for( String perm : permissionsList )
		{
			if( ContextCompat.checkSelfPermission( activityContext, perm ) != PackageManager.PERMISSION_GRANTED )
			{
				listPermissionsNeeded.add( perm );
			}
		}

		if( !listPermissionsNeeded.isEmpty() )
		{
			ActivityCompat.requestPermissions( activityContext, listPermissionsNeeded.toArray( new String[listPermissionsNeeded.size()] ), 1 );
			return false;
		}

		return true;
	}

	private void playAudioFile( int position )
	{
		ftAudioDuaFragment.playAudio( position, audioDuaList.get( position ).title );
	}

	@Override
	public int getItemCount()
	{
		return audioDuaList.size();
	}

	private void checkIfDuaIsDownloaded( int position )
	{
		// This path has to match where downloadAudioDua saves the file: the title plus .mp3 in the
		// Download folder on external storage.
		String path = Environment.getExternalStorageDirectory() + "/Download/" + audioDuaList.get( position ).title + ".mp3";
		File file = new File( path );
		if( file.exists() )
		{
			System.out.println( "Audio file : " + audioDuaList.get( position ).title + " " + position + " is present." );
			audioDuaList.get( position ).setIsDownloaded( true );
		}
	}

	private void downloadAudioDua( int position )
	{
		downloadManager = (DownloadManager) activityContext.getSystemService( Context.DOWNLOAD_SERVICE );
		// The dua's relative URL is appended to the portal base and passed through onContentServer
		// before being parsed.
		Uri uri = Uri.parse( FTBaseConfiguration.onContentServer( "https://audio.example/portal" + audioDuaList.get( position ).duaURL ) );

		DownloadManager.Request request = new DownloadManager.Request( uri );

		// The row position is stored as the description so checkStatus can find the dua again by
		// parsing it back.
		request.setDescription( String.valueOf( position ) );
		request.setDestinationInExternalPublicDir( Environment.DIRECTORY_DOWNLOADS, audioDuaList.get( position ).title + ".mp3" );
		// Overwrites any earlier reference, so only this download's completion will be handled.
		downloadReference = downloadManager.enqueue( request );
	}

	private BroadcastReceiver downloadReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive( Context context, Intent intent )
		{
			long downloadId = intent.getLongExtra( DownloadManager.EXTRA_DOWNLOAD_ID, -1 );
			// check if the broadcast message is for our Enqueued download
			if( downloadReference == downloadId )
			{
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById( downloadReference );
				Cursor cursor = downloadManager.query( query );
				// An empty cursor skips status handling, but the cursor is still closed.
				if( cursor.moveToFirst() )
				{
					checkStatus( cursor );
				}
				cursor.close();
			}
		}
	};

	/**
	 * Reads status, reason, local URI and description from the cursor's current row. Only
	 * STATUS_SUCCESSFUL changes data: it parses the description back into a position, so "3" marks
	 * audioDuaList.get(3) as downloaded. The other statuses only build a log label, using the
	 * reason code for failed and paused downloads. Every path then rebinds the list and logs the
	 * label.
	 */
	private void checkStatus( Cursor cursor )
	{
		//column for status
		int columnIndex = cursor.getColumnIndex( DownloadManager.COLUMN_STATUS );
		int status = cursor.getInt( columnIndex );
		//column for reason code if the download failed or paused
		int columnReason = cursor.getColumnIndex( DownloadManager.COLUMN_REASON );
		int reason = cursor.getInt( columnReason );
		//get the download filename
		int filenameIndex = cursor.getColumnIndex( DownloadManager.COLUMN_LOCAL_URI );
		//get description
		int columnDesc = cursor.getColumnIndex( DownloadManager.COLUMN_DESCRIPTION );
		String filename = cursor.getString( filenameIndex );
		String description = cursor.getString( columnDesc );
		String statusText;
		String statusDetail;

		switch( status )
		{
			case DownloadManager.STATUS_SUCCESSFUL:
				statusDetail = "Filename:\n" + filename;
				audioDuaList.get( Integer.parseInt( description ) ).setIsDownloaded( true );
				statusText = "STATUS_SUCCESSFUL";
				break;
			case DownloadManager.STATUS_FAILED:
				statusText = "STATUS_FAILED";
				statusDetail = "";
				switch( reason )
				{
					case DownloadManager.ERROR_CANNOT_RESUME:
						statusDetail = "ERROR_CANNOT_RESUME";
						break;
					case DownloadManager.ERROR_DEVICE_NOT_FOUND:
						statusDetail = "ERROR_DEVICE_NOT_FOUND";
						break;
					case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
						statusDetail = "ERROR_FILE_ALREADY_EXISTS";
						break;
					case DownloadManager.ERROR_FILE_ERROR:
						statusDetail = "ERROR_FILE_ERROR";
						break;
					case DownloadManager.ERROR_HTTP_DATA_ERROR:
						statusDetail = "ERROR_HTTP_DATA_ERROR";
						break;
					case DownloadManager.ERROR_INSUFFICIENT_SPACE:
						statusDetail = "ERROR_INSUFFICIENT_SPACE";
						break;
					case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
						statusDetail = "ERROR_TOO_MANY_REDIRECTS";
						break;
					case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
						statusDetail = "ERROR_UNHANDLED_HTTP_CODE";
						break;
					case DownloadManager.ERROR_UNKNOWN:
						statusDetail = "ERROR_UNKNOWN";
						break;
				}
				break;
			case DownloadManager.STATUS_PAUSED:
				statusText = "STATUS_PAUSED";
				statusDetail = "";
				switch( reason )
				{
					case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
						statusDetail = "PAUSED_QUEUED_FOR_WIFI";
						break;
					case DownloadManager.PAUSED_UNKNOWN:
						statusDetail = "PAUSED_UNKNOWN";
						break;
					case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
						statusDetail = "PAUSED_WAITING_FOR_NETWORK";
						break;
					case DownloadManager.PAUSED_WAITING_TO_RETRY:
						statusDetail = "PAUSED_WAITING_TO_RETRY";
						break;
				}
			break;
			case DownloadManager.STATUS_PENDING:
				statusText = "STATUS_PENDING";
				statusDetail = "";
				break;
			case DownloadManager.STATUS_RUNNING:
				statusText = "STATUS_RUNNING";
				statusDetail = "";
				break;
			default:
				statusDetail = "";
				statusText = "";
		}
		// Rebinding lets onBindViewHolder hide the button and progress bar of a dua that was just
		// marked as downloaded.
		this.notifyDataSetChanged();
		Logs.v( "Download Audio", statusText + "\n" + statusDetail );
	}
}
