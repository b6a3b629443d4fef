/*
 * Base fragment for list screens. It inflates a layout that holds a RecyclerView and an
 * empty-state block, which starts hidden. Once the activity exists, it sets the fixed-size hint
 * and calls addChildLayouts so that subclasses can attach adapters and other views. Subclasses may
 * override getLayoutView, but the ids looked up below must stay in the layout.
 */
package com.landarel.szgm.configuration.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landarel.szgm.R;

public abstract class FTBaseRecyclerFragment extends FTSZMBaseFragment {
    public RecyclerView mRecyclerView;

    private RelativeLayout emptyListLayout;
    private TextView emptyListTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root's layout_* attributes are not resolved against the
        // container; the fragment system attaches the view itself.
        View view = inflater.inflate(getLayoutView(), null);
        findViews(view);
        return view;
    }

    /**
     * Any layout returned by getLayoutView must contain these three ids. The empty-state view
     * stays hidden until showEmptyListMessage is called.
     */
    private void findViews(View view) {
        mRecyclerView = view.findViewById(R.id.recyclerView);
        emptyListLayout = view.findViewById(R.id.emptyListLayout);
        emptyListLayout.setVisibility(View.GONE);
        emptyListTextView = view.findViewById(R.id.emptyListTextView);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.recycler_base_layout;
    }

    /**
     * Must run after onCreateView. Nothing here hides the block again once it is shown.
     */
    protected void showEmptyListMessage(String message) {
        emptyListLayout.setVisibility(View.VISIBLE);
        emptyListTextView.setText(message);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip
        // re-measuring itself.
        mRecyclerView.setHasFixedSize(true);
        // Runs after onCreateView, so mRecyclerView is already bound when subclasses use it.
        addChildLayouts();
    }

    protected abstract void addChildLayouts();

}
