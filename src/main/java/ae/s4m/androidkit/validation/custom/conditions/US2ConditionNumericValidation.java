/*
 * Condition that passes when a non-null object's text contains at least one character from
 * numberSet, which can be any string the caller supplies.
 */
package ae.s4m.androidkit.validation.custom.conditions;

import ae.s4m.androidkit.validation.US2Condition;

public class US2ConditionNumericValidation extends US2Condition {

    String numberSet= null;

    public US2ConditionNumericValidation(int errorCode,String numberSet) {
        super(errorCode);
        this.numberSet = numberSet;
    }

    @Override
    public <T> boolean check(T object) {
        boolean condition = super.check(object);
        if(condition) {
            condition = (checkifValueConsistNumber(object.toString()));

            if(condition){
                return true;
            }
        }

        return condition;
    }

    public boolean checkifValueConsistNumber(String input){
        boolean valid=false;
        // Stops at the first set character found in the input: with the set "0123456789", "ab3"
        // passes and "abc" fails. Order within the set does not change the result.
        for(int i=0;i<numberSet.length();i++)
        {
            if(input.indexOf(numberSet.charAt(i))!=-1){
                valid=true;
                break;
            }else{
                valid=false;
            }
        }
        return valid;
    }
}
