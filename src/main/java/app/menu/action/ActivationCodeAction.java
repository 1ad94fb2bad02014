/*
 * Handles the activation-code menu entry by reading the saved mode from
 * "state_shared_preferences". With no mode or the free mode it opens a code dialog, and the
 * entered code is upper-cased and sent with the Android id to RegistrationManager.activateCode.
 * The activated and subscribed modes only show a short toast.
 */
package app.menu.action;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import valritro.blocker.PSApplication;
import valritro.blocker.app.StringResources;

import app.dialogs.CodeEntryDialog;
import app.menu.MenuAction;
import options.ModeConstants;

import verification.RegistrationManager;

/**
 * Akcja kodu aktywacyjnego.
 */
public class ActivationCodeAction implements MenuAction {

    @Override
    public boolean perform(Context context) {

        SharedPreferences preferences = context.getSharedPreferences(
                "state_shared_preferences", Context.MODE_PRIVATE);
        // A missing key counts as OPTION_NONE, so a fresh install opens the dialog.
        int state = preferences.getInt("current_active_option", ModeConstants.OPTION_NONE);

        if (state == ModeConstants.OPTION_NONE || state == ModeConstants.OPTION_FREE) {
            new CodeEntryDialog(context, new CodeEntryDialog.OnCodeEnteredListener() {
                @Override
                public void onCodeEntered(String code) {

                    // Lower-case input is sent upper-cased; for example, "ab12" becomes "AB12".
                    code = code.toUpperCase();
                    Log.e("ActivationCodeCallback", "sendCode");
                    String androidID = PSApplication.getAndroidId();

                    RegistrationManager rm = new RegistrationManager(context);
                    rm.activateCode(code, androidID);
                }
            }).show();
        }
        else if (state == ModeConstants.OPTION_ACTIVATED) {
            Toast.makeText(context, StringResources.activation_code_in_pro_version, Toast.LENGTH_SHORT).show();
        } else if (state == ModeConstants.OPTION_SUBSCRIBED) {
            Toast.makeText(context, StringResources.activation_code_in_payable_pro, Toast.LENGTH_SHORT).show();
        }

        // True is returned in every branch, including a stored value that matches none of the four
        // modes, where nothing is shown.
        return true;
    }
}
