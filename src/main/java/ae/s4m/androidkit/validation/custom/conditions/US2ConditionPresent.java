package ae.s4m.androidkit.validation.custom.conditions;

import ae.s4m.androidkit.validation.US2Condition;

/**
 * Passes when the value is non-null and its text is not empty or blank.
 */
public class US2ConditionPresent extends US2Condition {

    public US2ConditionPresent(int errorCode) {
        super(errorCode);
    }

    @Override
    public <T> boolean check(T object) {
        return super.check(object) && !object.toString().trim().isEmpty();
    }
}
