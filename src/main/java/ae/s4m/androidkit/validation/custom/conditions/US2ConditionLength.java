/*
 * Minimum-length condition: once the inherited check passes, the object, cast to String, needs at
 * least length characters.
 */
package ae.s4m.androidkit.validation.custom.conditions;

public class US2ConditionLength extends US2ConditionPresent {

    int length;

    public US2ConditionLength(int errorCode,int length){
        super(errorCode);
        this.length = length;
    }

    @Override
    public <T> boolean check(T object) {
        boolean condition = super.check(object);
        if(condition) {
            // Equal length passes: with 4, "abcd" passes and "abc" fails.
            if(((String) object).length() < length){
                return false;
            }
        }

        return condition;
    }
}
