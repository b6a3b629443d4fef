/*
 * Holds one menu node read by Gson from the JSON keys named in its SerializedName annotations,
 * with nested lists of child items for submenus, expandable children, widgets and dashboards, and
 * display settings in an FTMenuItemProperties object. The getters turn stored names into display
 * strings and drawable ids through HUtil, and into Activity or Fragment classes through the class
 * helper reached from FTProjectHelper. The item is Parcelable: writeToParcel and the Parcel
 * constructor must list fields in the same order with matching types, or reading yields shifted
 * values.
 */
package ae.s4m.androidkit.menu;

import ae.s4m.androidkit.utils.FTUtils;
import ae.s4m.androidkit.utils.HUtil;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class FTMenuItem implements Parcelable {
    /**
     * Parcelable needs this static CREATOR to rebuild items; it delegates to the Parcel
     * constructor.
     */
    public final static Creator<FTMenuItem> CREATOR = new Creator<FTMenuItem>() {
        public FTMenuItem createFromParcel(Parcel in) {
            return new FTMenuItem(in);
        }

        public FTMenuItem[] newArray(int size) {
            return new FTMenuItem[size];
        }
    };
    /**
     * Each child list holds nested items of this class; in a parcel they travel through writeList
     * and come back through readArrayList.
     */
    @SerializedName("DashboardGuest")
    public List<FTMenuItem> dashboardGuest;
    @SerializedName("Title")
    public String title;
    @SerializedName("Subtitle")
    public String subtitle;
    @SerializedName("MenuIdentifier")
    public String menuIdentifier;
    @SerializedName("Properties")
    public FTMenuItemProperties properties;
    @SerializedName("SubMenu")
    public List<FTMenuItem> subMenu;
    @SerializedName("ExpandableChildren")
    public List<FTMenuItem> expandableChildren;
    @SerializedName("WidgetTransaction")
    public List<FTMenuItem> widgetTransaction;
    @SerializedName("DashboardLogin")
    public List<FTMenuItem> dashboardLogin;
    @SerializedName("SubMenuGuest")
    public List<FTMenuItem> subMenuGuest;
    @SerializedName("WidgetIdentifier")
    public String widgetIdentifier;
    @SerializedName("WidgetName")
    public String widgetName;
    @SerializedName("WidgetType")
    public String widgetType;
    /**
     * Arbitrary extra values; in a parcel they travel as a Bundle built and read back by FTUtils.
     */
    @SerializedName("Extras")
    public HashMap<String, Object> extras;


    /**
     * Starts at -1 for items built by either plain constructor; the Parcel constructor overwrites
     * it with the written value.
     */
    public int progress = -1;
    public String number;
    public String type;
    /**
     * An item object kept separately from nextLink, which is the string read from the JSON key
     * "Next"; only nextLink is filled from JSON.
     */
    public FTMenuItem next;
    @SerializedName("Next")
    public String nextLink;

    /**
     * Gson can use this no-argument constructor, so a JSON item without Properties or Extras still
     * gets an empty properties object and an empty map.
     */
    public FTMenuItem() {
        this.properties = new FTMenuItemProperties();
        properties.isExpandableMenu = false;
        extras = new HashMap<>();
    }

    public FTMenuItem(String title, String type) {
        this.title = title;
        this.type = type;
        this.properties = new FTMenuItemProperties();
        properties.isExpandableMenu = false;
        extras = new HashMap<>();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a null list written by
     * writeList comes back as null from readArrayList.
     */
    public FTMenuItem(Parcel in) {
        this.title = in.readString();
        this.subtitle = in.readString();
        this.menuIdentifier = in.readString();
        this.properties = in.readParcelable(FTMenuItemProperties.class.getClassLoader());
        this.subMenu = in.readArrayList(FTMenuItem.class.getClassLoader());
        this.expandableChildren = in.readArrayList(FTMenuItem.class.getClassLoader());
        this.widgetTransaction = in.readArrayList(FTMenuItem.class.getClassLoader());
        this.dashboardLogin = in.readArrayList(FTMenuItem.class.getClassLoader());
        this.dashboardGuest = in.readArrayList(FTMenuItem.class.getClassLoader());
        this.subMenuGuest = in.readArrayList(FTMenuItem.class.getClassLoader());
        this.nextLink = in.readString();
        this.widgetIdentifier = in.readString();
        this.widgetName = in.readString();
        this.widgetType = in.readString();
        this.next = in.readParcelable(FTMenuItem.class.getClassLoader());
        this.progress = in.readInt();
        this.number = in.readString();
        this.type = in.readString();
        // The extras bundle is read last, matching its place at the end of writeToParcel.
        this.extras = FTUtils.createExtrasFromBundle(in.readBundle());
    }

    /**
     * Resolves the name stored in properties.activity through the class helper; properties must
     * not be null.
     */
    public Class<? extends Activity> getActivity() {
        return FTProjectHelper.Instance().classHelper.getActivity(properties.activity);
    }

    public Class<? extends Fragment> getFragment() {
        return FTProjectHelper.Instance().classHelper.getFragment(properties.fragment);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns what HUtil.getString gives for the stored title with this context.
     */
    public String getTitle(Context context) {
        return HUtil.getString(context, title);
    }

    public String getTitle(Class<?> stringsClass, Context context) {
        return HUtil.getString(stringsClass, context, title);
    }

    public String getSubtitle(Context context) {
        return HUtil.getString(context, subtitle);
    }

    public String getMenuIdentifier(Context context) {
        return HUtil.getString(context, menuIdentifier);
    }

    public String getMenuIdentifier(Class<?> stringsClass, Context context) {
        return HUtil.getString(stringsClass, context, menuIdentifier);
    }

    /**
     * Reads properties.subTitle, unlike getSubtitle, which reads this item's own subtitle field.
     */
    public String getSubTitle(Context context) {
        return HUtil.getString(context, properties.subTitle);
    }

    public String getWidgetName(Context context) {
        return HUtil.getString(context, widgetName);
    }

    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }

    /**
     * Returns the int that HUtil.getDrawable gives for the name in properties.image.
     */
    public int getImage(Context context) {
        return HUtil.getDrawable(context, properties.image);
    }

    /**
     * Looks up the same image name through the given class instead of a context.
     */
    public int getImage(Class<?> imagesClass) {
        return HUtil.getDrawableFromClass(imagesClass, properties.image);
    }

    public String getWidgetType(Context context) {
        return HUtil.getString(context, widgetType);
    }

    public void setWidgetType(String widgetType) {
        this.widgetType = widgetType;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here defines the parcel layout that the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.menuIdentifier);
        dest.writeParcelable(this.properties, flags);
        dest.writeList(this.subMenu);
        dest.writeList(this.expandableChildren);
        dest.writeList(this.widgetTransaction);
        dest.writeList(this.dashboardLogin);
        dest.writeList(this.dashboardGuest);
        dest.writeList(this.subMenuGuest);
        dest.writeString(this.nextLink);
        dest.writeString(this.widgetIdentifier);
        dest.writeString(this.widgetName);
        dest.writeString(this.widgetType);
        // The linked next item is written as a nested Parcelable, so its whole chain is written
        // too.
        dest.writeParcelable(this.next, flags);
        dest.writeInt(this.progress);
        dest.writeString(this.number);
        dest.writeString(this.type);
        dest.writeBundle(FTUtils.createBundleFromExtras(this.extras));
    }

}
