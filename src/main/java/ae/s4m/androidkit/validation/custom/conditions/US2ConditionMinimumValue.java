/*
 * Lower-bound condition on a numeric string, applied only once the inherited check passes.
 */
package ae.s4m.androidkit.validation.custom.conditions;

public class US2ConditionMinimumValue extends US2ConditionPayAmountPresent {

    double minValue;

    public US2ConditionMinimumValue(int errorCode,double minValue) {
        super(errorCode);
        this.minValue = minValue;
    }

    @Override
    public <T> boolean check(T object) {
        boolean condition = super.check(object);
        if(condition) {
            // Equal to minValue passes: with 10, "10" passes and "9.5" fails.
            if(Double.parseDouble((String)object) < minValue){
                return false;
            }
        }

        return condition;
    }
}
