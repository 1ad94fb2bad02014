/*
 * Runs AppInstalledService under Robolectric's ServiceController, as the system would. setUp
 * enables protection and both sensor blocks, reports overlays as allowed, and installs one camera
 * app. Each test then starts the service and feeds it foreground apps, call states, screen
 * broadcasts or a device-admin disable. Results are read from the camera overlay,
 * CameraMicBlocker.micBlockRunning, the stored preferences and the shadow service's foreground
 * notification. The controller is kept in a field so tearDown can destroy a service that is still
 * running.
 */
package valritro.blocker.realtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valritro.blocker.TestApp.foreground;
import static valritro.blocker.TestApp.idle;
import static valritro.blocker.TestApp.install;
import static valritro.blocker.TestApp.overlayShown;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.admin.DeviceAdminReceiver;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import blocker.WhitelistStore;
import valritro.blocker.TestApp;
import valritro.blocker.app.StringResources;
import valritro.blocker.devicemanager.PrivacyAdminReceiver;
import valritro.blocker.utilities.CameraMicBlocker;

/** The protection service as the system runs it: started, fed foreground apps, calls and broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class AppInstalledServiceTest {

    /**
     * The application the service runs in; preferences, installed packages and broadcasts all go
     * through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until startService(); a test that destroys the service itself sets it back to null, so
     * tearDown does not destroy it twice.
     */
    private ServiceController<AppInstalledService> service;

    @Before
    public void setUp() {
        TestApp.freshProcess();
        // Reports the draw-over-apps permission as granted, so the overlay assertions do not hinge
        // on that permission.
        ShadowSettings.setCanDrawOverlays(true);
        // commit() writes synchronously, so all three flags are stored before the service is
        // created.
        TestApp.prefs().edit().putBoolean("active_protection", true).putBoolean("cam_block_enabled", true)
                .putBoolean("mic_block_enabled", true).commit();
        install("com.example.camera", Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
    }

    @Test
    public void protectionBlocksTheForegroundAppAndStopsFromItsNotification() {
        startService();
        // The foreground notification must use id 101, be ongoing, and list one stop action per
        // enabled sensor, camera first.
        assertEquals(101, shadowOf(service.get()).getLastForegroundNotificationId());
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(Arrays.asList(app.getString(StringResources.notification_text_stop_cam_blocker),
                app.getString(StringResources.notification_text_stop_mic_blocker)), actionTitles(notification));

        foreground("com.example.camera");
        assertTrue(overlayShown());
        assertTrue(CameraMicBlocker.micBlockRunning);

        // Action 0 is the camera stop: cam_block_enabled goes off, the overlay goes away, the
        // notification is rebuilt with only the microphone action, and the service keeps running.
        tapAction(notification, 0);
        assertFalse(TestApp.prefs().getBoolean("cam_block_enabled", true));
        assertFalse(overlayShown());
        notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(Arrays.asList(app.getString(StringResources.notification_text_stop_mic_blocker)),
                actionTitles(notification));
        assertFalse(shadowOf(service.get()).isStoppedBySelf());

        // Once the last sensor is stopped, the service stops itself and switches active_protection
        // off; destroying it then ends the microphone block and clears serviceRunning.
        tapAction(notification, 0);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(TestApp.prefs().getBoolean("active_protection", true));
        service.destroy();
        service = null;
        assertFalse(CameraMicBlocker.micBlockRunning);
        assertFalse(AppInstalledService.serviceRunning);
    }

    @Test
    public void onlyAppsUsingCameraOrMicThatAreNotExemptAreBlocked() {
        // The home app is registered through a HOME-category resolve entry; settings and messaging
        // are exempted by package, and notes declares neither sensor.
        install("com.example.launcher", Manifest.permission.CAMERA);
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.launcher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        install("com.android.settings", Manifest.permission.CAMERA);
        install("com.google.android.apps.messaging", Manifest.permission.RECORD_AUDIO);
        install("com.example.notes", Manifest.permission.INTERNET);
        install("com.example.video", Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        WhitelistStore.getInstance().addCameraWhitelist("com.example.video");
        // The scanner declares no permission but requires the any-camera feature; reinstalling it
        // with reqFeatures set makes it count as a camera app.
        PackageInfo scanner = install("com.example.scanner");
        FeatureInfo cameraFeature = new FeatureInfo();
        cameraFeature.name = PackageManager.FEATURE_CAMERA_ANY;
        scanner.reqFeatures = new FeatureInfo[]{cameraFeature};
        shadowOf(app.getPackageManager()).installPackage(scanner);
        install("com.example.recorder", Manifest.permission.RECORD_AUDIO);
        install("com.example.dictation", Manifest.permission.RECORD_AUDIO);
        WhitelistStore.getInstance().addMicWhitelist("com.example.dictation");
        startService();

        // Each round first blocks the camera app, so switching to the exempt app must actively
        // remove both the overlay and the microphone block.
        for (String exempt : new String[]{"com.example.launcher", "com.android.settings",
                "com.google.android.apps.messaging", "com.example.notes"}) {
            foreground("com.example.camera");
            assertTrue(overlayShown() && CameraMicBlocker.micBlockRunning);
            foreground(exempt);
            assertFalse(exempt, overlayShown() || CameraMicBlocker.micBlockRunning);
        }
        foreground("com.example.scanner");
        assertTrue(overlayShown());
        // Notes first clears both blocks, so the result seen next comes from the recorder alone.
        foreground("com.example.notes");
        foreground("com.example.recorder");
        assertTrue(overlayShown() && CameraMicBlocker.micBlockRunning);
        // An app the user allowed the camera gets the camera back but not the microphone.
        foreground("com.example.video");
        assertFalse(overlayShown());
        assertTrue(CameraMicBlocker.micBlockRunning);
        // An app allowed every sensor it declares (here only the microphone) is left alone.
        foreground("com.example.dictation");
        assertFalse(overlayShown() || CameraMicBlocker.micBlockRunning);
        foreground("com.example.camera");
        assertTrue(overlayShown() && CameraMicBlocker.micBlockRunning);
        // An app allowed nothing keeps the camera overlay even with microphone blocking off.
        TestApp.prefs().edit().putBoolean("mic_block_enabled", false).commit();
        foreground("com.example.recorder");
        assertTrue(overlayShown());
    }

    @Test
    public void aCallReleasesTheMicrophoneUntilItEnds() {
        // READ_PHONE_STATE is granted before the service starts, so the call handling is tested
        // with that permission present.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        startService();
        foreground("com.example.camera");
        assertTrue(CameraMicBlocker.micBlockRunning);

        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // OFFHOOK marks an active call; after six seconds, past one 5-second re-check, the
        // microphone must still be released while the camera overlay stays.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // The 5-second re-check runs during the call and must not take the microphone back.
        idle(Duration.ofSeconds(6));
        assertFalse(CameraMicBlocker.micBlockRunning);
        assertTrue(overlayShown());

        // Going back to IDLE must restore the microphone block within 100 ms of looper time.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle(Duration.ofMillis(100));
        assertTrue(CameraMicBlocker.micBlockRunning);
    }

    @Test
    public void screenOffStopsMonitoringAndScreenOnResumesIt() {
        install("com.example.notes", Manifest.permission.INTERNET);
        startService();
        foreground("com.example.notes");

        // Notes is in front first, so no overlay is already up; after SCREEN_OFF, a camera app
        // coming to the front must not be acted on.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        foreground("com.example.camera");
        assertFalse(overlayShown());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // After SCREEN_ON, 300 ms of looper time lets the resumed monitoring notice the camera app
        // still in front.
        idle(Duration.ofMillis(300));
        assertTrue(overlayShown());
    }

    @Test
    public void disablingTheDeviceAdminUnblocksAndSwitchesProtectionOff() {
        startService();
        foreground("com.example.camera");
        assertTrue(overlayShown() && CameraMicBlocker.micBlockRunning);

        // The receiver is called directly with the disable action instead of through a broadcast;
        // after TestApp.finishWork(), both blocks must be gone, all three flags off, a stop
        // request sent for the service, and the admin_disabled toast shown.
        new PrivacyAdminReceiver().onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));
        TestApp.finishWork();

        assertFalse(overlayShown() || CameraMicBlocker.micBlockRunning);
        assertFalse(TestApp.prefs().getBoolean("cam_block_enabled", true));
        assertFalse(TestApp.prefs().getBoolean("mic_block_enabled", true));
        assertFalse(TestApp.prefs().getBoolean("active_protection", true));
        assertEquals(AppInstalledService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(app.getString(StringResources.admin_disabled), ShadowToast.getTextOfLatestToast());
    }

    private void startService() {
        // create() followed by startCommand with flags 0 and start id 1 mirrors a system start;
        // later notification taps use start id 2.
        service = Robolectric.buildService(AppInstalledService.class, new Intent(app, AppInstalledService.class))
                .create().startCommand(0, 1);
        idle(Duration.ZERO);
    }

    private void tapAction(Notification notification, int index) {
        // The action's PendingIntent keeps the intent it wraps, and that intent is delivered back
        // as a new start command, as tapping the action would deliver it.
        Intent intent = shadowOf(notification.actions[index].actionIntent).getSavedIntent();
        service.withIntent(intent).startCommand(0, 2);
        idle(Duration.ZERO);
    }

    /**
     * Titles come back in action order, so the index given to tapAction matches the position in
     * this list.
     */
    private static List<String> actionTitles(Notification notification) {
        List<String> titles = new ArrayList<>();
        for (Notification.Action action : notification.actions) titles.add(action.title.toString());
        return titles;
    }
}
