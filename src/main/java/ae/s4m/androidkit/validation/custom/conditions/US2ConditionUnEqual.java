package ae.s4m.androidkit.validation.custom.conditions;

import ae.s4m.androidkit.validation.US2Condition;

public class US2ConditionUnEqual extends US2Condition {

    String value1;

    public US2ConditionUnEqual(int errorCode,String param) {
        super(errorCode);
        this.value1 = param;
    }

    /**
     * A null object fails; otherwise the text must differ from value1 ignoring case.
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

    /**
     * "ABC" against "abc" counts as equal, so the check fails.
     */
    public boolean compareValues(String input){
        return !input.equalsIgnoreCase(value1);
    }
}
