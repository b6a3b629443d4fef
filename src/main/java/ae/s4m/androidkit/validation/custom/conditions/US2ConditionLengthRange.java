/*
 * Length-range condition applied once the inherited check passes; the object is cast to String.
 */
package ae.s4m.androidkit.validation.custom.conditions;

public class US2ConditionLengthRange extends US2ConditionPresent {

    int minLength;
    int maxLength;

    public US2ConditionLengthRange(int errorCode,int minLength,int maxLength){
        super(errorCode);
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    @Override
    public <T> boolean check(T object) {
        boolean condition = super.check(object);
        if(condition) {
            // Both bounds are inclusive: with 2 and 5, "ab" and "abcde" pass, while "a" and
            // "abcdef" fail.
            if(((String) object).length() < minLength || ((String) object).length() > maxLength){
                return false;
            }
        }

        return condition;

    }
}
