/*
 * Value-range condition on a numeric string, applied only once the inherited check passes.
 */
package ae.s4m.androidkit.validation.custom.conditions;

public class US2ConditionValueRange extends US2ConditionPayAmountPresent {

    double minValue;
    double maxValue;

    public US2ConditionValueRange(int errorCode,double minValue,double maxValue) {
        super(errorCode);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public <T> boolean check(T object) {
        boolean condition = super.check(object);
        if(condition) {
            // Both bounds are inclusive: with 10 and 50, "10" and "50" pass, while "9.99" and
            // "50.5" fail. The string is parsed once for each bound.
            if(Double.parseDouble((String)object) < minValue || Double.parseDouble((String)object) > maxValue){
                return false;
            }
        }

        return condition;
    }
}
