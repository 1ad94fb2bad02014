/*
 * Robolectric tests on SDK 35 that drive PermissionFragment, the home screen, through taps on its
 * ring's touch area. They check the label and status texts, the block flags in shared preferences,
 * the starting and stopping of AppInstalledService, and the dialogs that open. Setup grants
 * camera, microphone, phone state and notification permissions and overlay drawing before
 * launching to home, and each test then denies or revokes what it needs. pressRing is the only
 * input path: a down and an up, then 400 ms of main-looper time, then TestApp.finishWork, so each
 * assertion sees the screen after the switch has settled.
 */
package app.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import valritro.blocker.MainActivity;
import valritro.blocker.TestApp;
import valritro.blocker.app.StringResources;
import valritro.blocker.realtime.AppInstalledService;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PermissionFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests write flags here before a press and read back the flags the screen writes after it.
     */
    private final SharedPreferences prefs = TestApp.prefs();
    private MainActivity activity;
    private PermissionFragment home;

    @Before
    public void openHomeWithPermissionsGranted() {
        TestApp.freshProcess();
        // Notifications are granted too, so a press asks for no runtime permission unless a test
        // denies them again.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
        ShadowSettings.setCanDrawOverlays(true);
        activity = TestApp.launchToHome();
        // The cast fails setup if launching lands on any other screen.
        home = (PermissionFragment) TestApp.currentScreen(activity);
    }

    @Test
    public void pressingTheRingSwitchesBlockingAndTheServiceOnAndOff() {
        // The skip flag keeps the microphone warning from interrupting the press;
        // micWarningShowsUntilItsBoxIsTicked covers that dialog.
        prefs.edit().putBoolean("skip_mic_warning", true).commit();
        assertEquals(activity.getString(StringResources.labelUnblocked), label());

        // The first press switches blocking on: both flags are set and the service is started.
        pressRing();
        assertEquals(activity.getString(StringResources.labelBlocked), label());
        assertEquals(activity.getString(StringResources.statusValriTroBlocked), status());
        // A default of false makes this assert fail when the flag is missing as well as when it is
        // false.
        assertTrue(prefs.getBoolean("cam_block_enabled", false));
        assertTrue(prefs.getBoolean("mic_block_enabled", false));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppInstalledService.class.getName(), started.getComponent().getClassName());
        // The app's own screen stays uncovered; the service covers a camera app that comes to the front.
        assertFalse(TestApp.overlayShown());
        // The service is built from the very intent the screen sent, then created and given one
        // start command with start id 1.
        ServiceController<AppInstalledService> service =
                Robolectric.buildService(AppInstalledService.class, started).create().startCommand(0, 1);
        // A package that requests CAMERA and comes to the front must get the overlay once the
        // service is running.
        TestApp.install("com.example.camera", Manifest.permission.CAMERA);
        TestApp.foreground("com.example.camera");
        assertTrue(TestApp.overlayShown());

        // The second press reverses everything: the label is back, the status is empty, both flags
        // are false and the same service is stopped.
        pressRing();
        assertEquals(activity.getString(StringResources.labelUnblocked), label());
        assertEquals("", status());
        // Defaults of true make these asserts fail if a flag was removed rather than written
        // false.
        assertFalse(prefs.getBoolean("cam_block_enabled", true));
        assertFalse(prefs.getBoolean("mic_block_enabled", true));
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(AppInstalledService.class.getName(), stopped.getComponent().getClassName());
        // Ends the service's lifecycle within this test.
        service.destroy();
    }

    @Test
    public void protectionStoppedElsewhereShowsUnblockedAndLeavingDuringTheFadeIsSafe() {
        prefs.edit().putBoolean("skip_mic_warning", true).commit();
        // Switches blocking on so that there is a running service to stop.
        pressRing();
        ServiceController<AppInstalledService> service = Robolectric.buildService(AppInstalledService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        prefs.edit().putBoolean("active_protection", false).commit(); // as the notification's last stop button does
        service.get().onDestroy(); // as the system calls it, with no looper run after
        // No looper has run since onDestroy, so the label must already read unblocked.
        assertEquals(activity.getString(StringResources.labelUnblocked), label());

        TestApp.openDrawerEntry(activity, 3); // leaves during the fade
        // Running out the fade after the screen has gone must not throw; the test passes by
        // completing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void allowingNotificationsOpensOnlyTheMicrophoneDialog() {
        // With all three denied, the first press asks for notifications alone.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);
        pressRing();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The result goes back through the activity as the system would deliver it, with one
        // granted entry.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Lets any dialog posted by the result reach the fragment manager before the lookups
        // below.
        shadowOf(Looper.getMainLooper()).idle();

        // Only the microphone usage dialog follows, and blocking stays off until that dialog is
        // answered.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("micUsageDialog"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("camUsageDialog"));
        assertEquals(activity.getString(StringResources.labelUnblocked), label());
    }

    @Test
    public void statusNamesOnlyWhatTheUserChoseToBlock() {
        // With should_block_mic false, a press blocks the camera alone.
        prefs.edit().putBoolean("skip_mic_warning", true).putBoolean("should_block_mic", false).commit();
        pressRing();
        assertEquals(activity.getString(StringResources.statusCamBlocked), status());
        assertFalse(prefs.getBoolean("mic_block_enabled", false));
        // Switches off again, so the next press starts from unblocked.
        pressRing();

        // The reverse case: microphone only.
        prefs.edit().putBoolean("should_block_mic", true).putBoolean("should_block_cam", false).commit();
        pressRing();
        assertEquals(activity.getString(StringResources.statusMicBlocked), status());
        assertFalse(prefs.getBoolean("cam_block_enabled", false));
    }

    @Test
    public void withoutOverlayPermissionOnlyTheOverlayDialogShows() {
        // Without overlay permission, a press must stop at the overlay dialog.
        ShadowSettings.setCanDrawOverlays(false);
        pressRing();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(StringResources.overlayDialogTitle), dialogTitle(dialog));
        assertEquals(activity.getString(StringResources.labelUnblocked), label());
        // contains is used rather than getBoolean, so the flags must never have been written at
        // all.
        assertFalse(prefs.contains("cam_block_enabled"));
        assertFalse(prefs.contains("mic_block_enabled"));
        // Null means that no service start was requested.
        assertNull(shadowOf(app).getNextStartedService());
        dialog.dismiss();

        // Overlay permission taken back while blocking: switching off still clears the camera.
        ShadowSettings.setCanDrawOverlays(true);
        prefs.edit().putBoolean("skip_mic_warning", true).commit();
        pressRing();
        ShadowSettings.setCanDrawOverlays(false);
        pressRing();
        assertEquals(activity.getString(StringResources.labelUnblocked), label());
        // The default of true makes sure the flag was written false.
        assertFalse(prefs.getBoolean("cam_block_enabled", true));
    }

    @Test
    public void micWarningShowsUntilItsBoxIsTicked() {
        // With skip_mic_warning unset, the first press opens the warning and only that dialog.
        pressRing();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertNotNull(warning);
        assertEquals(activity.getString(StringResources.micWarningTitle), dialogTitle(warning));
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // The checkbox is found by type in the dialog's window, because the test has no id for it.
        CheckBox skip = find(warning.getWindow().getDecorView(), CheckBox.class);
        skip.performClick();
        // Ticking the box writes the skip flag at once, before the dialog closes.
        assertTrue(prefs.getBoolean("skip_mic_warning", false));
        warning.dismiss();

        // Two more presses, on then off, must open no new dialog: the latest dialog is still the
        // same warning object and the count of shown dialogs stays at one.
        pressRing();
        pressRing();
        assertSame(warning, ShadowDialog.getLatestDialog());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** Press and release on the ring's touch area, then let the 300 ms switch and its worker run. */
    private void pressRing() {
        // The touch goes to binding.overlay, the touch area laid over the ring.
        View ring = home.binding.overlay;
        // Down at time 0 and up at time 10, both at point (5, 5): a short tap near the top-left of
        // the area.
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        // 400 ms is more than the 300 ms switch needs, so its delayed steps have run before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        TestApp.finishWork();
    }

    private String label() {
        return home.binding.labelText.getText().toString();
    }

    private String status() {
        return home.binding.detailText.getText().toString();
    }

    private static String dialogTitle(Dialog dialog) {
        // The title id of AppCompat alert dialogs; a dialog without that view gives null and then
        // a NullPointerException.
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return title.getText().toString();
    }

    /**
     * Depth-first search that checks the view itself, then its children in order, and returns the
     * first view of the given type, or null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
