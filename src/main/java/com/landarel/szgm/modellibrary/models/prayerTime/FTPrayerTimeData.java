/*
 * Describes one row of a prayer-time day as FTPrayerTime builds it: string resource and drawable
 * ids, the time text, its list position, request codes, two status values and whether it is the
 * prayer in progress. The Parcel constructor and writeToParcel must keep the same field order,
 * starting with the base class state.
 */
package com.landarel.szgm.modellibrary.models.prayerTime;

import android.os.Parcel;
import android.os.Parcelable;

import com.landarel.szgm.modellibrary.models.FTSZMBaseModel;

public class FTPrayerTimeData extends FTSZMBaseModel {

    public int title;
    public String time;
    public int icon;
    public int selectIcon;
    public boolean isCurrentPrayerTime;
    public int index;
    public int iqamaRequestCode;
    public int azzanRequestCode;
    public int prayerType;

    /**
     * Both start at 0 on every new entry, so rebuilding a day's list resets them.
     */
    public int iqamaStatus = 0;
    public int azzanStatus = 0;

    public FTPrayerTimeData() {
        super();
    }

    public FTPrayerTimeData(Parcel in) {
        super(in);

        title = in.readInt();
        time = in.readString();
        icon = in.readInt();
        selectIcon = in.readInt();
        index = in.readInt();
        iqamaRequestCode = in.readInt();
        azzanRequestCode = in.readInt();
        iqamaStatus = in.readInt();
        azzanStatus = in.readInt();
        prayerType = in.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false.
        isCurrentPrayerTime = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(title);
        dest.writeString(time);
        dest.writeInt(icon);
        dest.writeInt(selectIcon);
        dest.writeInt(index);
        dest.writeInt(iqamaRequestCode);
        dest.writeInt(azzanRequestCode);
        dest.writeInt(iqamaStatus);
        dest.writeInt(azzanStatus);
        dest.writeInt(prayerType);
        dest.writeByte((byte) (isCurrentPrayerTime ? 1 : 0));
    }

    public static final Parcelable.Creator<FTPrayerTimeData> CREATOR = new Parcelable.Creator<FTPrayerTimeData>() {
        @Override
        public FTPrayerTimeData createFromParcel(Parcel in) {
            return new FTPrayerTimeData(in);
        }

        @Override
        public FTPrayerTimeData[] newArray(int size) {
            return new FTPrayerTimeData[size];
        }
    };

}
