/*
 * Holds the display and navigation settings of one menu item, filled by Gson from the JSON keys in
 * its annotations and carried in a Parcel alongside its item. The eight strings are written one by
 * one, then the three flags are packed into one boolean array. The Parcel constructor reads back
 * in that same order.
 */
package ae.s4m.androidkit.menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FTMenuItemProperties implements Parcelable {
    public final static Creator<FTMenuItemProperties> CREATOR = new Creator<FTMenuItemProperties>() {
        public FTMenuItemProperties createFromParcel(Parcel in) {
            return new FTMenuItemProperties(in);
        }

        public FTMenuItemProperties[] newArray(int size) {
            return new FTMenuItemProperties[size];
        }
    };
    @SerializedName("SubTitle")
    public String subTitle;
    @SerializedName("Image")
    public String image;
    @SerializedName("Activity")
    public String activity;
    @SerializedName("Fragment")
    public String fragment;
    @SerializedName("IsExpandableMenu")
    public boolean isExpandableMenu;
    @SerializedName("ShowAsDialog")
    public boolean showAsDialog;
    @SerializedName("PersonalizedName")
    public String personalizedName;
    @SerializedName("PersonalizedGroupIndex")
    public String personalizedGroupIndex;
    @SerializedName("PersonalizedChildIndex")
    public String personalizedChildIndex;
    @SerializedName("URL")
    public String url;
    @SerializedName("OpenLink")
    public boolean openLink;

    /**
     * Gson and FTMenuItem use this constructor; the strings start null and the flags false.
     */
    public FTMenuItemProperties() {

    }

    public FTMenuItemProperties(Parcel in) {
        this.subTitle = in.readString();
        this.image = in.readString();
        this.activity = in.readString();
        this.fragment = in.readString();
        this.personalizedName = in.readString();
        this.personalizedGroupIndex = in.readString();
        this.personalizedChildIndex = in.readString();
        this.url = in.readString();
        // The array length must equal the written length of three, since Parcel rejects a mismatch
        // when filling it.
        boolean[] propertiesArray = new boolean[3];
        in.readBooleanArray(propertiesArray);
        // The index mapping is 0 for expandable, 1 for dialog and 2 for open link, matching
        // writeToParcel.
        this.isExpandableMenu = propertiesArray[0];
        this.showAsDialog = propertiesArray[1];
        this.openLink = propertiesArray[2];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.subTitle);
        dest.writeString(this.image);
        dest.writeString(this.activity);
        dest.writeString(this.fragment);
        dest.writeString(this.personalizedName);
        dest.writeString(this.personalizedGroupIndex);
        dest.writeString(this.personalizedChildIndex);
        dest.writeString(this.url);
        // The flags go last, after the strings, in the index order the Parcel constructor expects.
        boolean[] propertiesArray = new boolean[3];
        propertiesArray[0] = this.isExpandableMenu;
        propertiesArray[1] = this.showAsDialog;
        propertiesArray[2] = this.openLink;
        dest.writeBooleanArray(propertiesArray);
    }
}
