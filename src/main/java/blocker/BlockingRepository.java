/*
 * Schedules blocking windows as pairs of exact alarms at times of day, and records them in
 * AlarmDatabase and in shared preferences. It also toggles the protection service and reports the
 * app's own version. scheduleBlocking checks the database first; scheduleAlarms then assigns
 * consecutive broadcast ids, sets both alarms and stores both models. loadSchedules later rebuilds
 * windows by splitting the stored alarms on id parity, and cancelSchedules rebuilds the same
 * pending intents from those ids in order to cancel them. scheduleBlocking, setActiveProtection
 * and fetchVersionCode post their work to UiUtils.uiLooper, checkForUpdate runs on its own
 * executor, and the other methods run on the caller's thread.
 */
package blocker;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import valritro.blocker.PSApplication;
import valritro.blocker.models.AlarmDataModel;
import valritro.blocker.models.AlarmWindow;
import valritro.blocker.realtime.AppInstalledService;
import valritro.blocker.receivers.AlarmReceiver;
import valritro.blocker.utilities.UiUtils;

import valritro.blocker.app.StoreLinks;
import app.alarms.AlarmDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

public class BlockingRepository implements BlockingContract {
    private final Context context;
    /**
     * Stores the alarm models and hands out broadcast ids; its rows must stay in step with the
     * pending intents registered with AlarmManager.
     */
    private AlarmDatabase database;
    private static BlockingRepository instance = null;
    private static final String TAG = "e";

    private BlockingRepository(Context context) {
        this.context = context;
        database = AlarmDatabase.getInstance();
    }

    public static BlockingRepository getInstance() {
        if (instance == null) {
            Log.i(TAG, "create REPO_INSTANCE ");
            instance = new BlockingRepository(PSApplication.getAppContext());
        }
        Log.i(TAG, "return REPO_INSTANCE");
        return instance;
    }


    /**
     * Both times take today's date with the given hour, minute and second. Milliseconds
     * stay at the current value.
     */
    private void scheduleAlarms(AlarmDataModel start, AlarmDataModel finish) {
        // Start
        Calendar calendarFrom = Calendar.getInstance();
        // Only the time of day is replaced and the date stays today, so a time that has already
        // passed is moved forward by the check below.
        calendarFrom.set(Calendar.HOUR_OF_DAY, start.getHour());
        calendarFrom.set(Calendar.MINUTE, start.getMinute());
        calendarFrom.set(Calendar.SECOND, start.getSecond());

        Log.e(TAG, "setScheduledScanAlarms - calendarFrom: " + calendarFrom.toString());
        long timeFromMillis = calendarFrom.getTimeInMillis();

        // Finish
        Calendar calendarTo = Calendar.getInstance();
        calendarTo.set(Calendar.HOUR_OF_DAY, finish.getHour());
        calendarTo.set(Calendar.MINUTE, finish.getMinute());
        calendarTo.set(Calendar.SECOND, finish.getSecond());

        Log.e(TAG, "setScheduledScanAlarms - calendarTo: " + calendarTo.toString());
        long timeToMillis = calendarTo.getTimeInMillis();

        // Each delta is the wait from now, and a time at or before now gets one day added. For
        // example, at 22:00 a window from 23:00 to 07:00 gives a start delta of 1 hour. The stop
        // delta is minus 15 hours, which becomes 9 hours, so the stop fires tomorrow at 07:00.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        long startDelta = timeFromMillis - currentTime;
        if (startDelta <= 0) {
            startDelta += AlarmManager.INTERVAL_DAY;
        }
        long endDelta = timeToMillis - currentTime;
        if (endDelta <= 0) {
            endDelta += AlarmManager.INTERVAL_DAY;
        }

        // The start takes the next id from the database and the stop takes the id after it, for
        // example 6 and 7. loadSchedules tells them apart by parity, so it relies on that next id
        // being even.
        int broadcastIdStart = database.nextBroadcastId();
        int broadcastIdStop = broadcastIdStart + 1;
        start.setBroadcastId(broadcastIdStart);
        finish.setBroadcastId(broadcastIdStop);

        // Create the alarm manager delayed intents
        Intent intentStart = new Intent(context, AlarmReceiver.class);
        intentStart.setAction("action_start_blocking");
        intentStart.putExtra("broadcast_start_blocking", broadcastIdStart);
        // The broadcast id also serves as the pending intent's request code, which cancelSchedules
        // uses to find this alarm again.
        PendingIntent pendingIntentStart =
                PendingIntent.getBroadcast(context, broadcastIdStart, intentStart, PendingIntent.FLAG_IMMUTABLE);

        Intent intentStop = new Intent(context, AlarmReceiver.class);
        intentStop.setAction("action_stop_blocking");
        intentStop.putExtra("broadcast_stop_blocking", broadcastIdStop);
        PendingIntent pendingIntentStop =
                PendingIntent.getBroadcast(context, broadcastIdStop, intentStop, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // On Android 12 and later, the alarms are set only when exact alarms are allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (manager.canScheduleExactAlarms() == true) {
                // RTC_WAKEUP with setExactAndAllowWhileIdle fires at the absolute wall-clock time
                // and wakes the device, even in idle mode.
                manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, currentTime + startDelta, pendingIntentStart);
                manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, currentTime + endDelta, pendingIntentStop);
            }
        } else {
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, currentTime + startDelta, pendingIntentStart);
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, currentTime + endDelta, pendingIntentStop);
        }

        // Update the database accordingly
        database.addAlarm(start);
        database.addAlarm(finish);
    }

    /**
     * Reports onFailure when the database says the window cannot be scheduled. Otherwise it sets
     * the alarms, records the window's times in preferences and reports onSuccess. Both results
     * are posted through UiUtils.postToUi.
     */
    @Override
    public void scheduleBlocking(AlarmDataModel start, AlarmDataModel stop, ActionCallback callback) {
        UiUtils.uiLooper.post(new Runnable() {
            @Override
            public void run() {
                if (!database.canBeScheduled(start, stop)) {
                    // The new block cannot be scheduled
                    UiUtils.postToUi(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure();
                        }
                    });
                    return;
                }

                // Save the new stuff
                SharedPreferences sharedPreferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Alarms and database rows are written before the preferences, so the stored ids
                // already exist when onSuccess runs.
                scheduleAlarms(start, stop);

                // Only the latest window is kept here. The "seconds" keys hold the second.
                editor.putInt("hours_from", start.getHour());
                editor.putInt("minutes_from", start.getMinute());
                editor.putInt("seconds_from", start.getSecond());

                editor.putInt("hours_to", stop.getHour());
                editor.putInt("minutes_to", stop.getMinute());
                editor.putInt("seconds_to", stop.getSecond());

                editor.putBoolean("blocking_scheduled", true);

                // commit writes synchronously, so the preferences are on disk before onSuccess is
                // posted.
                editor.commit();

                UiUtils.postToUi(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess();
                    }
                });

            }
        });

    }

    /**
     * In a task posted to UiUtils.uiLooper, stores the flag with apply, which writes in the
     * background, and then starts or stops AppInstalledService to match.
     */
    @Override
    public void setActiveProtection(boolean active) {
        UiUtils.uiLooper.post(new Runnable() {
            @Override
            public void run() {
                // Save the status of the protection
                Log.e(TAG, "run: active protection enabled : " + active);
                SharedPreferences sharedPreferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("active_protection", active);
                editor.apply();

                if (!active) {
                    Intent intent = new Intent(context, AppInstalledService.class);
                    context.stopService(intent);
                } else {
                    Intent intent = new Intent(context, AppInstalledService.class);
                    context.startService(intent);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread and invokes the callback directly. Stored alarms are split into
     * starts and stops by id parity, each side is sorted by id, and the i-th start is paired with
     * the i-th stop. For example, ids 4, 5, 8 and 9 give the windows (4, 5) and (8, 9).
     */
    @Override
    public void loadSchedules(ScheduleListCallback callback) {
        List<AlarmDataModel> alarms = database.getAllAlarms();
        List<AlarmDataModel> startBlocks = new ArrayList<>();
        List<AlarmDataModel> stopBlocks = new ArrayList<>();
        for (AlarmDataModel model : alarms) {
            // Even broadcast ids are start blocks, odd ones are stop blocks
            if (model.getBroadcastId() % 2 == 0) {
                startBlocks.add(model);
            } else {
                stopBlocks.add(model);
            }
        }

        Collections.sort(startBlocks, new Comparator<AlarmDataModel>() {
            @Override
            public int compare(AlarmDataModel o1, AlarmDataModel o2) {
                return o1.getBroadcastId() - o2.getBroadcastId();
            }
        });
        Collections.sort(stopBlocks, new Comparator<AlarmDataModel>() {
            @Override
            public int compare(AlarmDataModel o1, AlarmDataModel o2) {
                return o1.getBroadcastId() - o2.getBroadcastId();
            }
        });

        List<AlarmWindow> windows = new ArrayList<>();
        // If the counts differ, not even the complete pairs are returned; the callback gets an
        // empty list.
        if (startBlocks.size() == stopBlocks.size()) {
            for (int i = 0; i < startBlocks.size(); i++) {
                AlarmWindow window = new AlarmWindow();
                window.setStart(startBlocks.get(i));
                window.setEnd(stopBlocks.get(i));
                windows.add(window);
            }
        } else {
            Log.e(TAG, "loadScheduledBlocksList: not equal number of start and stop blocks : " + startBlocks.size() + " and " + stopBlocks.size());
        }

        callback.onSchedulesLoaded(windows);
    }

    /**
     * Runs synchronously and calls onDone on the caller's thread. Each pending intent is rebuilt
     * with the same component, action and request code used in scheduleAlarms, so it matches the
     * one registered there and cancel removes that alarm. The extras are left out because pending
     * intent matching ignores them.
     */
    @Override
    public void cancelSchedules(int idStart, int idStop, DoneCallback callback) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intentStart = new Intent(context, AlarmReceiver.class);
        intentStart.setAction("action_start_blocking");
        PendingIntent pendingIntentStart =
                PendingIntent.getBroadcast(context, idStart, intentStart, PendingIntent.FLAG_IMMUTABLE);

        Intent intentStop = new Intent(context, AlarmReceiver.class);
        intentStop.setAction("action_stop_blocking");
        PendingIntent pendingIntentStop =
                PendingIntent.getBroadcast(context, idStop, intentStop, PendingIntent.FLAG_IMMUTABLE);

        manager.cancel(pendingIntentStart);
        manager.cancel(pendingIntentStop);

        // Both database rows are removed by broadcast id after the alarms are cancelled.
        database.deleteByBroadcastId(idStart);
        database.deleteByBroadcastId(idStop);
        editor.putBoolean("blocking_scheduled", false);
        editor.commit();

        callback.onDone();
    }

    /**
     * Reads this app's versionCode in a task posted to UiUtils.uiLooper and posts it to the
     * callback. If the package lookup fails, 0 is reported.
     */
    @Override
    public void fetchVersionCode(VersionCallback callback) {
        UiUtils.uiLooper.post(new Runnable() {
            @Override
            public void run() {
                int currentVersion = 0;
                try {
                    currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                int finalCurrentVersion = currentVersion;
                UiUtils.postToUi(new Runnable() {
                    @Override
                    public void run() {
                        callback.onVersion(finalCurrentVersion);
                    }
                });
            }
        });

    }

    @Override
    public void openUrl() {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(StoreLinks.storeUrl));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Reads the installed versionCode on a new thread, then requests update info from the Play app
     * update service. The callback gets the available version only when the update priority is
     * exactly 2 and that version is newer. For example, installed 10, available 12 and priority 2
     * give 12; any other case gives the installed version.
     */
    @Override
    public void checkForUpdate(VersionCallback callback) {
        // Each call creates its own single-thread executor, shut down once its one task is queued.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                new AtomicReference<>("");
                int currentVersion = 0;
                try {
                    currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    Log.e(TAG, "currentVersion: " + currentVersion);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                try {
                    // Copied into an effectively final local so that the listener can read it.
                    int finalCurrentVersion = currentVersion;
                    com.google.android.play.core.appupdate.AppUpdateManagerFactory.create(context)
                            .getAppUpdateInfo()
                            .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener() {
                                @Override
                                public void onSuccess(Object data) {
                                    handleLatestVersion((com.google.android.play.core.appupdate.AppUpdateInfo) data);
                                }

                                public void handleLatestVersion(com.google.android.play.core.appupdate.AppUpdateInfo data) {
                                    try {
                                        int latestVersion = data.availableVersionCode();
                                        Log.e(TAG, "latestVersion: " + latestVersion);
                                        int updatePriority = data.updatePriority();
                                        if (updatePriority == 2 && finalCurrentVersion < latestVersion) {
                                            Log.e(TAG, "update required: " + latestVersion);
                                            callback.onVersion(latestVersion);
                                        } else {
                                            callback.onVersion(finalCurrentVersion);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        executor.shutdown();
    }
}
