/*
 * Inflates the bottom button layout into itself and sets its label to "save" or "update",
 * depending on whether a stored latitude is zero. Taps on the location row are forwarded to a
 * listener. Every constructor stores the context and runs setupView, so the label is set as soon
 * as the view exists. The parentView field records where the view was last added with animation:
 * adding to the same parent again does nothing, and the end of the remove animation detaches the
 * view and clears the field.
 */
package com.landarel.szgm.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.FTSZMSharedPreferenceHelper;
import com.landarel.szgm.utils.location.FTLocationListener;

public class ButtonView extends LinearLayout {

    /**
     * Kept for inflation, string lookup, preference reads and animation loading after
     * construction.
     */
    Context context;
    ViewGroup parentView;

    /**
     * Must be set through setLocationListener before the location row can be tapped, because the
     * click handler calls it without a null check.
     */
    FTLocationListener mLocationListener;

    public ButtonView(Context context) {

        super(context);
        this.context = context;
        setupView();
    }

    public ButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setupView();
    }

    public ButtonView(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
        setupView();
    }

    private void setupView() {

        View.inflate(context, R.layout.button_center_bottom, this);

        LinearLayout locationLayout = findViewById(R.id.locationLayout);

        locationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener receives null rather than a location, and no position is read here.
                mLocationListener.onLocationReceived(null);

            }
        });

        setButtonText();

    }

    /**
     * Re-reads the stored latitude on every call, so calling it again after that value changes
     * refreshes the label.
     */
    public void setButtonText() {

        TextView locationText = findViewById(R.id.locationText);

        // Only exactly 0.0f counts as no saved location and shows the save text. Any other value,
        // including a real latitude near zero such as 0.0001, shows the update text.
        if (FTSZMSharedPreferenceHelper.getCurrentLocationLatitude(context) == 0.0f) {

            locationText.setText(context.getString(R.string.saveCarLocation));
        }

        else {

            locationText.setText(context.getString(R.string.updateCarLocation));
        }

    }

    public void addViewWithAnimation(ViewGroup parent, ViewGroup.LayoutParams params, int animationId) {
        // Stops a repeated slideIn into the same parent from adding the view twice. Passing a
        // different parent replaces the recorded one.
        if(parent == parentView) return;
        parentView = parent;
        if(params == null){
            parent.addView(this);
        } else {
            parent.addView(this, params);
        }

        // Starts only after the view is attached, so the animation plays in its new parent.
        Animation anim = AnimationUtils.loadAnimation(context, animationId);
        startAnimation(anim);
    }

    public void removeViewWithAnimation(int animationId) {

        Animation anim = AnimationUtils.loadAnimation(context, animationId);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Null when the view was never added through addViewWithAnimation. In that case
                // the animation plays but the view stays attached.
                if(parentView != null){
                    parentView.removeView(ButtonView.this);
                    // Cleared so that a later slideIn with the same parent adds the view again.
                    parentView = null;
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(anim);
    }

    public void slideIn(ViewGroup parent, ViewGroup.LayoutParams params) {
        addViewWithAnimation(parent, params, android.R.anim.slide_in_left);
    }

    /**
     * Does not record parentView, so a later slideOut animates the view without detaching it.
     */
    public void addToView(ViewGroup parent, ViewGroup.LayoutParams params) {
        parent.addView(this, params);
    }

    public void slideOut() {
        removeViewWithAnimation(R.anim.slide_out_to_left);
    }

    public void setLocationListener(FTLocationListener mLocationListener) {
        this.mLocationListener = mLocationListener;
    }
}
