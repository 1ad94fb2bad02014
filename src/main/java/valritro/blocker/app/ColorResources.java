/*
 * Exposes color ids as public static int fields: nine fixed literals, then named values copied
 * from the generated R class when this class initializes. None of the fields is final, so any code
 * may reassign them and every reader sees the change.
 */
package valritro.blocker.app;

import valritro.blocker.R;

/**
 * Color resource ids.
 * */
public abstract class ColorResources {

    /**
     * Plain literals in non-final statics, so callers read them at run time instead of having them
     * inlined as compile-time constants.
     */
    public static int colorRes1 = 2131099699;
    public static int colorRes2 = 2131099703;
    public static int colorRes3 = 2131099709;
    public static int colorRes4 = 2131099710;
    public static int colorRes5 = 2131099711;
    public static int colorRes6 = 2131099715;
    public static int colorRes7 = 2131099716;
    public static int colorRes8 = 2131099721;
    public static int colorRes9 = 2131099722;


    // Named ids that the code reads.
    public static int adminInactiveHighlight = R.color.admin_inactive_highlight;
    /**
     * Copied from R once, at class initialization; each stays equal to its R value only until some
     * code reassigns it.
     */
    public static int adminRemovedHighlight = R.color.admin_removed_highlight;
    public static int blockedColor = R.color.blocked_color;
    public static int buttonBackground = R.color.button_background;
    public static int codeUnderline = R.color.code_underline;
    public static int confirmEnabled = R.color.confirm_enabled;
    public static int dialogBackground = R.color.dialog_background;
    public static int highlight = R.color.highlight;
    public static int pulseMiddle = R.color.pulse_middle;
    public static int pulseStart = R.color.pulse_start;
    public static int toggleOff = R.color.toggle_off;
    public static int unblockedColor = R.color.unblocked_color;
    public static int transparent = R.color.transparent;
    public static int blue_500 = R.color.blue_500;
}
