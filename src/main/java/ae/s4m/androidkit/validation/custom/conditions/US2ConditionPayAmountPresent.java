/*
 * Positive-amount condition: once the inherited check passes, the object is cast to String and
 * parsed as a double.
 */
package ae.s4m.androidkit.validation.custom.conditions;

public class US2ConditionPayAmountPresent extends US2ConditionPresent {

    public US2ConditionPayAmountPresent(int errorCode) {
        super(errorCode);
    }

    @Override
    public <T> boolean check(T object) {
        boolean condition = super.check(object);

        if(condition) {
            // Zero fails, so "0" and "-3" are rejected, while "0.01" passes.
            if(Double.parseDouble((String) object) <= 0){
                return false;
            }
        }

        return condition;
    }
}
