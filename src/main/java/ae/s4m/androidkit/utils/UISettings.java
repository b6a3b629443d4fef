package ae.s4m.androidkit.utils;

import android.view.Gravity;

import java.util.Locale;

/**
 * Process-wide language and layout direction. The application sets them at start; subclasses add
 * their own settings.
 */
public class UISettings {

    /**
     * The constant names double as language codes: valueOf and toString read and give them.
     */
    public enum FTLanguage {
        English, ar
    }

    public enum FTLanguageDirection {
        FTLanguageDirectionLeftToRight, FTLanguageDirectionRightToLeft
    }

    public static FTLanguage languageCode;
    public static FTLanguageDirection languageDirection;
    public static int startGravity = Gravity.START;
    public static int endGravity = Gravity.END;
    public static Locale locale;
}
