/*
 * Holds one static default date shared by the whole program, null until assigned.
 */
package ae.s4m.androidkit.forms.element;

import java.util.Date;

public class HDatePickerElement {
    public static Date DefaultDate;
}
