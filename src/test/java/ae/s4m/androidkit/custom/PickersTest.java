/*
 * Drives the date, time and object pickers the way a user would, against a bare FTBaseActivity
 * host under Robolectric. Each picker writes its choice into a shared button's text, and the
 * object pickers' listeners also store the chosen index and value in the two slots of picked.
 * Dialogs are fetched from Robolectric's shadows and clicked directly. List pickers are shown as
 * fragments in the window's content frame and found there again after the main looper runs. The
 * tests cover the single-choice dialog, the plain, indexed and searchable lists, and the
 * empty-options toast.
 */
package ae.s4m.androidkit.custom;

import ae.s4m.androidkit.R;
import ae.s4m.androidkit.base.FTBaseActivity;
import ae.s4m.androidkit.base.ModelBase;
import ae.s4m.androidkit.forms.FTFormListeners.FTIndexListItemInterface;
import ae.s4m.androidkit.forms.FormJobTest;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs on Robolectric's Android framework, with the framework's plain Application class as the
 * app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickersTest {

    /** The smallest host of the list pickers: fragments go into the window's content frame. */
    public static class Host extends FTBaseActivity {
        @Override
        protected int getLayoutView() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void findViews() {
        }

        @Override
        protected void loadingDialogPositiveButtonClickListener() {
        }
    }

    static class Fruit implements FTIndexListItemInterface {
        final String name;

        Fruit(String name) {
            this.name = name;
        }

        /**
         * The tests only read the label, so no model is attached.
         */
        public ModelBase getModelObjectForIndex() {
            return null;
        }

        public String getItemForIndex() {
            return name;
        }
    }

    /**
     * JUnit makes a new instance of the test class for each test, so every test gets a fresh
     * activity, button and picked array.
     */
    private final Host act = Robolectric.buildActivity(Host.class).setup().get();
    private final Button button = new Button(act);
    private final Object[] picked = new Object[2];

    /**
     * Runs the main looper's pending tasks, so posted clicks and fragment transactions finish
     * before the assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertObjectPicker<String> fruits() {
        AlertObjectPicker<String> p = new AlertObjectPicker<>(button, new ArrayList<>(Arrays.asList("Apple", "Banana", "Cherry")),
                -1, "Fruit", null, (i, v) -> { picked[0] = i; picked[1] = v; }, 0);
        // Lets the list variants place their fragment in the content frame, where shownList looks
        // for it.
        p.fragmentContainer = android.R.id.content;
        return p;
    }

    private ListView shownList() {
        idle();
        return (ListView) act.getSupportFragmentManager().findFragmentById(android.R.id.content).getView().findViewById(R.id.selectionListView);
    }

    @Test
    public void dateAndTimeFromDialogs() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        Date[] got = new Date[1];
        // The initial date is 15 June 10:00, the minimum 1 June 14:30 and the maximum 30 June
        // 08:00. The asserts below expect both bounds widened to whole days.
        new AlertDatePicker(f.parse("2021-06-15 10:00"), f.parse("2021-06-01 14:30"), f.parse("2021-06-30 08:00"),
                "dd MMM yyyy", d -> got[0] = d).show(button, act, false);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(f.parse("2021-06-01 00:00").getTime(), date.getDatePicker().getMinDate());
        // The maximum becomes the last millisecond of 30 June: midnight of 1 July minus one.
        assertEquals(f.parse("2021-07-01 00:00").getTime() - 1, date.getDatePicker().getMaxDate());
        // DatePicker months count from zero, so 5 is June.
        date.updateDate(2021, 5, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("20 Jun 2021", button.getText().toString());
        assertEquals("2021-06-20", f.format(got[0]).substring(0, 10));

        new AlertTimePicker(f.parse("2021-06-15 10:00"), "HH:mm", true, t -> got[0] = t).show(button, act);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 15);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("09:15", button.getText().toString());
        // Only the hour and minute of the returned Date are checked.
        assertEquals("09:15", f.format(got[0]).substring(11));
    }

    @Test
    public void objectFromDialogListAndIndexedList() {
        // The picker is expected to preselect the option whose label matches the button's current
        // text, here index 1.
        button.setText("Banana");
        AlertObjectPicker<String> p = fruits();
        p.show(act);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(2);
        assertEquals("Cherry", button.getText().toString());
        assertEquals(Arrays.asList(2, "Cherry"), Arrays.asList(picked));

        // The same picker object is shown again as a fragment list, and its row clicks report
        // through the same listener.
        p.showSelectionList(act);
        shownList().performItemClick(null, 0, 0);
        assertEquals(Arrays.asList(0, "Apple"), Arrays.asList(picked));
        assertEquals("Apple", button.getText().toString());

        // These are out of order and mixed in case. The shown list is expected as Apple, avocado,
        // Banana, cherry, with a letter header only on the first row of each letter.
        ArrayList<FTIndexListItemInterface> items = new ArrayList<>(Arrays.asList(new Fruit("cherry"), new Fruit("Banana"),
                new Fruit("avocado"), new Fruit("Apple")));
        AlertObjectPicker<?> indexed = new AlertObjectPicker<>(button, items, "Fruit", (i, v) -> { picked[0] = i; picked[1] = v; });
        indexed.fragmentContainer = android.R.id.content;
        indexed.indexListResources = new int[]{android.R.layout.simple_list_item_2, android.R.id.text1, android.R.id.text2, android.R.id.text2};
        indexed.showIndexedList(act);
        idle();
        ListView list = (ListView) act.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        View apple = list.getAdapter().getView(0, null, list), avocado = list.getAdapter().getView(1, null, list);
        assertEquals("A", ((TextView) apple.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Apple", ((TextView) apple.findViewById(android.R.id.text2)).getText().toString());
        assertEquals(View.GONE, avocado.findViewById(android.R.id.text1).getVisibility());
        // Row 2 of the sorted list is Banana. The reported index 2 is that row's position, while
        // Banana sits at index 1 of items.
        list.performItemClick(null, 2, 2);
        assertEquals(2, picked[0]);
        assertEquals("Banana", button.getText().toString());

        // An empty option list is expected to bring up the noOptionsAvailable toast.
        new AlertObjectPicker<>(button, new ArrayList<String>(), 0, "Fruit", null, null, 0).showSelectionList(act);
        assertEquals(act.getString(R.string.noOptionsAvailable), ShadowToast.getTextOfLatestToast());
    }

    /** After filtering, the tick stays on the selected option, wherever it is shown. */
    @Test
    public void searchListTicksTheSelectedOptionAfterFiltering() {
        button.setText("Banana");
        fruits().showSearchSelectionList(act);
        ListView list = shownList();
        SearchView search = act.findViewById(R.id.searchView1);
        // The query "e" keeps Apple and Cherry, so row 1 is Cherry and must not carry the tick
        // that Banana had at position 1.
        search.setQuery("e", false);
        assertFalse(((CheckedTextView) list.getAdapter().getView(1, null, list)).isChecked());
        search.setQuery("an", false);
        assertTrue(((CheckedTextView) list.getAdapter().getView(0, null, list)).isChecked());
        list.performItemClick(null, 0, 0);
        // Clicking the single "an" row reports Banana's index 1 in the full list, not its row 0.
        assertEquals(Arrays.asList(1, "Banana"), Arrays.asList(picked));
    }

    /** The search list writes the label it shows, so a picker built again finds the choice by it. */
    @Test
    public void searchListWritesTheShownLabel() {
        ArrayList<String> codes = new ArrayList<>(Arrays.asList("AE", "SA"));
        AlertObjectPicker<String> p = new AlertObjectPicker<>(button, codes, -1, "Country", FormJobTest.COUNTRIES, (i, v) -> picked[1] = v, 0);
        p.fragmentContainer = android.R.id.content;
        p.showSearchSelectionList(act);
        // Row 1 holds the code "SA", and the button is expected to show its displayed label,
        // "+SA".
        shownList().performItemClick(null, 1, 1);
        assertEquals("+SA", button.getText().toString());
        // A new picker over the same codes and labels finds "+SA" on the button and checks
        // position 1.
        new AlertObjectPicker<>(button, codes, -1, "Country", FormJobTest.COUNTRIES, null, 0).show(act);
        assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
    }
}
