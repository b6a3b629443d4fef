/*
 * Upper-bound condition on a numeric string, applied only once the inherited check passes.
 */
package ae.s4m.androidkit.validation.custom.conditions;

public class US2ConditionMaximumValue extends US2ConditionPayAmountPresent {

    double maxValue;

    public US2ConditionMaximumValue(int errorCode,double maxValue) {
        super(errorCode);
        this.maxValue = maxValue;
    }

    @Override
    public <T> boolean check(T object) {
        boolean condition = super.check(object);
        if(condition) {
            // Equal to maxValue passes: with 100, "100" passes and "100.01" fails.
            if(Double.parseDouble((String)object) > maxValue){
                return false;
            }
        }

        return condition;
    }
}
