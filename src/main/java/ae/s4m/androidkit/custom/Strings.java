package ae.s4m.androidkit.custom;

public class Strings {

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
