/*
 * Implements the framework's FTClassHelper lookup by turning identifier strings into concrete
 * classes. Fragment names are matched against the constants in FTSZMConstants.fragmentIdentifier,
 * and activity names against activityIdentifier. The model and enum lookups resolve nothing and
 * return null for every input. Callers therefore have to treat a null result as "unknown name".
 */
package com.landarel.szgm.configuration.base;

import ae.s4m.androidkit.base.ModelBase;
import ae.s4m.androidkit.helpers.FTClassHelper;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.landarel.szgm.configuration.FTSZMConstants;
import com.landarel.szgm.ui.activity.FTMainActivity;
import com.landarel.szgm.ui.fragment.FTArchitectureFragment;
import com.landarel.szgm.ui.fragment.FTAudioDuaFragment;
import com.landarel.szgm.ui.fragment.FTContactFragment;
import com.landarel.szgm.ui.fragment.FTContactUsFragment;
import com.landarel.szgm.ui.fragment.FTEventsFragment;
import com.landarel.szgm.ui.fragment.FTMapViewFragment;
import com.landarel.szgm.ui.fragment.FTMoreVideoListFragment;
import com.landarel.szgm.ui.fragment.FTNewsDetailsFragment;
import com.landarel.szgm.ui.fragment.FTNewsListFragment;
import com.landarel.szgm.ui.fragment.FTNotificationsFragment;
import com.landarel.szgm.ui.fragment.FTPrayerTimeFragment;
import com.landarel.szgm.ui.fragment.FTPrayerTimeNotificationFragment;
import com.landarel.szgm.ui.fragment.FTPrayerTimeNotificationFragment_New;
import com.landarel.szgm.ui.fragment.FTRamadanInfoListFragment;
import com.landarel.szgm.ui.fragment.FTRamadanListFragment;
import com.landarel.szgm.ui.fragment.FTVideoListFragment;
import com.landarel.szgm.ui.fragment.FTVisitingTimeFragment;
import com.landarel.szgm.ui.fragment.FTVisitorServicesListFragment;
import com.landarel.szgm.ui.fragment.FTWebViewFragment;
import com.landarel.szgm.ui.fragment.gallery.FTFullScreenImageFragment;
import com.landarel.szgm.ui.fragment.gallery.FTGalleryFragment;

/**
 * Implementation of FTClassHelper for project
 */

public class FTSZMClassHelper implements FTClassHelper {

    /**
     * Checks the identifiers one after another and returns the class of the first match, ignoring
     * case, so both "ftwebviewfragment" and "FTWebViewFragment" return FTWebViewFragment.class. A
     * name with no branch returns null, and FTSZMConstants.fragmentIdentifier.baseListFragment is
     * one such name. A null argument throws, because equalsIgnoreCase is called on it. The
     * comparison is whole-string and not prefix-based, so "FTPrayerTimeNotificationFragment" never
     * matches the "_New" variant, and the order of the branches does not affect the result.
     */
    @Override
    public Class<? extends Fragment> getFragment(String fragmentClass) {
        if (fragmentClass.equalsIgnoreCase(FTSZMConstants.fragmentIdentifier.webViewFragment)) {
            return FTWebViewFragment.class;
        } else if (fragmentClass.equalsIgnoreCase(FTSZMConstants.fragmentIdentifier.visitorServicesListFragment)) {
            return FTVisitorServicesListFragment.class;
        } else if (fragmentClass.equalsIgnoreCase(FTSZMConstants.fragmentIdentifier.ramadanListFragment)) {
            return FTRamadanListFragment.class;
        } else if (fragmentClass.equalsIgnoreCase(FTSZMConstants.fragmentIdentifier.ramadanInfoListFragment)) {
            return FTRamadanInfoListFragment.class;
        } else if (fragmentClass.equalsIgnoreCase(FTSZMConstants.fragmentIdentifier.contactUsFragment)) {
            return FTContactUsFragment.class;
        } else if (fragmentClass.equalsIgnoreCase(FTSZMConstants.fragmentIdentifier.galleryFragment)) {
            return FTGalleryFragment.class;
        } else if (fragmentClass.equalsIgnoreCase(FTSZMConstants.fragmentIdentifier.fullScreenImageFragment)) {
            return FTFullScreenImageFragment.class;
        } else if (fragmentClass.equalsIgnoreCase(FTSZMConstants.fragmentIdentifier.videoListFragment)) {
            return FTVideoListFragment.class;
        } else if (fragmentClass.equalsIgnoreCase(FTSZMConstants.fragmentIdentifier.visitingTimeFragment)) {
            return FTVisitingTimeFragment.class;
        } else if (fragmentClass.equalsIgnoreCase(FTSZMConstants.fragmentIdentifier.newsDetailsFragment)) {
            return FTNewsDetailsFragment.class;
        } else if (fragmentClass.equalsIgnoreCase(FTSZMConstants.fragmentIdentifier.newsListFragment)) {
            return FTNewsListFragment.class;
        } else if (fragmentClass.equalsIgnoreCase(FTSZMConstants.fragmentIdentifier.SZMMapFragment)) {
            return FTMapViewFragment.class;
        } else if (fragmentClass.equalsIgnoreCase(FTSZMConstants.fragmentIdentifier.prayerTimeFragment)) {
            return FTPrayerTimeFragment.class;
        } else if (fragmentClass.equalsIgnoreCase(FTSZMConstants.fragmentIdentifier.eventsFragment)) {
            return FTEventsFragment.class;
        } else if (fragmentClass.equalsIgnoreCase(FTSZMConstants.fragmentIdentifier.contactFragment)) {
            return FTContactFragment.class;
        } else if (fragmentClass.equalsIgnoreCase(FTSZMConstants.fragmentIdentifier.prayerTimeNotificationFragment)) {
            return FTPrayerTimeNotificationFragment.class;
        } else if (fragmentClass.equalsIgnoreCase(FTSZMConstants.fragmentIdentifier.moreVideosFragment)) {
            return FTMoreVideoListFragment.class;
        } else if (fragmentClass.equalsIgnoreCase(FTSZMConstants.fragmentIdentifier.architectureFragment)) {
            return FTArchitectureFragment.class;
        } else if (fragmentClass.equalsIgnoreCase(FTSZMConstants.fragmentIdentifier.prayerTimeNotificationFragmentNew)) {
            return FTPrayerTimeNotificationFragment_New.class;
        } else if (fragmentClass.equalsIgnoreCase(FTSZMConstants.fragmentIdentifier.notificationsFragment)) {
            return FTNotificationsFragment.class;
        } else if (fragmentClass.equalsIgnoreCase(FTSZMConstants.fragmentIdentifier.audioDuaFragment)) {
            return FTAudioDuaFragment.class;
        }
        return null;

    }

    /**
     * Only the main activity identifier resolves. Every other name returns null, and a null
     * argument throws.
     */
    @Override
    public Class<? extends Activity> getActivity(String activityClass) {
        if (activityClass.equalsIgnoreCase(FTSZMConstants.activityIdentifier.mainActivity)) {
            return FTMainActivity.class;
        }
        return null;

    }

    /**
     * Returns null whatever name is passed in.
     */
    @Override
    public Class<? extends ModelBase> getModel(String modelClass) {

        return null;

    }

    /**
     * Returns null whatever name is passed in.
     */
    @Override
    public Class<? extends Enum> getEnum(String enumClass) {

        return null;
    }

}
