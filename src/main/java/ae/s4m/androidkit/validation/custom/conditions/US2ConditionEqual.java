package ae.s4m.androidkit.validation.custom.conditions;

import ae.s4m.androidkit.validation.US2Condition;

public class US2ConditionEqual extends US2Condition {

    String value1;

    public US2ConditionEqual(int errorCode,String param) {
        super(errorCode);
        this.value1 = param;
    }

    /**
     * A null object fails; otherwise its text must equal value1 exactly, including case.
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
     * Case-sensitive match, so "ABC" and "abc" differ.
     */
    public boolean compareValues(String input){
        boolean valid=false;
        if(input.equals(value1)){
            valid=true;
        }else{
            valid=false;
        }
        return valid;
    }
}
