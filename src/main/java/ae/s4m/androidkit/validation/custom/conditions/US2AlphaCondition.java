/*
 * Condition that passes only for a non-null object whose toString text contains at least one ASCII
 * letter.
 */
package ae.s4m.androidkit.validation.custom.conditions;

import ae.s4m.androidkit.validation.US2Condition;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class US2AlphaCondition extends US2Condition {

    public US2AlphaCondition(int errorCode){
        super(errorCode);
    }

    public US2AlphaCondition() {
        super();
    }

    @Override
    public <T> boolean check(T object) {
        boolean condition = super.check(object);
        if(condition) {
            boolean checkAlphaCondition = lacksLetter(object.toString());
            if(checkAlphaCondition){
                return false;
            }
        }

        return condition;
    }

    /**
     * Returns true when no letter is found, which makes check fail.
     */
    public boolean lacksLetter(String input) {
        // matches needs the whole input to match, hence the leading and trailing .*; e.g. "12a3"
        // passes while "123" and "é1" fail. Because . does not cross line terminators, "1\na"
        // finds no letter.
        Pattern pattern = Pattern.compile(".*[a-zA-Z]+.*");
        Matcher matcher = pattern.matcher(input.toString());
        return !matcher.matches();
    }
}
