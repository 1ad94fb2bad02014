/*
 * Runs the start and stop blocking alarms. onReceive stores the preferences handle, then a start
 * alarm turns protection on from its stored window and re-arms itself a day later, while a stop
 * alarm clears the flags, stops AppInstalledService and re-arms itself. The flags
 * active_protection, cam_block_enabled and mic_block_enabled live in "state_shared_preferences",
 * which BootCompletedReceiver and ScreenReceiver also read. Each alarm is tied to its window by
 * the request code carried in its broadcast_start_blocking or broadcast_stop_blocking extra, which
 * equals the model's broadcast id.
 */
package valritro.blocker.receivers;

import androidx.legacy.content.WakefulBroadcastReceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import valritro.blocker.ClearActivity;
import valritro.blocker.models.AlarmDataModel;
import valritro.blocker.realtime.AppInstalledService;
import valritro.blocker.utilities.CameraMicBlocker;
import valritro.blocker.utilities.AlarmScheduler;

import valritro.blocker.app.StringResources;

import java.util.Calendar;
import java.util.List;

import app.alarms.AlarmDatabase;
import blocker.AppRepository;

public class AlarmReceiver extends WakefulBroadcastReceiver {

    private static final String logTag = AlarmReceiver.class.getSimpleName();

    /**
     * Set by onReceive on each broadcast before any helper runs, and every helper below reads it,
     * so it is null until onReceive has been called.
     */
    public SharedPreferences statePreferences;

    /**
     * Evaluated in int arithmetic as 86,400,000, which fits below the int maximum, then widened to
     * long; adding it to today's target time gives the same time tomorrow.
     */
    public static long dayIntervalMillis = 24 * 60 * 60 * 1000; //  24hour in milliseconds

    /**
     * Re-arms the start alarm for today's time of its own window plus one day. Only hour, minute
     * and second are set, so milliseconds keep the current clock's value. Example: a window from
     * 10:00 fired at 10:00 gives today 10:00:00, and the alarm is set for tomorrow 10:00:00.
     */
    private void scheduleStartAlarm(Context ctx, Intent intent) {
        // Get current time
        Calendar currentTime = Calendar.getInstance();

        // When the extra is missing, 11999 serves as both the lookup id and the request code of
        // the re-armed alarm.
        int startAlarmCode = intent.getIntExtra("broadcast_start_blocking", 11999);
        // The prefs keep only the last saved window, so the time is taken from this alarm's own.
        AlarmDataModel window = findAlarm(startAlarmCode);
        int targetHours = window != null ? window.getHour() : statePreferences.getInt("hours_from", 10);
        int targetMinutes = window != null ? window.getMinute() : statePreferences.getInt("minutes_from", 0);
        // Seconds always come from the prefs, even when a stored window supplies hour and minute.
        int targetSeconds = statePreferences.getInt("seconds_from", 0);

        currentTime.set(Calendar.HOUR_OF_DAY, targetHours);
        currentTime.set(Calendar.MINUTE, targetMinutes);
        currentTime.set(Calendar.SECOND, targetSeconds);

        // This is today's target, whether or not it has already passed, so the alarm set below
        // always lands on the next calendar day.
        long startTime = currentTime.getTimeInMillis();

        Intent startAlarm = new Intent(ctx, AlarmReceiver.class);
        startAlarm.setAction("action_start_blocking");
        // Carried on, so the next day's start finds its window again.
        startAlarm.putExtra("broadcast_start_blocking", startAlarmCode);

        // Immutable as in BlockingRepository, so cancelSchedules matches and cancels it.
        PendingIntent startAlarmPi = PendingIntent.getBroadcast(ctx, startAlarmCode, startAlarm, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        AlarmScheduler.scheduleAlarm(alarmManager,
                AlarmManager.RTC_WAKEUP,
                startTime + dayIntervalMillis,
                startAlarmPi,
                logTag);
    }

    /**
     * Stop counterpart of scheduleStartAlarm. Without a stored window it reads the *_to keys,
     * which default to 22:00:00.
     */
    private void scheduleStopAlarm(Context ctx, Intent intent) {
        // Get current time
        Calendar currentTime = Calendar.getInstance();

        // When the extra is missing, 11999 serves as both the lookup id and the request code.
        int stopAlarmCode = intent.getIntExtra("broadcast_stop_blocking", 11999);
        AlarmDataModel window = findAlarm(stopAlarmCode);
        int targetHours = window != null ? window.getHour() : statePreferences.getInt("hours_to", 22);
        int targetMinutes = window != null ? window.getMinute() : statePreferences.getInt("minutes_to", 0);
        int targetSeconds = statePreferences.getInt("seconds_to", 0);
        currentTime.set(Calendar.HOUR_OF_DAY, targetHours);
        currentTime.set(Calendar.MINUTE, targetMinutes);
        currentTime.set(Calendar.SECOND, targetSeconds);

        long stopTime = currentTime.getTimeInMillis();


        Intent stopAlarm = new Intent(ctx, AlarmReceiver.class);
        stopAlarm.setAction("action_stop_blocking");
        stopAlarm.putExtra("broadcast_stop_blocking", stopAlarmCode);

        // Same request code, component and action as the alarm that fired, so this is the same
        // PendingIntent and AlarmManager replaces that alarm rather than adding a second one.
        PendingIntent stopAlarmPi = PendingIntent.getBroadcast(ctx, stopAlarmCode, stopAlarm, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        AlarmScheduler.scheduleAlarm(alarmManager,
                AlarmManager.RTC_WAKEUP,
                stopTime + dayIntervalMillis,
                stopAlarmPi,
                logTag);
    }


    /**
     * The stored start or stop model with this broadcast id, or null.
     */
    private AlarmDataModel findAlarm(int broadcastId) {
        // Returns the first model with a matching id, whereas the loop in startBlocking keeps the
        // last match when ids repeat.
        for (AlarmDataModel model : AlarmDatabase.getInstance().getAllAlarms()) {
            if (model.getBroadcastId() == broadcastId) {
                return model;
            }
        }
        return null;
    }

    /**
     * today is a Calendar.DAY_OF_WEEK value, 1 for Sunday to 7 for Saturday, checked against the
     * model's days list, where 0 means every day.
     */
    private void startBlocking(Context context, Intent intent, int today) {
        Log.e(logTag, "startBlocking:");
        int startAlarmCode = intent.getIntExtra("broadcast_start_blocking", 11999);

        AlarmDataModel currentModel = null;
        List<AlarmDataModel> savedBlockerModels = AlarmDatabase.getInstance().getAllAlarms();

        for (AlarmDataModel model : savedBlockerModels) {
            if (model.getBroadcastId() == startAlarmCode) {
                currentModel = model;
            }
        }


        if (currentModel == null) {
            Log.e(logTag, "startBlocking: currentModel null");
            return;
        }

        // A window for other days (0 is every day) does not start today.
        if (!currentModel.getDays().contains(0) && !currentModel.getDays().contains(today)) {
            Log.e(logTag, "startBlocking: not scheduled for day " + today);
            return;
        }


        // commit writes synchronously, so the flags are stored before the service and
        // ClearActivity started below read them.
        statePreferences.edit()
                .putBoolean("active_protection", true)
                .putBoolean("cam_block_enabled", currentModel.isCameraBlocked())
                .putBoolean("mic_block_enabled", currentModel.isMicrophoneBlocked())
                .commit();


        Log.e(logTag, "startBlocking: camera=" + currentModel.isCameraBlocked() + ", mic=" + currentModel.isMicrophoneBlocked());

        // VERSION_CODES.O is API 26, the level from which ContextCompat.startForegroundService
        // uses a foreground start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.e(logTag, "startBlocking: SDK > 30");
            startBlockerServiceForeground(context);
        } else {
            Log.e(logTag, "startBlocking: SDK < 30");
            startBlockerServiceLegacy(context);
        }
    }

    /**
     * Used for SDK 26 and more.
     */
    private void startBlockerServiceForeground(Context context) {
        // Starts AppInstalledService with the retry action, then, if another app with camera or
        // microphone access holds the foreground, opens ClearActivity over it.
        Log.e(logTag, "startService: starting service");

        Toast.makeText(context, context.getString(StringResources.appName) + " : " + context.getString(StringResources.protection_activated), Toast.LENGTH_LONG).show();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent retryIntent = new Intent(context, AppInstalledService.class);
            retryIntent.setAction("try_starting_blockers_again");
            ContextCompat.startForegroundService(context, retryIntent);
        } else {
            Intent retryIntent = new Intent(context, AppInstalledService.class);
            retryIntent.setAction("try_starting_blockers_again");
            WakefulBroadcastReceiver.startWakefulService(context, retryIntent);
        }
        // A null result or this app's own package skips ClearActivity, so the app never clears
        // itself.
        String runningCameraPackage = CameraMicBlocker.getForegroundPackage(context);
        if (runningCameraPackage != null && !runningCameraPackage.equalsIgnoreCase(context.getPackageName())) {

            if (hasCamOrMicPermission(runningCameraPackage)) {
                Log.e(logTag, "startService: starting ClearActivity");
                Intent newIntent = new Intent(context, ClearActivity.class);
                // The true defaults are not reached here, since startBlocking has just written
                // both keys.
                newIntent.putExtra("extra_cam_block_enabled", statePreferences.getBoolean("cam_block_enabled", true));
                newIntent.putExtra("extra_mic_block_enabled", statePreferences.getBoolean("mic_block_enabled", true));
                // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TASK
                // clears any existing task for ClearActivity first.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(newIntent);
            }
        }
    }

    /**
     * Pre-26 variant of startBlockerServiceForeground. It differs only in starting the service
     * through WakefulBroadcastReceiver.startWakefulService.
     */
    private void startBlockerServiceLegacy(Context context) {
        // Same flow as startBlockerServiceForeground, with the service always started as a wakeful
        // service.
        Log.e(logTag, "startService: starting service");

        Toast.makeText(context, context.getString(StringResources.appName) + " : " + context.getString(StringResources.protection_activated), Toast.LENGTH_LONG).show();

        Intent retryIntent = new Intent(context, AppInstalledService.class);
        retryIntent.setAction("try_starting_blockers_again");
        WakefulBroadcastReceiver.startWakefulService(context, retryIntent);
        String runningCameraPackage = CameraMicBlocker.getForegroundPackage(context);
        if (runningCameraPackage != null && !runningCameraPackage.equalsIgnoreCase(context.getPackageName())) {

            if (hasCamOrMicPermission(runningCameraPackage)) {
                Log.e(logTag, "startService: starting ClearActivity");
                Intent newIntent = new Intent(context, ClearActivity.class);
                newIntent.putExtra("extra_cam_block_enabled", statePreferences.getBoolean("cam_block_enabled", true));
                newIntent.putExtra("extra_mic_block_enabled", statePreferences.getBoolean("mic_block_enabled", true));
                newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(newIntent);
            }
        }
    }

    private void stopBlocking(Context context) {
        // Each commit is synchronous, so all three flags read false, and ScreenReceiver and
        // BootCompletedReceiver see protection off, before the service is stopped.
        statePreferences.edit().putBoolean("active_protection", false).commit();
        statePreferences.edit().putBoolean("cam_block_enabled", false).commit();
        statePreferences.edit().putBoolean("mic_block_enabled", false).commit();
        Intent forceStopBlocking = new Intent(context, AppInstalledService.class);
        context.stopService(forceStopBlocking);

    }

    /**
     * The result comes from AppRepository alone; this method only adds a log line.
     */
    public boolean hasCamOrMicPermission(String foregroundPackageName) {
        boolean allowed = AppRepository.getInstance()
                .hasCameraOrMicAccess(foregroundPackageName);
        if (allowed) {
            Log.e(logTag, "hasCamOrMicPermission: "+foregroundPackageName+" has cam or mic permission");
        } else {
            Log.e(logTag, "hasCamOrMicPermission: "+foregroundPackageName+" has no cam neither mic permission");
        }
        return allowed;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // Passes the current weekday so the overload below can also be driven with a fixed day.
        onReceive(ctx, intent, Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
    }

    /**
     * Handles the alarm as received on today, a Calendar.DAY_OF_WEEK value.
     */
    void onReceive(Context ctx, Intent intent, int today) {
        // A null intent leaves action null, so neither branch runs and only the preferences are
        // loaded.
        String action = null; // Initialize to null
        if (intent != null) {
            action = intent.getAction();
        }

        Log.e(logTag, "onReceive: called, action : " + action); // Log entry

        // Ensure statePreferences is initialized for all paths, including stop actions
        this.statePreferences = ctx.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

        // Only act on the start and stop actions
        if ("action_start_blocking".equals(action)) {
            // Other actions fall through both branches and do nothing beyond logging.
            Log.e(logTag, "onReceive: called, action : ACTION_START_BLOCKING ");
            // --- HANDLE START ALARMS ---
            startBlocking(ctx, intent, today); // Immediately start blocking
            // Re-arming runs even when startBlocking returned early (no model matched or not today).
            scheduleStartAlarm(ctx, intent); // Reschedule start alarm for next period
        } else if ("action_stop_blocking".equals(action)) {
            // --- HANDLE STOP ALARMS ---
            stopBlocking(ctx); // Immediately stop blocking and service
            // The stop path has no day check, so a stop alarm clears protection on every day it
            // fires.
            scheduleStopAlarm(ctx, intent); // Reschedule stop alarm for next period
        }

    }
}
