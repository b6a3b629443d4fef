/*
 * Base for the app's fragments. Top-level fragments are retained across configuration changes. On
 * activity creation, each fragment installs its own back-press listener on the host activity and
 * makes the main screen's title visible. Because installing a listener replaces the previous one,
 * the fragment that reached onActivityCreated most recently decides back handling. The class also
 * offers child-fragment transactions with the same slide animations as the activity, popping, and
 * toolbar menu lookup, and it requires the host to be an FTSZMBaseActivity.
 */
package com.landarel.szgm.configuration.base.fragment;

import ae.s4m.androidkit.base.FTBaseFragment;
import ae.s4m.androidkit.utils.OnBackPressedListener;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;
import com.landarel.szgm.ui.activity.FTMainActivity;

public abstract class FTSZMBaseFragment extends FTBaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only top-level fragments are retained, because fragments nested in another fragment
        // cannot be retained.
        if (getParentFragment() == null)
            setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replaces any listener set earlier, so the last fragment created here takes over the back
        // key.
        getActivityContext().setOnBackPressedListener(new OnBackPressedListener() {

            @Override
            public void customBackHandler() {
                stepBackHandler();
            }

            @Override
            public boolean disableBackButton() {
                return disableBack();
            }

            @Override
            public boolean clearActivity() {
                return FTSZMBaseFragment.this.clearActivity();
            }
        });

        if (getActivityContext() instanceof FTMainActivity) {
            ((FTMainActivity) getActivityContext()).setTitleVisibility(View.VISIBLE);
        }
    }

    /**
     * By default the flag is cleared so that the activity goes on to pop the back stack; a
     * subclass can override this to handle an inner step and set the flag to true.
     */
    protected void stepBackHandler() {
        getActivityContext().isStepBackFragment = false;
    }

    @Override
    protected abstract int getLayoutView();

    /**
     * Defaults: back is never disabled, and clearActivity reports false.
     */
    protected boolean clearActivity() {
        return false;
    }

    protected boolean disableBack() {
        return false;
    }

    /**
     * True once a child transaction has been added to the back stack, for example by
     * replaceChildFragment with addToBackStack set.
     */
    protected boolean isRestoredFromBackstack() {
        return (getChildFragmentManager().getBackStackEntryCount() > 0);
    }

    @Override
    public void replaceChildFragment(Fragment fragment, String tag, int id, boolean addToBackStack) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_rigth, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        // The back-stack request and the operation are recorded together at commit, so their order
        // inside the transaction does not matter.
        if (addToBackStack)
            fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.replace(id, fragment, tag);
        fragmentTransaction.commit();
    }

    public void addChildFragment(Fragment fragment, String tag, int id, boolean addToBackStack) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_rigth, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        if (addToBackStack)
            fragmentTransaction.addToBackStack(tag);
        // Unlike replace, add keeps any existing child in the container, so views stack on top of
        // each other.
        fragmentTransaction.add(id, fragment, tag);
        fragmentTransaction.commit();
    }

    public void popFragment() {
        // Pops from the manager that holds this fragment, either the parent's child manager or the
        // activity's; the pop is queued, not immediate.
        if (getParentFragment() != null)
            getParentFragment().getChildFragmentManager().popBackStack();
        else
            getActivity().getSupportFragmentManager().popBackStack();
    }

    protected MenuItem getMenuItem(int id) {
        // Linear search of the activity toolbar's menu; it returns null when no item has the id.
        // The toolbar must be set.
        for (int i = 0, size = getActivityContext().toolbar.getMenu().size(); i < size; i++) {
            if (getActivityContext().toolbar.getMenu().getItem(i).getItemId() == id) {
                return getActivityContext().toolbar.getMenu().getItem(i);
            }
        }
        return null;
    }

    public FTSZMBaseActivity getActivityContext() {
        // The cast throws ClassCastException when the host is not an FTSZMBaseActivity, and it
        // returns null while the fragment is detached.
        return (FTSZMBaseActivity) getActivity();
    }
}
