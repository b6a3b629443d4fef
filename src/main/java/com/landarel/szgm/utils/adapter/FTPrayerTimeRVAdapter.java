/*
 * Lists a day's prayers with their times, highlighting the current one, and opens the notification
 * settings screen when any row is tapped. The adapter holds both the day model and that day's
 * prayer list. Rows are drawn from the list, while a tap hands the whole day model to
 * FTPrayerTimeNotificationFragment_New through the activity's replaceFragment.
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
import com.landarel.szgm.modellibrary.models.prayerTime.FTPrayerTime;
import com.landarel.szgm.modellibrary.models.prayerTime.FTPrayerTimeData;
import com.landarel.szgm.ui.fragment.FTPrayerTimeNotificationFragment_New;

import java.util.List;

public class FTPrayerTimeRVAdapter extends RecyclerView.Adapter<FTPrayerTimeRVAdapter.PrayerTimeHolder> {

    private FTSZMBaseActivity activityContext;
    private List<FTPrayerTimeData> prayerTimeDataList;
    /**
     * The whole day, passed on unchanged to the notification screen on a tap.
     */
    FTPrayerTime ftPrayerTime;

    public FTPrayerTimeRVAdapter(FTSZMBaseActivity activityContext, FTPrayerTime ftPrayerTime, List<FTPrayerTimeData> prayerTimeDataList) {
        this.activityContext = activityContext;
        this.prayerTimeDataList = prayerTimeDataList;
        this.ftPrayerTime = ftPrayerTime;
    }

    @Override
    public PrayerTimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with the parent so layout params apply, but without attaching, as RecyclerView
        // adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.prayer_time_item_row, parent, false);
        return new PrayerTimeHolder(view);
    }

    @Override
    public int getItemCount() {
        return prayerTimeDataList.size();
    }

    private FTPrayerTimeData getItem(int position) {
        return prayerTimeDataList.get(position);
    }


    @Override
    public void onBindViewHolder(PrayerTimeHolder holder, final int position) {

        // title is a string resource id; time is shown as stored.
        holder.prayerTitle.setText(activityContext.getResources().getString(prayerTimeDataList.get(position).title));
        holder.prayerTime.setText(prayerTimeDataList.get(position).time);
        // Every row opens the same screen with the same day model; the tapped position is not
        // passed on.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotification();
            }
        });

        // The current prayer uses a grey background, white text and selectIcon. Other rows use a
        // transparent background, the custom color for text and the plain icon. Both branches set
        // every one of these fields, so a recycled row carries nothing over.
        if (prayerTimeDataList.get(position).isCurrentPrayerTime) {

            holder.container.setBackgroundColor(activityContext.getResources().getColor(R.color.szm_grey_color));
            holder.prayerTitle.setTextColor(activityContext.getResources().getColor(R.color.white));
            holder.prayerTime.setTextColor(activityContext.getResources().getColor(R.color.white));
            holder.prayerIcon.setImageResource(prayerTimeDataList.get(position).selectIcon);
        } else {

            holder.container.setBackgroundColor(activityContext.getResources().getColor(R.color.transparent));
            holder.prayerTitle.setTextColor(activityContext.getResources().getColor(R.color.szm_custom_color));
            holder.prayerTime.setTextColor(activityContext.getResources().getColor(R.color.szm_custom_color));
            holder.prayerIcon.setImageResource(prayerTimeDataList.get(position).icon);
        }

        holder.prayerTimeListArrowButton.setImageResource(R.drawable.ic_arrowright);
    }

    public void openNotification() {

        Bundle bundle = new Bundle();
        // The day goes under the "Model" key, which the notification fragment receives as its
        // arguments.
        bundle.putParcelable("Model", ftPrayerTime);
        FTPrayerTimeNotificationFragment_New notificationFragment = new FTPrayerTimeNotificationFragment_New();
        notificationFragment.setArguments(bundle);
        activityContext.replaceFragment(notificationFragment, true, false, R.id.fragment_container, "FTPrayerTimeNotificationFragment_New");
    }

    public class PrayerTimeHolder extends RecyclerView.ViewHolder {

        TextView prayerTitle;
        TextView prayerTime;
        ImageView prayerIcon;

        TextView prayerTitle2;
        TextView prayerTime2;
        ImageView prayerIcon2;

        ViewGroup container;
        ImageView prayerTimeListArrowButton;

        public PrayerTimeHolder(View itemView) {
            super(itemView);

            this.container = itemView.findViewById(R.id.viewContainer);
            prayerTitle = itemView.findViewById(R.id.prayerTitleView);
            prayerTime = itemView.findViewById(R.id.prayerTimeView);
            prayerIcon = itemView.findViewById(R.id.prayerIconImageView);

            prayerTitle2 = itemView.findViewById(R.id.prayerTitleView2);
            prayerTime2 = itemView.findViewById(R.id.prayerTimeView2);
            prayerIcon2 = itemView.findViewById(R.id.prayerIconImageView2);

            prayerTimeListArrowButton = itemView.findViewById(R.id.prayerTimeListArrowButton);
        }
    }
}
