package com.landarel.szgm.modellibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable base of the models. It has no fields of its own and writes nothing, so a subclass's
 * parcel holds exactly the fields the subclass writes, whether or not its Parcel constructor calls
 * super(in).
 */
public class FTSZMBaseModel implements Parcelable {

    public FTSZMBaseModel() {
    }

    protected FTSZMBaseModel(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
