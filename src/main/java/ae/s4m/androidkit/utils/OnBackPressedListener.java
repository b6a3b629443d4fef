package ae.s4m.androidkit.utils;

/**
 * Lets the screen on top decide what the back button does in FTBaseActivity.
 */
public interface OnBackPressedListener {

    void customBackHandler();

    /**
     * True makes back do nothing at all.
     */
    boolean disableBackButton();

    boolean clearActivity();
}
