package ae.s4m.androidkit.animation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages leaving to the left slide out as usual; the page coming from the right fades in from
 * behind, growing from 75% to full size.
 */
public class DepthPageTransformerViewPager implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            page.setAlpha(0);
        } else if (position <= 0) {
            page.setAlpha(1);
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
        } else {
            page.setAlpha(1 - position);
            // Cancels the pager's own slide, so the page stays in place behind the current one.
            page.setTranslationX(page.getWidth() * -position);
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
