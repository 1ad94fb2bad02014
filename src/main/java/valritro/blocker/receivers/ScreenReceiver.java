/*
 * Pauses and resumes AppInstalledService's monitoring as the screen turns off and on, while
 * active_protection is true in "state_shared_preferences".
 */
package valritro.blocker.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import valritro.blocker.realtime.AppInstalledService;

public class ScreenReceiver extends BroadcastReceiver {

    private static final String logTag = ScreenReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(logTag, "onReceive: received intent : " + intent.getAction());

        SharedPreferences statePreferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

        boolean activeProtection = statePreferences.getBoolean("active_protection", false);

        // With protection off, screen events change nothing, so monitoring stays as it was.
        if (!activeProtection) {
            return;
        }

        // Actions are compared ignoring case; any action other than screen on or off is ignored.
        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
            AppInstalledService.startMonitoring();
        } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
            AppInstalledService.stopMonitoring();
        }
    }
}
