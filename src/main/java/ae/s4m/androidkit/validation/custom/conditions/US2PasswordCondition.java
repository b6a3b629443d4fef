/*
 * Password-strength condition: a non-null object passes only if its text fits the pattern in
 * breaksPasswordRule, which returns true when the text does not match.
 */
package ae.s4m.androidkit.validation.custom.conditions;

import ae.s4m.androidkit.validation.US2Condition;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class US2PasswordCondition extends US2Condition {

    public US2PasswordCondition(int errorCode){
        super(errorCode);
    }

    @Override
    public <T> boolean check(T object) {
        boolean condition = super.check(object);
        if(condition) {
            boolean checkPassword = breaksPasswordRule(object.toString());
            if(checkPassword){
                return false;
            }
        }
        return condition;
    }

    public boolean breaksPasswordRule(String input) {
        //Password restriction
        String passwordRegex = "^(?=(.*\\d){1})(?=.*[a-z])(?=.*[A-Z])(?=.*[^a-zA-Z\\d]).{8,15}$";
        // The lookaheads require a digit, a lowercase letter, an uppercase letter and one
        // character that is neither a letter nor a digit, and .{8,15} with the anchors limits
        // length to 8 to 15; "Abcdef1!" passes, "abcdef1!" fails.
        Pattern pattern = Pattern.compile(passwordRegex);
        Matcher matcher = pattern.matcher(input.toString());
        return !matcher.matches();
    }
}
