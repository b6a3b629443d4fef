package ae.s4m.androidkit.custom;

import ae.s4m.androidkit.forms.FTFormListeners;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time picker class.
 *
 */
public class AlertTimePicker {

    /** The selected date. */
    private Date selectedDate;

    /** The value selected listener. */
    private FTFormListeners.FTDateSelectedValueListener valueSelectedListener;
    
    /** The formatter. */
    private SimpleDateFormat formatter;
    
    /** The is24 hour view. */
    private boolean is24HourView;
    
    /**
     * Instantiates a new alert time picker.
     *
     * @param selectedDate the selected date
     * @param dateFormat the date format
     * @param is24HourView the is24 hour view
     * @param valueSelectedListener the value selected listener
     */
    public AlertTimePicker(final Date selectedDate, String dateFormat,boolean is24HourView,
            final FTFormListeners.FTDateSelectedValueListener valueSelectedListener) {
        this.selectedDate = selectedDate;
        this.valueSelectedListener = valueSelectedListener;
        this.is24HourView  = is24HourView;
        // Locale.US keeps AM/PM markers and digits in the label the same on every device.
        this.formatter = new SimpleDateFormat(dateFormat, Locale.US);
    }

    /**
     * Show time picker.
     *
     * @param pickerButton the picker button
     * @param context the context
     */
    public void show(final Button pickerButton,final Context context) {
        Calendar calendar = Calendar.getInstance();
        // selectedDate must not be null. Only its hour and minute seed the dialog.
        calendar.setTime(selectedDate);

        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute = calendar.get(Calendar.MINUTE);

        TimePickerDialog timeDialog = new TimePickerDialog(context,
                new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        // A fresh Calendar supplies today's date and the current seconds. For
                        // example, picking 09:15 at 14:02:37 yields today at 09:15:37.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);
                        
                        // Here the listener is notified before the label is set, the reverse of
                        // AlertDatePicker.
                        valueSelectedListener.onValueSet(calendar.getTime());
                        pickerButton.setText(formatter.format(calendar
                                .getTime()));
                    }
                }, hour, minute, is24HourView);
        timeDialog.show();
    }
}
