/*
 * Condition that the parsed amount divides evenly by multipleOfValue, checked once the inherited
 * check passes.
 */
package ae.s4m.androidkit.validation.custom.conditions;

public class US2ConditionMultiple extends US2ConditionPayAmountPresent {

    int multipleOfValue;

    public US2ConditionMultiple(int errorCode,int multipleOfValue) {
        super(errorCode);
        this.multipleOfValue = multipleOfValue;
    }

    @Override
    public <T> boolean check(T object) {
        boolean condition = super.check(object);
        if(condition) {
            // Float remainder: with 5, "25" passes while "26" and "2.5" fail. A multipleOfValue of
            // 0 gives NaN, so every input fails.
            if((Float.parseFloat((String)object)% multipleOfValue)!= 0){
                return false;
            }
        }

        return condition;
    }
}
