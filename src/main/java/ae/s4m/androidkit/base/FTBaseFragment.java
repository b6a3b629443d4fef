/*
 * Base fragment whose subclasses supply a layout id. onCreateView inflates it into the shared view
 * field without attaching it and keeps the host window's soft keyboard hidden. The helpers add or
 * replace child fragments, and findView searches the host activity, which must be an
 * FTBaseActivity.
 */
package ae.s4m.androidkit.base;

import ae.s4m.androidkit.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public abstract class FTBaseFragment extends Fragment {
    protected View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(getLayoutView(), container, false);
        // This mode applies to the whole activity window, not just this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return view;
    }

    protected abstract int getLayoutView();

    public <T> T findView(int viewId) {
        // Searches the activity's hierarchy, not this fragment's view, and the cast fails if the
        // host is not an FTBaseActivity.
        return ((FTBaseActivity) getActivity()).findView(viewId);
    }

    public void addChildFragment(Fragment fragment, String tag, int containerId) {
        // Added without a back stack entry.
        this.getChildFragmentManager().beginTransaction().add(containerId, fragment, tag).commit();
    }

    public void replaceChildFragment(Fragment fragment, String tag, int containerId, boolean addToBackStack) {
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        // Slide animations are always applied, and the tag serves as both the fragment tag and the
        // back stack name.
        transaction.setCustomAnimations(
                R.anim.slide_in_from_rigth, R.anim.slide_out_to_left,
                R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        transaction.replace(containerId, fragment, tag);

        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }
}
