/*
 * Condition that passes only when a non-null object's text contains none of the characters in
 * specialChars.
 */
package ae.s4m.androidkit.validation.custom.conditions;

import ae.s4m.androidkit.validation.US2Condition;

public class US2ConditionSpecialCharValidation extends US2Condition {

    String specialChars = null;

    public US2ConditionSpecialCharValidation(int errorCode,String specialCharSet) {
        super(errorCode);
        this.specialChars = specialCharSet;
    }

    @Override
    public <T> boolean check(T object) {
        boolean condition = super.check(object);
        if(condition) {
            condition = checkifValueConsistSpecialChar(object.toString());

            if(condition){
                return true;
            }
        }

        return condition;
    }

    public boolean checkifValueConsistSpecialChar(String input){
        boolean valid=true;
        // Starts from true and flips to false at the first listed character found in the input;
        // with the set "@#", "abc" passes while "a#b" and "@" fail. Each character is tested on
        // its own, so order in the set does not matter.
        for(int i=0;i<specialChars.length();i++)
        {
            if(input.indexOf(specialChars.charAt(i))!=-1){
                valid=false;
                break;
            }
        }
        return valid;
    }
}
