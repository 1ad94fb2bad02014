/*
 * Tests AlarmReceiver against alarms actually set through BlockingRepository.scheduleBlocking, the
 * way the schedule screen saves them. Each test starts with a 10:00-12:00 camera-only window on
 * day 0, and every saved window adds one start alarm and one stop alarm. fire() hands the first
 * alarm with a given action to the shadow AlarmManager. The assertions read the protection flags
 * from preferences, the services started and stopped on the shadow application, and the alarm
 * list, covering re-arming, day filtering, unknown starts, and clearing a camera app already in
 * front.
 */
package valritro.blocker.receivers;

import static blocker.schedule.ScheduleScreenTest.alarms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import blocker.AppRepository;
import blocker.BlockingContract;
import blocker.BlockingRepository;
import valritro.blocker.ClearActivity;
import valritro.blocker.TestApp;
import valritro.blocker.models.AlarmDataModel;
import valritro.blocker.realtime.AppInstalledService;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The preferences the protection flags are read from after each alarm.
     */
    private final SharedPreferences prefs = TestApp.prefs();

    /**
     * Only the hour is set; the tests expect the resulting trigger on the full hour, for example
     * 10:00:00.
     */
    private static AlarmDataModel at(int hour) {
        AlarmDataModel model = new AlarmDataModel();
        model.setHour(hour);
        return model;
    }

    /** Saves 10:00-12:00 every day for the camera only, as the schedule screen does. */
    @Before
    public void saveWindow() {
        TestApp.freshProcess();
        // Exact alarms are reported as allowed before any window is saved.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        save(10, 12, 0);
    }

    private void save(int from, int to, int day) {
        // Saving finishes asynchronously, so the count before saving is kept and runUntil waits
        // for exactly two more alarms, the start and the stop.
        int saved = alarms().size();
        AlarmDataModel start = at(from);
        start.setDays(new HashSet<>(Collections.singleton(day)));
        start.setCameraBlocked(true);
        // The callbacks are empty because success is judged by the alarms that appear.
        BlockingRepository.getInstance().scheduleBlocking(start, at(to), new BlockingContract.ActionCallback() {
            public void onSuccess() {
            }

            public void onFailure() {
            }
        });
        TestApp.runUntil(() -> alarms().size() == saved + 2);
    }

    private static List<ShadowAlarmManager.ScheduledAlarm> alarmsFor(String action) {
        // Keeps only alarms whose PendingIntent wraps an intent with this action.
        return alarms().stream().filter(alarm -> action.equals(shadowOf(alarm.operation).getSavedIntent().getAction()))
                .collect(Collectors.toList());
    }

    /** Lets the alarm manager fire the pending alarm whose intent has this action. */
    private void fire(String action) {
        // get(0) throws if no alarm with that action is pending; idling the main looper after
        // firing lets the delivery run.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarmsFor(action).get(0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStartedService() {
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void startAlarmBlocksWithTheWindowsFlagsStopAlarmEndsItAndTheNextDaysStartStillBlocks() {
        // Taken just before the start fires, to bound how far ahead the re-armed alarm lands.
        long firedAt = System.currentTimeMillis();
        fire("action_start_blocking");
        assertTrue(prefs.getBoolean("active_protection", false));
        assertTrue(prefs.getBoolean("cam_block_enabled", false));
        // The window blocks only the camera, so the microphone flag must be stored as false.
        assertFalse(prefs.getBoolean("mic_block_enabled", true));
        Intent service = nextStartedService();
        assertEquals(AppInstalledService.class.getName(), service.getComponent().getClassName());

        // Re-armed for tomorrow 10:00, the one 10:00 more than 10 h and at most 34 h after the firing.
        List<ShadowAlarmManager.ScheduledAlarm> next = alarmsFor("action_start_blocking");
        assertEquals(1, next.size());
        // %tT formats the trigger in local time as HH:MM:SS.
        assertEquals("10:00:00", String.format(Locale.ROOT, "%tT", next.get(0).triggerAtTime));
        // Integer division floors the result: a firing at 11:30 puts tomorrow's 10:00 22.5 h
        // ahead, counted as 22, which falls inside 10 to 33.
        long hoursAhead = (next.get(0).triggerAtTime - firedAt) / AlarmManager.INTERVAL_HOUR;
        assertTrue(hoursAhead + " h", hoursAhead >= 10 && hoursAhead < 34);

        fire("action_stop_blocking");
        assertFalse(prefs.getBoolean("active_protection", true));
        assertEquals(AppInstalledService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // After the stop fires, the list still holds exactly two alarms.
        assertEquals(2, alarms().size());

        // The re-armed start fires and blocks again with the same flags.
        fire("action_start_blocking");
        assertTrue(prefs.getBoolean("active_protection", false));
        assertTrue(prefs.getBoolean("cam_block_enabled", false));
        assertEquals(AppInstalledService.class.getName(), nextStartedService().getComponent().getClassName());
    }

    @Test
    public void aOneDayWindowStartsOnlyOnItsDayAndReArmsOnOtherDays() {
        // Adds a Friday-only 14:00-15:00 window, making four alarms together with the every-day
        // one.
        save(14, 15, Calendar.FRIDAY);
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (int day : new int[]{Calendar.TUESDAY, Calendar.FRIDAY}) {
            // The Friday start is found by its 14:00 trigger and cancelled first, so any re-arm by
            // the receiver shows in the count instead of stacking on the old alarm.
            ShadowAlarmManager.ScheduledAlarm friday = alarmsFor("action_start_blocking").stream()
                    .filter(alarm -> String.format(Locale.ROOT, "%tR", alarm.triggerAtTime).equals("14:00"))
                    .findFirst().get();
            alarmManager.cancel(friday.operation);
            // This onReceive overload takes the current day explicitly, so Tuesday and Friday are
            // tried without moving the clock.
            new AlarmReceiver().onReceive(app, shadowOf(friday.operation).getSavedIntent(), day);

            // Protection and a service start happen only on Friday, yet the count returns to four
            // on both days, so the receiver re-arms either way.
            assertEquals(day == Calendar.FRIDAY, prefs.getBoolean("active_protection", false));
            assertEquals(day == Calendar.FRIDAY, nextStartedService() != null);
            assertEquals(4, alarms().size());
        }
    }

    @Test
    public void aStartWithoutStoredWindowOnlyReArmsAndOtherActionsAreIgnored() {
        // 13000 matches no stored window.
        Intent unknown = new Intent(app, AlarmReceiver.class).setAction("action_start_blocking")
                .putExtra("broadcast_start_blocking", 13000);
        new AlarmReceiver().onReceive(app, unknown);
        new AlarmReceiver().onReceive(app, new Intent("some_other_action"));
        // A null intent must also be ignored without throwing.
        new AlarmReceiver().onReceive(app, null);

        // contains() is false only if nothing wrote the key at all, not merely wrote false.
        assertFalse(prefs.contains("active_protection"));
        assertNull(nextStartedService());
        // The unknown start re-arms one alarm, so the two saved alarms become three.
        assertEquals(3, alarms().size());
    }

    @Test
    public void aStartWithACameraAppInFrontClearsIt() {
        // Builds an installed app that requests CAMERA, registers CAMERA as a dangerous permission
        // and gives the app a launcher entry, then loads the installed apps through AppRepository
        // and finishes that work before the alarm fires.
        PackageInfo camApp = new PackageInfo();
        camApp.packageName = "com.example.cam";
        camApp.applicationInfo = new ApplicationInfo();
        camApp.applicationInfo.packageName = camApp.packageName;
        camApp.requestedPermissions = new String[]{Manifest.permission.CAMERA};
        shadowOf(app.getPackageManager()).installPackage(camApp);
        PermissionInfo camera = new PermissionInfo();
        camera.name = Manifest.permission.CAMERA;
        camera.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(app.getPackageManager()).addPermissionInfo(camera);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = camApp.packageName;
        launcher.activityInfo.name = "Main";
        launcher.activityInfo.applicationInfo = camApp.applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        AppRepository.getInstance().loadInstalledApps(apps -> { });
        TestApp.finishWork();
        // A resume event one second ago puts the camera app in front when the start alarm fires.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addEvent(
                camApp.packageName, System.currentTimeMillis() - 1000, UsageEvents.Event.ACTIVITY_RESUMED);

        fire("action_start_blocking");

        // The receiver must open ClearActivity carrying the window's flags: camera on, microphone
        // off.
        Intent clear = shadowOf(app).getNextStartedActivity();
        assertEquals(ClearActivity.class.getName(), clear.getComponent().getClassName());
        assertTrue(clear.getBooleanExtra("extra_cam_block_enabled", false));
        assertFalse(clear.getBooleanExtra("extra_mic_block_enabled", true));
    }
}
