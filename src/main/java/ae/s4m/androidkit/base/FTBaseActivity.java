/*
 * Base activity that subclasses extend by supplying a layout id, view lookups and a reaction to a
 * confirmed cancel of loading. onCreate sets the layout, runs findViews, hides the action bar home
 * icon, applies RTL, takes the title from a "Title" extra and builds one shared progress dialog.
 * That dialog, the isProgressDialogShowing flag and the confirmation alert work together:
 * cancelling the progress dialog opens the alert, whose OK ends the wait and goes back, while its
 * Cancel reopens loading if the flag is still set. The class also turns Volley errors into toasts
 * and picks slide animations by language direction.
 */
package ae.s4m.androidkit.base;

import ae.s4m.androidkit.R;
import ae.s4m.androidkit.animation.ActivitySwitcher;
import ae.s4m.androidkit.utils.FTError;
import ae.s4m.androidkit.utils.Logs;
import ae.s4m.androidkit.utils.OnBackPressedListener;
import ae.s4m.androidkit.utils.UISettings;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;

public abstract class FTBaseActivity extends AppCompatActivity {
    /**
     * Rebuilt each time the progress dialog is cancelled, and kept so dismissLoadingDialog can
     * close it as well.
     */
    private AlertDialog dismissLoadingAlert;
    protected TextView msgTextView;
    /**
     * Set true only when show actually opens the dialog, and cleared by dismissLoadingDialog or by
     * OK in the confirmation alert; a plain cancel leaves it true, so the alert's Cancel button
     * knows to reopen loading.
     */
    protected boolean isProgressDialogShowing = false;
    public OnBackPressedListener onBackPressedListener;
    public boolean showSearchMenu = true;
    protected ProgressDialog dialog;
    public boolean enableActivityAnimation = true;
    /**
     * Runs when the user cancels the progress dialog while it is cancelable, for example with the
     * back key.
     */
    DialogInterface.OnCancelListener loadingDialogOnCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            final AlertDialog.Builder alert = new AlertDialog.Builder(FTBaseActivity.this);
            alert.setMessage(getString(R.string.requestInProgressCancel));
            alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The flag is cleared before the subclass hook and before leaving, so nothing
                    // reopens the loading dialog afterwards; onBackPressed also plays the back
                    // animation.
                    isProgressDialogShowing = false;
                    loadingDialogPositiveButtonClickListener();
                    onBackPressed();
                }
            });
            alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (isProgressDialogShowing) {
                        showLoadingDialog();
                    }
                }
            });
            dismissLoadingAlert = alert.create();
            // With the alert not cancelable, the user must choose one of its two buttons.
            dismissLoadingAlert.setCancelable(false);
            dismissLoadingAlert.show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews so lookups succeed; the progress dialog is only
        // created further down, so findViews must not call the loading-dialog methods.
        setContentView(getLayoutView());
        findViews();
        showActionBar();

        forceRTLIfSupported();
        if (getIntent().hasExtra("Title")) {
            setTitle(getIntent().getStringExtra("Title"));
        }
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.requestBeingProcessed));
        dialog.setOnCancelListener(loadingDialogOnCancelListener);
    }

    protected abstract void findViews();

    protected abstract void loadingDialogPositiveButtonClickListener();

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    /**
     * Returns true for a null error. An FTError shows a toast and returns false; for example, a
     * null message with error code -1 shows nothing and still returns false. Other errors defer to
     * checkNetworkError, which returns true in this class.
     */
    public boolean checkError(VolleyError error) {

        if (error != null) {

            // Compares the exact class, so a subclass of FTError goes to the network check
            // instead.
            if (error.getClass() == FTError.class) {
                if (error.getMessage() != null)
                    showMsg(error.getMessage(), 0);
                else {
                    FTError ftError = (FTError) error;
                    if (ftError.getErrorCode() != -1)
                        showMsg(ftError.errorFromCode(this), 0);
                }
                return false;
            }

            return checkNetworkError(error);
        }
        return true;
    }

    /**
     * Here the toast depends on showErrors, and the message is passed even when it is null;
     * showMsg turns null into an empty string.
     */
    public boolean checkError(VolleyError error, boolean showErrors) {

        if (error != null) {

            if (error.getClass() == FTError.class) {
                if (showErrors) {
                    showMsg(error.getMessage(), 0);
                }
                return false;
            }

            return checkNetworkError(error, showErrors);
        }
        return true;
    }

    /**
     * Hook for subclasses; in this class every error counts as passed.
     */
    protected boolean checkNetworkError(VolleyError error, boolean showErrors) {
        return true;
    }

    public boolean checkNetworkError(VolleyError error) {
        return checkNetworkError(error, true);
    }

    protected abstract int getLayoutView();

    protected void showActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    public void replaceFragment(Fragment fragment, Boolean addToBackStack, Boolean animate, int fragmentContainerId) {
        replaceFragment(fragment, addToBackStack, animate, fragmentContainerId, null);
    }

    /**
     * The Boolean parameters are unboxed, so passing null for animate or addToBackStack throws
     * NullPointerException.
     */
    public void replaceFragment(Fragment fragment, Boolean addToBackStack, Boolean animate, int fragmentContainerId, String fragmentTag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // These slide directions do not depend on UISettings.languageDirection.
        if (animate)
            transaction.setCustomAnimations(
                    R.anim.slide_in_from_rigth, R.anim.slide_out_to_left,
                    R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        transaction.replace(fragmentContainerId, fragment);
        if (addToBackStack)
            transaction.addToBackStack(fragmentTag);
        transaction.commit();
    }


    protected void forceRTLIfSupported() {

        // Only switches the window to RTL; a left-to-right setting leaves the direction untouched.
        if (UISettings.languageDirection == UISettings.FTLanguageDirection.FTLanguageDirectionRightToLeft) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

    }

    public void dismissLoadingDialog() {
        // Closes the confirmation alert too, so a finished request does not leave it on screen.
        if (dismissLoadingAlert != null && dismissLoadingAlert.isShowing()) {
            dismissLoadingAlert.dismiss();
        }
        if (dialog.isShowing()) {
            // Any exception from dismiss is logged and swallowed.
            try {
                isProgressDialogShowing = false;
                dialog.dismiss();
            } catch (Exception e) {
                Logs.v("FTBaseActivity", "dialog");
            }
        }
    }

    /**
     * While not cancelable, the back key cannot cancel the dialog, so the confirmation alert never
     * appears; call dismissNonCancelableLoadingDialog to restore cancelability.
     */
    public void showNonCancelableLoadingDialog() {
        dialog.setCancelable(false);
        showLoadingDialog();
    }

    public void showLoadingDialog() {
        // Hides the soft keyboard of the focused view before the dialog covers it.
        if (getCurrentFocus()!=null)
            ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0 );

        try {
            // The check keeps a second call from showing the dialog again.
            if (!dialog.isShowing()) {
                isProgressDialogShowing = true;
                dialog.show();
            }
        } catch (Exception e) {
            Logs.v("FTBaseActivity", "dialog");
        }

    }

    public void dismissNonCancelableLoadingDialog() {
        dismissLoadingDialog();
        // Restored after dismissing, so later showLoadingDialog calls are cancelable again.
        dialog.setCancelable(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void showMsg(String msg, int type) {
        // The type argument is ignored; text is trimmed and shown briefly with the application
        // context.
        Toast.makeText(getApplicationContext(), msg != null ? msg.trim() : "", Toast.LENGTH_SHORT).show();
    }

    public void showDialogMsg(String title, String msg, DialogInterface.OnClickListener listener, boolean cancelable) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(FTBaseActivity.this);
        alert.setTitle(title);
        alert.setMessage(msg);
        alert.setCancelable(cancelable);
        alert.setPositiveButton(getString(R.string.ok), listener);
        // The negative button is added only when cancelable, and it just closes the alert.
        if (cancelable) {
            alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
        alert.show();
    }

    public void showDialogMsg(String title, String msg, DialogInterface.OnClickListener listener, boolean cancelable, String positiveBtnTxt, String negativeBtnTxt) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(FTBaseActivity.this);
        alert.setTitle(title);
        alert.setMessage(msg);
        alert.setCancelable(cancelable);
        alert.setPositiveButton(positiveBtnTxt, listener);
        if (cancelable) {
            alert.setNegativeButton(negativeBtnTxt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
        alert.show();
    }

    public void showDialogMsg(String title, String msg, DialogInterface.OnClickListener listenerPositive, DialogInterface.OnClickListener listenerNegative, boolean cancelable, String positiveBtnTxt, String negativeBtnTxt) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(FTBaseActivity.this);
        alert.setTitle(title);
        alert.setMessage(msg);
        alert.setCancelable(cancelable);
        alert.setPositiveButton(positiveBtnTxt, listenerPositive);
        // Both buttons are always added, whatever the value of cancelable.
        alert.setNegativeButton(negativeBtnTxt, listenerNegative);
        alert.show();
    }


    /**
     * Not cancelable and has only an OK button, whose listener does nothing.
     */
    public void showDialogMsg(String title, String msg) {
        showDialogMsg(title, msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }, false);
    }

    public void showDialogMsg(String msg) {
        showDialogMsg("", msg);
    }


    public void showMsgTextView(String text) {
        // msgTextView must be assigned by the subclass, typically in findViews, or this throws
        // NullPointerException.
        msgTextView.setVisibility(View.VISIBLE);
        msgTextView.setText(text);
    }

    public void hideMsgTextView() {
        msgTextView.setVisibility(View.GONE);
    }

    public <T> T findView(int viewId) {
        // Unchecked cast: a wrong target type fails with ClassCastException at the caller's
        // assignment.
        return (T) findViewById(viewId);
    }

    public String[] getStringArray(int id) {
        return getResources().getStringArray(id);
    }

    @Override
    public void onBackPressed() {
        // The transition override must come after super so it applies to the finishing activity.
        super.onBackPressed();
        if (enableActivityAnimation)
            defaultBackAnimations();
    }

    public void animated3dStartActivity(final Class<?> clazz) {
        final Intent intent = new Intent(getApplicationContext(), clazz);
        // The launch is held until ActivitySwitcher finishes animating the root content view out;
        // startActivity then goes through this class's override.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ActivitySwitcher.animationOut(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0),
                getWindowManager(), new ActivitySwitcher.AnimationFinishedListener() {
                    @Override
                    public void onAnimationFinished() {
                        startActivity(intent);
                    }
                });
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Unlike startActivity, the start animation plays here regardless of
        // enableActivityAnimation.
        defaultStartAnimations();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        if (enableActivityAnimation)
            defaultStartAnimations();
    }

    public void defaultStartAnimations() {
        // Mirrored for RTL: a new screen enters from the left instead of the right.
        if (UISettings.languageDirection == UISettings.FTLanguageDirection.FTLanguageDirectionRightToLeft)
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        else
            overridePendingTransition(R.anim.slide_in_from_rigth, R.anim.slide_out_to_left);
    }

    public void defaultBackAnimations() {
        // The reverse of defaultStartAnimations, so going back slides the opposite way.
        if (UISettings.languageDirection == UISettings.FTLanguageDirection.FTLanguageDirectionRightToLeft)
            overridePendingTransition(R.anim.slide_in_from_rigth, R.anim.slide_out_to_left);
        else
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);

    }

    public void hideSoftInputKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS here differs from the flag 0 used in showLoadingDialog.
            imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
