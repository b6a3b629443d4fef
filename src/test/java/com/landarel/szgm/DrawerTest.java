/*
 * Checks FTMainActivity's toolbar home item and its navigation drawer: the number and order of
 * rows, each row's text and icon, and what a click on each row shows. main opens the activity from
 * a home grid button. string resolves a string resource by its name, so the rows table can hold
 * resource names.
 */
package com.landarel.szgm;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private Activity main(String button) throws Exception {
        return Screens.tapAndFollow(Screens.home(false), button);
    }

    private String string(String name) {
        // A name with no resource gives identifier 0, and getString then throws.
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    @Test
    public void toolbarHomeClosesTheScreen() throws Exception {
        Activity main = main("gridItem5Button");
        Screens.tap(main, "menu_item_home");
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerListsMenuItemsEachOpeningItsScreen() throws Exception {
        // Menu.json's items: title, then the screen each opens (the Ramadan information row is left out).
        String[][] rows = {{"home"}, {"visitorServices", "FTVisitorServicesListFragment"}, {"events", "FTEventsFragment"},
                {"architecture", "FTArchitectureFragment"}, {"ramadan", "FTRamadanListFragment"}, {"ramadanInfo"},
                {"visitingTime", "FTVisitingTimeFragment"}, {"virtualTour", "FTWebViewFragment", "/virtual-tour"},
                {"contactUs", "FTContactUsFragment"}, {"qr"}};
        FragmentActivity main = (FragmentActivity) main("gridItem5Button");
        Screens.tap(main, "navigation");
        ListView list = (ListView) Screens.find(main, "drawer_list");
        assertEquals(rows.length, list.getCount());
        // Rows are walked from last to first, so the home row, which finishes the activity, is
        // clicked after all the others.
        for (int i = rows.length - 1; i >= 0; i--) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(string(rows[i][0]), ((TextView) row.findViewById(R.id.baseListRowTextView)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.baseListRowImageView)).getDrawable());
            // The Ramadan information row has its text and icon checked but is never clicked.
            if (rows[i][0].equals("ramadanInfo")) continue;
            list.performItemClick(row, i, i);
            Screens.settle();
            if (i == 0) {
                assertTrue(main.isFinishing());
            } else if (rows[i][0].equals("qr")) {
                // The QR row shows a dialog with the qr_alert text. It is dismissed so it does not
                // cover the screens opened by later clicks.
                assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                        .contains(string("qr_alert")));
                ShadowDialog.getLatestDialog().dismiss();
            } else {
                // The fragment's simple class name is put in front of the window's texts. One
                // startsWith then checks both the fragment type and the title at the top. A third
                // column, such as the virtual tour's path, must appear anywhere in the result.
                String shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass()
                        .getSimpleName() + "\n" + Screens.texts(main.getWindow().getDecorView());
                assertTrue(shown, shown.startsWith(rows[i][1] + "\n" + string(rows[i][0]) + "\n"));
                if (rows[i].length > 2) assertTrue(shown, shown.contains(rows[i][2]));
            }
        }
    }
}
