/*
 * Logs at info level that blocking was switched on, tagged with the app's package name.
 */
package util;

import android.content.Context;
import android.util.Log;

/**
 * Notes that the user switched blocking on from the main screen. No analytics library is in the
 * build, so the event goes to the log.
 */
public abstract class BlockEvents {
    public static void onBlockEnabled(Context context) {
        Log.i("BlockEvents", "Blocking enabled in " + context.getPackageName());
    }
}
