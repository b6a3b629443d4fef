/*
 * Contract for a condition: a pass or fail test on any object, plus its error code.
 */
package ae.s4m.androidkit.validation;

public interface US2ConditionInterface {

    public <T> boolean check(T object);

    public int errorCode();
}
