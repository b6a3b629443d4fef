/*
 * Base activity for the app's screens. Before the superclass onCreate runs, it applies the app
 * locale and requests landscape orientation on large screens and portrait on others. It then
 * builds a spinner progress dialog in the inherited dialog field and reads the notification extras
 * from the launching intent. Back presses go first to the onBackPressedListener that a fragment
 * installs, and then to goBack, which pops the fragment back stack before it falls back to the
 * superclass. Volley errors are turned into toast messages. Helper methods resolve web URLs from
 * localized keys and read the per-prayer alert switches from shared preferences.
 */
package com.landarel.szgm.configuration.base.activity;

import ae.s4m.androidkit.base.FTBaseActivity;
import ae.s4m.androidkit.utils.FTError;
import ae.s4m.androidkit.utils.FTSharedPreferencesHelper;
import ae.s4m.androidkit.utils.FTUtils;
import ae.s4m.androidkit.utils.UISettings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.landarel.szgm.R;
import com.landarel.szgm.configuration.FTApplication;
import com.landarel.szgm.configuration.FTSZMConstants;
import com.landarel.szgm.modellibrary.configuration.FTSZMSettings;
import com.landarel.szgm.modellibrary.datamanagers.FTOperationDataManager;
import com.landarel.szgm.modellibrary.models.prayerTime.FTPrayerTimeData;

public class FTSZMBaseActivity extends FTBaseActivity {
    public Toolbar toolbar;
    public ImageButton homeButton;
    public TextView toolbarTitleView;
    /**
     * When isStepBackFragment is true, onBackPressed stops after the fragment's custom handler and
     * does not pop anything; the default stepBackHandler in FTSZMBaseFragment resets it to false.
     */
    public boolean reverseLayout = false, isStepBackFragment = false, fromNotification = false;
    /**
     * Set from the intent in onCreate; it stays 0 when the screen was not opened with the module
     * extra.
     */
    public int moduleId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Locale and orientation are set before super.onCreate, so the superclass setup already
        // runs with the updated configuration and the requested orientation.
        Configuration configuration = getApplicationContext().getResources().getConfiguration();
        ((FTApplication) getApplication()).updateLocale(configuration);
        setRequestedOrientation(isTablet(this) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);


        // The dialog is not cancelable, so the back key cannot dismiss it; it has to be closed
        // from code.
        dialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // A normal launch has neither extra, so the defaults are false and 0.
        fromNotification = getIntent().getBooleanExtra(FTSZMConstants.EXTRA_KEY_FROM_NOTIFICATION, false);
        moduleId = getIntent().getIntExtra(FTSZMConstants.EXTRA_KEY_NOTIFICATION_MODULE, 0);
        // Slides the new screen in from the right; endActivityAnimation is the reverse pair and is
        // meant for leaving a screen.
        startActivityAnimation();
    }

    public void startActivityAnimation() {
        overridePendingTransition(R.anim.slide_in_from_rigth, R.anim.slide_out_to_left);
    }

    public void endActivityAnimation() {
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    protected void loadingDialogPositiveButtonClickListener() {
        // Pressing the loading dialog's positive button aborts the pending network work.
        cancelRequest();
    }

    public void cancelRequest() {
        // Only requests tagged with the literal string "TAG" are cancelled; requests in the shared
        // queue with any other tag keep running. The listener is then cleared so that no late
        // callback reaches this screen.
        FTOperationDataManager.Instance().getRequestQueue().cancelAll("TAG");
        FTOperationDataManager.Instance().setNotifyListener(null);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected int getLayoutView() {
        return R.layout.base_view;
    }

    @Override
    public boolean checkNetworkError(VolleyError error) {
        // The check compares exact classes. A null error or an FTError goes to the superclass, and
        // its result is returned. The three Volley types below each show a toast and return false.
        // Any other VolleyError subclass shows nothing and also returns false.
        if (error == null || error.getClass() == FTError.class) {
            return super.checkNetworkError(error);
        } else {
            if (error.getClass() == TimeoutError.class)
                showMsg(getString(R.string.connectionTimeoutError), Toast.LENGTH_SHORT);
            else if (error.getClass() == NoConnectionError.class)
                showMsg(getString(R.string.noInternetConnectionError), Toast.LENGTH_SHORT);
            else if (error.getClass() == ServerError.class)
                showMsg(getString(R.string.sessionTimeOutError), Toast.LENGTH_SHORT);

        }
        return false;
    }

    public void addFragment(Fragment fragment, String tag, int id) {
        // No animation and no back-stack entry, so the back key cannot undo this add; the commit
        // is queued, not run at once.
        getSupportFragmentManager().beginTransaction().add(id, fragment, tag).commit();

    }

    public void replaceFragment(Fragment fragment, String tag, int id, boolean addToBackStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The first pair animates a forward replace; the second pair plays when the entry is
        // popped, so going back slides the opposite way.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_rigth, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        fragmentTransaction.replace(id, fragment, tag);
        // The tag doubles as the back-stack entry name.
        if (addToBackStack)
            fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
    }

    public void clearFragmentBackStack() {
        // popBackStack only queues the pop, so the count and the entries read in this loop do not
        // change while it runs. POP_BACK_STACK_INCLUSIVE removes the entry with that id and every
        // entry above it.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < count; i++) {
            int backStackNum = getSupportFragmentManager().getBackStackEntryAt(i).getId();
            getSupportFragmentManager().popBackStack(backStackNum, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void onBackPressed() {
        // Any exception thrown by the listener or by the back-stack pop finishes the activity
        // instead of crashing it.
        try {
            if (onBackPressedListener != null) {
                // A fragment can veto the back press entirely.
                if (onBackPressedListener.disableBackButton())
                    return;
                // The custom handler runs before goBack, so a fragment can set isStepBackFragment
                // here to keep the back stack untouched.
                onBackPressedListener.customBackHandler();
            }
            if (!isStepBackFragment)
                goBack();
        } catch (Exception ex) {
            finish();
        }
    }

    public void goBack() {
        // Superclass back handling runs only when no fragment entry could be popped.
        if (!popBackStackImmediate(getSupportFragmentManager()))
            super.onBackPressed();
    }

    private boolean popBackStackImmediate(FragmentManager fm) {
        // Running pending transactions first means that an entry committed just before, for
        // example by replaceFragment with addToBackStack, is counted.
        fm.executePendingTransactions();
        // The count check short-circuits, so popBackStackImmediate is called only when there is an
        // entry to pop.
        return fm.getBackStackEntryCount() > 0
                && fm.popBackStackImmediate();
    }

    public void showMsg(String message) {
        showMsg(message, Toast.LENGTH_SHORT);
    }

    /**
     * Builds the dialog but does not show it; the caller must call show(). Each button is added
     * only when its listener is non-null, and its text is ignored otherwise. The title is
     * optional. The dialog is not cancelable, so it closes only through a button.
     */
    public AlertDialog getAlertDialog(String message, String title,
                                      String positiveButtonText, String negativeButtonText,
                                      DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setMessage(message);
        if (title != null)
            alertDialogBuilder.setTitle(title);

        if (okListener != null)
            alertDialogBuilder.setPositiveButton(positiveButtonText, okListener);

        if (cancelListener != null)
            alertDialogBuilder.setNegativeButton(negativeButtonText, cancelListener);

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(false);
        return alertDialog;
    }

    /**
     * A negative-button listener that only dismisses the dialog; it can be passed as
     * cancelListener to getAlertDialog.
     */
    DialogInterface.OnClickListener cancelDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();

        }
    };

    @Override
    public void showDialogMsg(String title, String message, DialogInterface.OnClickListener okListener, boolean showCancel) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        alertbox.setTitle(title);
        alertbox.setMessage(message);
        alertbox.setCancelable(showCancel);
        alertbox.setPositiveButton(getString(R.string.ok), okListener);
        if (showCancel)
            alertbox.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });

        // show() is called before the message view is looked up, because that view exists only
        // after the dialog is shown; the message is then centered.
        AlertDialog alert = alertbox.show();
        TextView alertMessage = alert.findViewById(android.R.id.message);
        if (alertMessage != null)
            alertMessage.setGravity(Gravity.CENTER);
    }

    /**
     * The same as the other overload, with caller-supplied button labels instead of the localized
     * OK and Cancel strings.
     */
    public void showDialogMsg(String title, String message, String positiveText, String negativeText, DialogInterface.OnClickListener okListener, boolean showCancel) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        alertbox.setTitle(title);
        alertbox.setMessage(message);
        alertbox.setCancelable(showCancel);
        alertbox.setPositiveButton(positiveText, okListener);
        if (showCancel)
            alertbox.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });

        AlertDialog alert = alertbox.show();

        TextView alertMessage = alert.findViewById(android.R.id.message);
        alertMessage.setGravity(Gravity.CENTER);
    }

    public static boolean isTablet(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // Masks the size bits out of screenLayout. Only LARGE and XLARGE count as tablets, so a
        // phone reporting SIZE_NORMAL gives false.
        int size = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean isTablet = (size == Configuration.SCREENLAYOUT_SIZE_LARGE || size == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        // On API 29 and above, a round screen is never treated as a tablet, even when it is large.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return isTablet && !configuration.isScreenRound();
        }
        return isTablet;
    }

    /**
     * The key must be non-null and is compared, ignoring case, against localized strings. A key
     * that matches none of them returns null, and the Hijri key returns a URL built from the
     * server date.
     */
    protected String getWebServiceURL(String key) {
        String url = null;
        if (key.equalsIgnoreCase(getString(R.string.architecture)))
            url = FTSZMSettings.ftWebURLSettings.getTourServicesURL(getApplicationContext());
        else if (key.equalsIgnoreCase(getString(R.string.eServices)))
            url = FTSZMSettings.ftWebURLSettings.getEServiceURL(getApplicationContext());
        else if (key.equalsIgnoreCase(getString(R.string.virtualTour)))
            url = FTSZMSettings.ftWebURLSettings.virtualTour;
        else if (key.equalsIgnoreCase(getString(R.string.suggestions)))
            url = FTSZMSettings.ftWebURLSettings.getSuggestionsURL(getApplicationContext());
        else if (key.equalsIgnoreCase(getString(R.string.hijri_calendar))) {
            return getHijriURL();
        }
        return url;
    }

    /**
     * data must be non-null. Returns 1 when the alert for that prayer type is enabled and 0
     * otherwise. A preference that has never been saved counts as enabled, and an unknown type
     * gives 0.
     */
    public int getAzzanStatus(FTPrayerTimeData data) {

        switch (data.prayerType) {

            case FTSZMConstants.Args.FAJR:
                return FTSharedPreferencesHelper.getBooleanFromSharedPref(FTSZMConstants.Args.FAJR_ASN, true, this) ? 1 : 0;

            case FTSZMConstants.Args.DHUR:
                return FTSharedPreferencesHelper.getBooleanFromSharedPref(FTSZMConstants.Args.DHUR_ASN, true, this) ? 1 : 0;

            case FTSZMConstants.Args.ASR:
                return FTSharedPreferencesHelper.getBooleanFromSharedPref(FTSZMConstants.Args.ASR_ASN, true, this) ? 1 : 0;

            case FTSZMConstants.Args.MAGRIB:
                return FTSharedPreferencesHelper.getBooleanFromSharedPref(FTSZMConstants.Args.MAGRIB_ASN, true, this) ? 1 : 0;

            case FTSZMConstants.Args.ISHA:
                return FTSharedPreferencesHelper.getBooleanFromSharedPref(FTSZMConstants.Args.ISHA_ASN, true, this) ? 1 : 0;

            case FTSZMConstants.Args._NOTIFICATION:
                return FTSharedPreferencesHelper.getBooleanFromSharedPref(FTSZMConstants.Args.NOTIFICATION, true, this) ? 1 : 0;

        }
        return 0;
    }

    /**
     * Works the same way as getAzzanStatus, but type 5 always gives 0.
     */
    public int getIqamaStatus(FTPrayerTimeData data) {

        // As with azan, a preference that has never been stored counts as enabled.
        switch (data.prayerType) {

            case FTSZMConstants.Args.FAJR:
                return FTSharedPreferencesHelper.getBooleanFromSharedPref(FTSZMConstants.Args.FAJR_IQM, true, this) ? 1 : 0;

            case FTSZMConstants.Args.DHUR:
                return FTSharedPreferencesHelper.getBooleanFromSharedPref(FTSZMConstants.Args.DHUR_IQM, true, this) ? 1 : 0;

            case FTSZMConstants.Args.ASR:
                return FTSharedPreferencesHelper.getBooleanFromSharedPref(FTSZMConstants.Args.ASR_IQM, true, this) ? 1 : 0;

            case FTSZMConstants.Args.MAGRIB:
                return FTSharedPreferencesHelper.getBooleanFromSharedPref(FTSZMConstants.Args.MAGRIB_IQM, true, this) ? 1 : 0;

            case FTSZMConstants.Args.ISHA:
                return FTSharedPreferencesHelper.getBooleanFromSharedPref(FTSZMConstants.Args.ISHA_IQM, true, this) ? 1 : 0;

            case FTSZMConstants.Args._NOTIFICATION:
                return 0;

        }
        return 0;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Configuration configuration = newBase.getResources().getConfiguration();
        // The app-wide locale is set on newBase's configuration. On API 24 and above a new context
        // is built from that configuration; below that, newBase itself is passed on.
        configuration.setLocale(FTSZMSettings.locale);
        Context context = newBase;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            context = newBase.createConfigurationContext(newBase.getResources().getConfiguration());
        super.attachBaseContext(context);
    }

    private String getLanguageCode() {
        // Every language index other than English maps to "ar".
        return FTSZMSettings.languageIndex.equalsIgnoreCase(UISettings.FTLanguage.English.toString()) ? "en" : "ar";
    }

    private String getHijriURL() {
        // The file name is the server day and month as ddMM plus the language code; for example,
        // day 5 of month 9 in English gives 0509_en.png.
        String hijriURL = "https://mosque-portal.example/portal/Hijri/" + getServerDateAndMonth() + "_" + getLanguageCode() + ".png";
        Log.d("HIJRI_DEBUG", "getHijri url: " + hijriURL);
        return hijriURL;
    }

    private String getServerDateAndMonth() {
        // serverDate must match the 12-hour pattern with an AM/PM marker; only the day and the
        // month are kept.
        return FTUtils.getFormattedDate(FTSZMSettings.serverDate, "MM/dd/yyyy hh:mm aa", "ddMM");
    }
}
