/*
 * Base condition whose check passes any non-null object and fails null; most subclasses call it
 * first and add their own test on top, and errorCode returns the code stored for the condition.
 */
package ae.s4m.androidkit.validation;

public class US2Condition implements US2ConditionInterface {

    int errorCode;

    public US2Condition(int errorCode){
        super();

        this.errorCode = errorCode;
    }

    /**
     * Leaves errorCode at 0 until setErrorCode is called.
     */
    public US2Condition() {
        super();
    }

    @Override
    public <T> boolean check(T object) {
        if(object == null){
            return false;
        }else{
            return true;
        }
    }

    @Override
    public int errorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
