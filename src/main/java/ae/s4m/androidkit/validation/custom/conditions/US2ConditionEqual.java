/*
 * Condition that compares an object's toString text with a stored string; compareValues does the
 * comparison and check adds the null guard.
 */
package ae.s4m.androidkit.validation.custom.conditions;

import ae.s4m.androidkit.validation.US2Condition;

public class US2ConditionEqual extends US2Condition {

    String comparedValue;

    public US2ConditionEqual(int errorCode,String comparedValue) {
        super(errorCode);
        this.comparedValue = comparedValue;
    }

    /**
     * A null object fails; otherwise its text must equal comparedValue exactly, including case.
     */
    @Override
    public <T> boolean check(T object) {
        boolean condition = super.check(object);
        if(condition) {
            condition = compareValues(object.toString());

            if(condition){
                return true;
            }
        }

        return condition;
    }

    public boolean compareValues(String input){
        boolean valid=false;
        // String.equals is case-sensitive and does no trimming, so "abc" against "ABC" or "abc "
        // fails; a null comparedValue makes every input fail, since equals(null) is false.
        if(input.equals(comparedValue)){
            valid=true;
        }else{
            valid=false;
        }
        return valid;
    }
}
