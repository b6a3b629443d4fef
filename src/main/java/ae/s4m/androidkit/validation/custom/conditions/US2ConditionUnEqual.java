/*
 * Condition that compares an object's text with a stored string and passes only when the two
 * differ.
 */
package ae.s4m.androidkit.validation.custom.conditions;

import ae.s4m.androidkit.validation.US2Condition;

public class US2ConditionUnEqual extends US2Condition {

    String comparedValue;

    public US2ConditionUnEqual(int errorCode,String comparedValue) {
        super(errorCode);
        this.comparedValue = comparedValue;
    }

    /**
     * A null object fails; otherwise the text must differ from comparedValue ignoring case.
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
        // equalsIgnoreCase treats "Abc" as equal to "abc", so that input fails; a null
        // comparedValue equals nothing, so every non-null input passes.
        return !input.equalsIgnoreCase(comparedValue);
    }
}
