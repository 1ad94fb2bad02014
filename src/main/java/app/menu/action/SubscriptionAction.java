/*
 * Handles the subscription menu entry using the same preference file and mode key as the
 * activation-code action. With no mode or the free mode it opens a SubscriptionDialog, whose
 * monthly and yearly choices start a purchase through MainActivity. The activated and subscribed
 * modes show the same toasts as the activation-code action.
 */
package app.menu.action;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import valritro.blocker.MainActivity;
import valritro.blocker.app.StringResources;

import app.dialogs.SubscriptionDialog;
import app.menu.MenuAction;
import options.ModeConstants;

/**
 * Akcja subskrypcji.
 */
public class SubscriptionAction implements MenuAction {

    @Override
    public boolean perform(Context context) {

        SharedPreferences preferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        int state = preferences.getInt("current_active_option", ModeConstants.OPTION_NONE);

        if (state == ModeConstants.OPTION_NONE || state == ModeConstants.OPTION_FREE) {
            // The callbacks cast the context to MainActivity, so choosing a plan from any other
            // kind of context throws ClassCastException.
            SubscriptionDialog dialog = new SubscriptionDialog(context, new SubscriptionDialog.SubscriptionListener() {
                @Override
                public void onMonthlySelected() {
                    ((MainActivity) context).purchaseSubscription("monthly_subscription");
                }

                @Override
                public void onYearlySelected() {
                    ((MainActivity) context).purchaseSubscription("yearly_subscription");
                }
            });

            dialog.show();
        } else if (state == ModeConstants.OPTION_ACTIVATED) {
            Toast.makeText(context, StringResources.activation_code_in_pro_version, Toast.LENGTH_SHORT).show();
        } else if (state == ModeConstants.OPTION_SUBSCRIBED) {
            Toast.makeText(context, StringResources.activation_code_in_payable_pro, Toast.LENGTH_SHORT).show();
        }

        // True is returned whatever the stored mode, including values that match no branch.
        return true;
    }
}
