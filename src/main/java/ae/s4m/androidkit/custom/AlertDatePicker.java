/*
 * Shows a platform date dialog seeded from a stored date, writes the picked date to a button as
 * text formatted with a US-locale pattern, and passes the same date to a listener. The constructor
 * fixes the starting date, optional bounds, format and listener, while show builds a new dialog on
 * every call, clamps it to the bounds, can hide the day column and displays it. The day column can
 * be hidden in two ways: by reflection over private fields when hideDayDatePicker is set, or by
 * looking up the platform "day" view id when show receives hideDayView true.
 */
package ae.s4m.androidkit.custom;

import ae.s4m.androidkit.forms.FTFormListeners;
import ae.s4m.androidkit.utils.Logs;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date picker class.
 * 
 */
public class AlertDatePicker {

    /** The min date. */
    private Date minDate;

    /** The max date. */
    private Date maxDate;

    /** The show week numbers. */
    public boolean showWeekNumbers;

    /** The hide day date picker. */
    public boolean hideDayDatePicker;
    
    /** The value selected listener. */
    private FTFormListeners.FTDateSelectedValueListener valueSelectedListener;

    /** The selected date. */
    private Date selectedDate;
    
    /** The formatter. */
    private SimpleDateFormat formatter;

    /**
     * Instantiates a new alert date picker.
     *
     * @param selectedDate the selected date
     * @param minDate the min date
     * @param maxDate the max date
     * @param dateFormat the date format
     * @param valueSelectedListener the value selected listener
     */
    public AlertDatePicker(final Date selectedDate, final Date minDate,
            final Date maxDate, final String dateFormat, final FTFormListeners.FTDateSelectedValueListener valueSelectedListener) {
        this.selectedDate = selectedDate;
        this.minDate = minDate;
        this.maxDate = maxDate;
        this.valueSelectedListener = valueSelectedListener;
        // Locale.US keeps month and weekday names in the button text the same whatever the device
        // locale is.
        this.formatter = new SimpleDateFormat(dateFormat, Locale.US);
    }

    /**
     * Show date picker in an alert dialog box.
     *
     * @param buttonView the button view
     * @param context the context
     * @param hideDayView the hide day view
     */
    public void show(final View buttonView, final Context context,final Boolean hideDayView) {
        // buttonView must be a Button or the cast throws ClassCastException, and selectedDate must
        // be non-null because Calendar.setTime reads it.
        final Button pickerButton = (Button) buttonView;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);

        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so month is passed on
        // unchanged.
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog dateDialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year,
                            int monthOfYear, int dayOfMonth) {
                        // A fresh Calendar starts at the current time, so the reported date keeps
                        // the current hour, minute and second; only year, month and day come from
                        // the dialog.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        pickerButton.setText(formatter.format(calendar
                                .getTime()));
                        valueSelectedListener.onValueSet(calendar.getTime());
                    }
                }, year, month, day);

        if (hideDayDatePicker)
            hideDatePicker(dateDialog);

        // The lower bound moves to the first millisecond of its day so that day stays selectable,
        // e.g. a minDate at 15:30 becomes 00:00:00.000 of that day.
        if (minDate != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(minDate);
            cal.set(Calendar.HOUR_OF_DAY, cal.getMinimum(Calendar.HOUR_OF_DAY));
            cal.set(Calendar.MINUTE, cal.getMinimum(Calendar.MINUTE));
            cal.set(Calendar.SECOND, cal.getMinimum(Calendar.SECOND));
            cal.set(Calendar.MILLISECOND, cal.getMinimum(Calendar.MILLISECOND));
            dateDialog.getDatePicker().setMinDate(cal.getTimeInMillis());
        }

        // init re-seeds the picker with the starting date and attaches a listener that resets the
        // dialog title to a fixed "Set date" on every change.
        dateDialog.getDatePicker().init(year, month, day,
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year,
                            int monthOfYear, int dayOfMonth) {
                        dateDialog.setTitle("Set date");
                    }
                });

        // The upper bound moves to the last millisecond of its day, 23:59:59.999, so any time on
        // maxDate's own day is still in range.
        if (maxDate != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(maxDate);
            cal.set(Calendar.HOUR_OF_DAY, cal.getMaximum(Calendar.HOUR_OF_DAY));
            cal.set(Calendar.MINUTE, cal.getMaximum(Calendar.MINUTE));
            cal.set(Calendar.SECOND, cal.getMaximum(Calendar.SECOND));
            cal.set(Calendar.MILLISECOND, cal.getMaximum(Calendar.MILLISECOND));
            dateDialog.getDatePicker().setMaxDate(cal.getTimeInMillis());
        }
        
        // hideDayView is a Boolean, so a null value throws NullPointerException on unboxing. If
        // the picker's layout has no view with the platform "day" id, nothing is hidden, but the
        // title is still set.
        if (hideDayView) {
            if (dateDialog.getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android")) != null) {
                dateDialog.getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
                dateDialog.getDatePicker().setCalendarViewShown(false);
            }
            dateDialog.setTitle("Set date");
        }
        dateDialog.show();
    }

    /**
     * Workaround to hide the day picker and show only the month and year.
     * @param picker the picker whose day picker is to be hide.
     */
    private void hideDatePicker(final DatePickerDialog picker) {
        // getDeclaredFields returns only fields declared by that exact class, so fields inherited
        // from superclasses are not searched. Any exception, such as a failed cast or access, is
        // caught and only logged, and the dialog then shows with its day column.
        try {
            java.lang.reflect.Field[] datePickerDialogFields = picker.getClass()
                    .getDeclaredFields();
            for (java.lang.reflect.Field datePickerDialogField : datePickerDialogFields) {
                if (datePickerDialogField.getName().equals("mDatePicker")) {
                    datePickerDialogField.setAccessible(true);
                    DatePicker datePicker = (DatePicker) datePickerDialogField
                            .get(picker);
                    java.lang.reflect.Field datePickerFields[] = datePickerDialogField
                            .getType().getDeclaredFields();
                    for (java.lang.reflect.Field datePickerField : datePickerFields) {
                        if ("mDayPicker".equals(datePickerField.getName())
                                || "mDaySpinner".equals(datePickerField
                                        .getName())) {
                            datePickerField.setAccessible(true);
                            Object dayPicker = datePickerField.get(datePicker);
                            ((View) dayPicker).setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Logs.v("DatePicker", "mDaySpinner not found");
        }
    }
}
