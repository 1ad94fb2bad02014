/*
 * Exposes style ids as public static int fields: two fixed literals, then named values copied from
 * R at class initialization.
 */
package valritro.blocker.app;

import valritro.blocker.R;

public abstract class StyleResources {

    public static int styleRes1 = 2131951909;

    public static int styleRes2 = 2131952371;

    // Named ids that the code reads.
    public static int dialogTheme = R.style.dialog_theme;
    public static int permissionDialogTheme = R.style.permission_dialog_theme;
    public static int timePickerTheme = R.style.time_picker_theme;
    public static int AlertDialogTheme = R.style.alert_dialog_theme;
}
