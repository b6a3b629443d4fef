/*
 * Fills a ListView with prayer times, one row per FTPrayerTimeData, using one of two row layouts
 * chosen by isLeft at construction. Each row shows a title read from a string resource, the time
 * text and an icon. The row flagged as the current prayer is drawn with the highlight colour,
 * white text and its selected icon. openNotification separately starts
 * FTPrayerTimeNotificationActivity with the FTPrayerTime passed to the constructor.
 */
package com.landarel.szgm.utils.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;
import com.landarel.szgm.modellibrary.models.prayerTime.FTPrayerTime;
import com.landarel.szgm.modellibrary.models.prayerTime.FTPrayerTimeData;
import com.landarel.szgm.ui.activity.FTPrayerTimeNotificationActivity;

import java.util.List;

public class FTPrayerTimeLVAdapter extends BaseAdapter
{
    private FTSZMBaseActivity activityContext;
    private List<FTPrayerTimeData> prayerTimeList;
    /**
     * Chooses both the row layout and the set of view ids looked up in getView; both layouts use
     * viewContainer as the container id.
     */
    private boolean isLeft;
    FTPrayerTime ftPrayerTime;
    /**
     * These hold the views of whichever row was built last; each getView call overwrites them
     * before using them.
     */
    private TextView prayerTitle, prayerTime;
    private ImageView prayerIcon;
    private ViewGroup container;

    public FTPrayerTimeLVAdapter(FTSZMBaseActivity activityContext,
                                 FTPrayerTime ftPrayerTime, List<FTPrayerTimeData> prayerTimeList,
                                 boolean isLeft)
    {
        this.activityContext = activityContext;
        this.prayerTimeList = prayerTimeList;
        this.ftPrayerTime = ftPrayerTime;
        this.isLeft = isLeft;
    }

    @Override
    public int getCount()
    {
        return prayerTimeList.size();
    }

    @Override
    public Object getItem(int i)
    {
        return prayerTimeList.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup)
    {
        // A fresh row is inflated on every call and the view passed in is not reused, so the row's
        // views are looked up again each time.
        View rowView = null;

        if (isLeft)
        {
            rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.prayer_time_item_row, viewGroup, false);
            prayerTitle = rowView.findViewById(R.id.prayerTitleView);
            prayerTime = rowView.findViewById(R.id.prayerTimeView);
            prayerIcon = rowView.findViewById(R.id.prayerIconImageView);
            container = rowView.findViewById(R.id.viewContainer);
        }
        else
        {
            rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.prayer_time_item_row2, viewGroup, false);
            prayerTitle = rowView.findViewById(R.id.prayerTitleView2);
            prayerTime = rowView.findViewById(R.id.prayerTimeView2);
            prayerIcon = rowView.findViewById(R.id.prayerIconImageView2);
            container = rowView.findViewById(R.id.viewContainer);
        }

        container.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            }
        });

        // title holds a string resource id, resolved here through the activity's resources.
        prayerTitle.setText(activityContext.getResources().getString(prayerTimeList.get(pos).title));
        prayerTime.setText(prayerTimeList.get(pos).time);
        prayerIcon.setImageResource(prayerTimeList.get(pos).icon);

        // The current prayer gets the custom colour as background with white text; other rows
        // reverse this, with a transparent background and the custom colour on the text.
        if (prayerTimeList.get(pos).isCurrentPrayerTime)
        {
            container.setBackgroundColor(activityContext.getResources().getColor(R.color.szm_custom_color));
            prayerTitle.setTextColor(activityContext.getResources().getColor(R.color.white));
            prayerTime.setTextColor(activityContext.getResources().getColor(R.color.white));
            prayerIcon.setImageResource(prayerTimeList.get(pos).selectIcon);
        }
        else
        {
            container.setBackgroundColor(activityContext.getResources().getColor(R.color.transparent));
            prayerTitle.setTextColor(activityContext.getResources().getColor(R.color.szm_custom_color));
            prayerTime.setTextColor(activityContext.getResources().getColor(R.color.szm_custom_color));
            prayerIcon.setImageResource(prayerTimeList.get(pos).icon);
        }

        return rowView;
    }

    public void openNotification()
    {
        Intent intent = new Intent(activityContext, FTPrayerTimeNotificationActivity.class);
        Bundle bundle = new Bundle();
        // The model is wrapped in its own Bundle under the key Model, and that Bundle is put in
        // the intent extra named bundle, so the receiving activity must read both levels.
        bundle.putParcelable("Model", ftPrayerTime);
        intent.putExtra("bundle", bundle);
        activityContext.startActivity(intent);
    }
}
