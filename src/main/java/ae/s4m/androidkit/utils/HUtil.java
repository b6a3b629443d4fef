package ae.s4m.androidkit.utils;

import android.content.Context;

import java.util.Locale;

/**
 * Looks resources up by name. A string name that is not found gives the name itself, and a
 * drawable name that is not found gives 0 (no image).
 */
public class HUtil {

    /**
     * The package whose resources getString(Context, String) and getDrawable search. The
     * application sets it at start.
     */
    public static String applicationPackage;

    /**
     * Capitalises only the first letter, so "amount" gives "Amount".
     */
    public static String toUpperCase(String s) {
        return s.substring(0, 1).toUpperCase(Locale.US) + s.substring(1);
    }

    public static String getString(Context context, String key) {
        return stringOrKey(context, key, context.getResources().getIdentifier(key, "string", applicationPackage));
    }

    /**
     * Reads the id from a generated strings class, for example R.string.class.
     */
    public static String getString(Class<?> stringsClass, Context context, String key) {
        return stringOrKey(context, key, getId(stringsClass, key));
    }

    public static int getDrawable(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", applicationPackage);
    }

    /**
     * Reads the id from a generated drawables class, for example R.drawable.class.
     */
    public static int getDrawableFromClass(Class<?> drawableClass, String name) {
        return getId(drawableClass, name);
    }

    private static String stringOrKey(Context context, String key, int id) {
        return id == 0 ? key : context.getString(id);
    }

    private static int getId(Class<?> resourceClass, String name) {
        try {
            return resourceClass.getField(name).getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return 0;
        }
    }
}
