/*
 * Sends BOOT_COMPLETED through boot(), which also drains the main looper, and reads the result
 * back from the shadow NotificationManager. The notification's content intent then launches
 * MainActivity. The test follows that launch to the service the app starts and the label the home
 * screen shows. Each test runs after TestApp.freshProcess().
 */
package valritro.blocker.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.permission.PermissionFragment;
import valritro.blocker.MainActivity;
import valritro.blocker.TestApp;
import valritro.blocker.app.StringResources;
import valritro.blocker.realtime.AppInstalledService;

@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        TestApp.freshProcess();
    }

    /** On API 34+ a boot with protection on asks the user to open the app; with it off nothing is posted. */
    @Test
    public void bootWithProtectionOnPostsTheOpenTheAppNotification() {
        // Granted first so that an empty result after the first boot comes from the receiver's own
        // choice, not from a refused notification permission.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);

        boot();
        assertNull(shadowOf(notifications).getNotification(1002));

        // The second boot sees these four flags; commit() writes them before it returns, so the
        // receiver reads the new values.
        TestApp.prefs().edit().putBoolean("active_protection", true).putBoolean("cam_block_enabled", true)
                .putBoolean("mic_block_enabled", true).putBoolean("is_app_registered", true).commit();
        boot();
        Notification notification = shadowOf(notifications).getNotification(1002);
        assertEquals(app.getString(StringResources.boot_notification_title),
                notification.extras.getString(Notification.EXTRA_TITLE));

        // Opening the app from it starts the protection that home says is on.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        TestApp.runUntil(() -> TestApp.currentScreen(activity) instanceof PermissionFragment);
        // getNextStartedService removes and returns the earliest recorded service start, so
        // AppInstalledService must be the first service the app started in this test.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppInstalledService.class.getName(), started.getComponent().getClassName());
        assertEquals("try_starting_blockers_again", started.getAction());
        assertEquals(activity.getString(StringResources.labelBlocked),
                ((PermissionFragment) TestApp.currentScreen(activity)).binding.labelText.getText().toString());
    }

    /**
     * idle() is needed because Robolectric delivers the broadcast through the main looper; without
     * it the receiver would not have run when the assertions look.
     */
    private void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
