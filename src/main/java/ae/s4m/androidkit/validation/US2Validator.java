/*
 * Holds registered conditions and runs them all against one value; checkConditions collects each
 * condition whose check returns false, in registration order, and errorCodeForConditions reads the
 * code of the first failure.
 */
package ae.s4m.androidkit.validation;

public class US2Validator {

    US2ConditionCollection conditionCollection;
    protected int errorCode;

    public US2Validator(){
        super();

        conditionCollection = new US2ConditionCollection();
    }

    public void addCondition(US2Condition condition){
        conditionCollection.addCondition(condition);
    }

    /**
     * Uses the collection passed in, not the field; an empty collection makes get(0) throw
     * IndexOutOfBoundsException, so call it only after some condition failed.
     */
    public int errorCodeForConditions(US2ConditionCollection conditionCollection){
        return conditionCollection.getArray().get(0).errorCode();
    }

    protected <T> US2ConditionCollection checkConditions(T object){
        US2ConditionCollection failedConditions = new US2ConditionCollection();

        for(US2Condition condition : this.conditionCollection.getArray()){
            if(!condition.check(object)){
                failedConditions.addCondition(condition);
            }
        }

        return failedConditions;
    }
}
