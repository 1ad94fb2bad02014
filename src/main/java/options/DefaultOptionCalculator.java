/*
 * Builds a ModeConstants from stored preferences and posts it to the callback on the UI thread.
 */
package options;

import android.content.Context;
import android.content.SharedPreferences;

import valritro.blocker.utilities.UiUtils;

/**
 * Reads the option the app has stored ("current_active_option" and "current_active_months_left" in
 * "state_shared_preferences"; a missing value is OPTION_NONE) and delivers it on the UI thread.
 */
public class DefaultOptionCalculator implements OptionCalculator {
    private final Context context;

    public DefaultOptionCalculator(Context context) {
        this.context = context;
    }

    @Override
    public void calculate(Callback callback) {
        // Preferences are read synchronously on the calling thread on every call; only the
        // callback is moved to the UI thread.
        SharedPreferences preferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        ModeConstants option = new ModeConstants();
        option.setActiveOption(preferences.getInt("current_active_option", ModeConstants.OPTION_NONE));
        // A missing months value reads as 0, and mode, details and activation date stay unset.
        option.setMonthsLeft(preferences.getInt("current_active_months_left", 0));
        // The option is filled before posting, so the callback always receives a complete object.
        UiUtils.postToUi(new Runnable() {
            @Override
            public void run() {
                callback.onCalculated(option);
            }
        });
    }
}
