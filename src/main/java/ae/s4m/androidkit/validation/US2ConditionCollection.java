/*
 * Keeps conditions in an ArrayList in the order they were added; the validator uses one instance
 * for its registered conditions and a fresh one for the failures. getArray returns the field
 * itself, so changes made through it change this collection.
 */
package ae.s4m.androidkit.validation;

import java.util.ArrayList;
import java.util.List;

public class US2ConditionCollection {

    List<US2Condition> array;

    public US2ConditionCollection(){
        super();

        array = new ArrayList<US2Condition>();
    }

    public void addCondition(US2Condition condition){
        array.add(condition);
    }

    /**
     * Removes only the first matching element; US2Condition does not override equals, so matching
     * is by identity.
     */
    public void removeCondition(US2Condition condition){
        array.remove(condition);
    }

    public void removeConditionAtIndex(int index){
        array.remove(index);
    }

    public US2Condition conditionAtIndex(int index){
        return array.get(index);
    }

    public void removeAllConditions(int index){
        array.clear();
    }

    public List<US2Condition> getArray() {
        return array;
    }


}
