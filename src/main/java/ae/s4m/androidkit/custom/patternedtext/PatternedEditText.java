package ae.s4m.androidkit.custom.patternedtext;

import ae.s4m.androidkit.custom.HEditTextBackEvent;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * Lays the typed characters into a pattern. With pattern "(###) ###-####" and special char "#",
 * typing 5012345 shows "(501) 234-5". The other pattern characters are put in as the user types,
 * and characters beyond the pattern are dropped. Without a pattern the text is left as typed.
 * Typed characters must differ from the pattern's own characters, which are never taken as typed.
 */
public class PatternedEditText extends HEditTextBackEvent {

    private String specialChar;
    private String pattern;

    public PatternedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (pattern == null) {
                    return;
                }
                // The replace calls this watcher again, which then finds nothing to change.
                String patterned = applyPattern(getRawText());
                if (!patterned.contentEquals(s)) {
                    s.replace(0, s.length(), patterned);
                }
            }
        });
    }

    /**
     * The character of the pattern that stands for one typed character.
     */
    public void setSpecialChar(String specialChar) {
        this.specialChar = specialChar;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /**
     * The text without the pattern's own characters, e.g. "5012345" for "(501) 234-5".
     */
    public String getRawText() {
        String text = getText().toString();
        if (pattern == null) {
            return text;
        }
        StringBuilder raw = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (!isPatternChar(c)) {
                raw.append(c);
            }
        }
        return raw.toString();
    }

    private boolean isPatternChar(char c) {
        return pattern.indexOf(c) >= 0 && specialChar.indexOf(c) < 0;
    }

    private String applyPattern(String raw) {
        StringBuilder patterned = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length() && next < raw.length(); i++) {
            char c = pattern.charAt(i);
            patterned.append(specialChar.indexOf(c) >= 0 ? raw.charAt(next++) : c);
        }
        return patterned.toString();
    }
}
