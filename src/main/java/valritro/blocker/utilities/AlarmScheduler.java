/*
 * Sets an exact alarm that can fire in idle mode, behind the Android 12 exact-alarm check.
 */
package valritro.blocker.utilities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;
import android.util.Log;

/**
 * Sets one exact alarm that also fires in idle mode, as BlockingRepository sets the first ones.
 */
public abstract class AlarmScheduler {

    /**
     * From Android 12 the alarm is set only while exact alarms are allowed; otherwise it is
     * skipped and logged under the caller's tag.
     */
    public static void scheduleAlarm(AlarmManager alarmManager, int type, long triggerAtMillis,
                                     PendingIntent operation, String tag) {
        // Without this check, setExactAndAllowWhileIdle throws SecurityException on Android 12 and
        // later when exact alarms are denied. The caller gets no signal that nothing was set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            Log.e(tag, "scheduleAlarm: exact alarms not allowed, alarm not set");
            return;
        }
        alarmManager.setExactAndAllowWhileIdle(type, triggerAtMillis, operation);
    }
}
