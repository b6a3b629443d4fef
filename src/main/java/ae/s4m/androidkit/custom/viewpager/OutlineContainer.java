package ae.s4m.androidkit.custom.viewpager;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A frame around one pager page; FTGenericPagerAdapter matches its first child as the page.
 */
public class OutlineContainer extends FrameLayout {

    public OutlineContainer(Context context) {
        super(context);
    }
}
