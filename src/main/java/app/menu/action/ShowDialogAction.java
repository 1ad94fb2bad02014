/*
 * Opens an ExactAlarmDialog on the given context and always reports the action as handled.
 */
package app.menu.action;

import android.content.Context;

import app.dialogs.ExactAlarmDialog;
import app.menu.MenuAction;

public class ShowDialogAction implements MenuAction {

    @Override
    public boolean perform(Context context) {
        ExactAlarmDialog dialog = new ExactAlarmDialog(context);
        dialog.show();
        return true;
    }
}
