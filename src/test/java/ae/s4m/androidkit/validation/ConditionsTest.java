/*
 * Plain JUnit tests of US2 validation conditions chained in a US2Validator. Check adds the
 * conditions in the order given. code() runs them all and returns 0 when none fail, or otherwise
 * the code that errorCodeForConditions picks from the failed set. The assertions show that the
 * code picked is that of the first failing condition in order. A second test checks how
 * US2ConditionDateRange counts its day limit.
 */
package ae.s4m.androidkit.validation;

import ae.s4m.androidkit.validation.custom.conditions.*;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;

public class ConditionsTest {

    static class Check extends US2Validator {
        Check(US2Condition... conditions) {
            // The order of addition decides which code is reported when several conditions fail.
            for (US2Condition c : conditions) addCondition(c);
        }

        int code(Object value) {
            US2ConditionCollection failed = checkConditions(value);
            // An empty failed set maps to 0, so every condition here uses a nonzero code.
            return failed.getArray().isEmpty() ? 0 : errorCodeForConditions(failed);
        }
    }

    @Test
    public void chainsGiveTheFirstFailedCode() {
        Check name = new Check(new US2ConditionLengthRange(1, 3, 10), new US2ConditionSpecialCharValidation(2, "<>"),
                new US2AlphaCondition(3), new US2ConditionUnEqual(4, "admin"));
        assertEquals(0, name.code("Alice"));
        // Three spaces fail the length range with code 1, even though they are three characters
        // long.
        assertEquals(1, name.code("   "));
        assertEquals(2, name.code("Al<ce"));
        assertEquals(3, name.code("12345"));
        // Fails code 4 despite the different case, so the unequal check ignores case.
        assertEquals(4, name.code("ADMIN"));

        Check password = new Check(new US2ConditionLength(5, 8), new US2ConditionNumericValidation(7, "0123456789"),
                new US2PasswordCondition(6), new US2ConditionEqual(8, "Secr3t!x"));
        assertEquals(0, password.code("Secr3t!x"));
        assertEquals(5, password.code("S3t!x"));
        // Nine characters pass the length check where five failed, and the missing digit then
        // fails with code 7.
        assertEquals(7, password.code("Secret!xy"));
        assertEquals(6, password.code("secr3t!x"));
        assertEquals(8, password.code("Secr3t!y"));

        Check amount = new Check(new US2ConditionPayAmountPresent(10), new US2ConditionMinimumValue(11, 5),
                new US2ConditionMaximumValue(12, 100), new US2ConditionMultiple(13, 5), new US2ConditionValueRange(14, 5, 50));
        assertEquals(0, amount.code("50"));
        assertEquals(10, amount.code("0"));
        // Both zero and an empty string count as no amount present.
        assertEquals(10, amount.code(""));
        assertEquals(11, amount.code("2"));
        assertEquals(12, amount.code("105"));
        // 52 lies between 5 and 100 but is not a multiple of 5, while 55 is a multiple but exceeds
        // the range end of 50.
        assertEquals(13, amount.code("52"));
        assertEquals(14, amount.code("55"));
    }

    private static Date day(int n) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, so dates built the same way compare
        // exactly.
        c.clear();
        c.set(2024, Calendar.MARCH, 1, 10, 0);
        c.add(Calendar.DAY_OF_MONTH, n);
        return c.getTime();
    }

    /** The day limit counts from the start to the date checked. */
    @Test
    public void dateRangeDayLimitCountsToTheValue() {
        // Start day 0, end day 30 and a limit of 10 days: day 10 passes and day 11 fails, and a
        // day before the start fails too.
        Check within10 = new Check(new US2ConditionDateRange(20, day(0), day(30), 10));
        assertEquals(0, within10.code(day(2)));
        assertEquals(0, within10.code(day(10)));
        assertEquals(20, within10.code(day(11)));
        assertEquals(20, within10.code(day(-1)));
        // With no end date, a day inside the limit still passes.
        assertEquals(0, new Check(new US2ConditionDateRange(21, day(0), null, 10)).code(day(1)));
    }
}
