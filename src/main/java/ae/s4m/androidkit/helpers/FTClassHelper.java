/*
 * Maps a string name to a class object: a ModelBase subtype, an Activity, a Fragment or an Enum,
 * leaving the lookup rule to each implementation.
 */
package ae.s4m.androidkit.helpers;

import ae.s4m.androidkit.base.ModelBase;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public interface FTClassHelper {
    Class<? extends ModelBase> getModel(String modelStr);

    Class<? extends Activity> getActivity(String activityStr);

    Class<? extends Fragment> getFragment(String fragmentStr);

    Class<? extends Enum> getEnum(String enumStr);
}
