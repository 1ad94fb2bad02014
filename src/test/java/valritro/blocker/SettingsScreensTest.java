/*
 * Drives four settings areas through the real drawer and checks what they store and show. It
 * covers the privacy toggles, which write prefs and start or stop AppInstalledService. It covers
 * the about screen's version and store link, the info dialog's version line with or without the
 * pro label, and the admin-removal helper. Each test begins from TestApp.freshProcess and
 * TestApp.launch, and uses TestApp's looper helpers to let worker threads and delayed posts finish
 * before asserting.
 */
package valritro.blocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialogs.ExactAlarmDialog;
import app.ui.admin.AdminPromptFragment;
import app.ui.blocking.PrivacyToggleFragment;
import options.ModeConstants;
import ui.about.AboutFragment;
import valritro.blocker.app.StoreLinks;
import valritro.blocker.app.StringResources;
import valritro.blocker.app.ViewResources;
import valritro.blocker.devicemanager.PrivacyAdminReceiver;
import valritro.blocker.realtime.AppInstalledService;
import valritro.blocker.utilities.CameraMicBlocker;

/** The privacy screen, the about screen, the info dialog and the uninstall helper. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SettingsScreensTest {

    @Before
    public void newProcess() {
        TestApp.freshProcess();
    }

    /**
     * The return type is inferred from the assignment target, so a wrong variable type fails with
     * ClassCastException; requireView throws if the current fragment has no view yet.
     */
    private static <T extends View> T view(MainActivity activity, int id) {
        return TestApp.currentScreen(activity).requireView().findViewById(id);
    }

    /**
     * The label and versionName are joined with no space, and tests compare the whole text
     * exactly, so a change in either string's spacing breaks them.
     */
    private static String versionLine(MainActivity activity) throws Exception {
        return activity.getString(StringResources.versionLabel) + activity.getPackageManager()
                .getPackageInfo(activity.getPackageName(), 0).versionName;
    }

    @Test
    public void privacyScreenStoresChoicesUnblocksAndSwitchesProtectionOffWhenBothAreOff() {
        MainActivity activity = TestApp.launch();
        // Protection running with both sensors blocked; the service leaves the app itself free.
        TestApp.prefs().edit().putBoolean("active_protection", true).putBoolean("cam_block_enabled", true)
                .putBoolean("mic_block_enabled", true).commit();
        // The service is built and started by hand with flags 0 and start id 1, since Robolectric
        // does not run a started service by itself; it is destroyed at the end of the test.
        ServiceController<AppInstalledService> service = Robolectric.buildService(AppInstalledService.class,
                new Intent(activity, AppInstalledService.class)).create().startCommand(0, 1);
        TestApp.install("com.example.camera", Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        TestApp.foreground(activity.getPackageName());
        assertFalse(CameraMicBlocker.cameraBlocked || CameraMicBlocker.micBlockRunning);

        // Row 3 is the privacy screen; its three boxes start checked, the camera and mic ones from
        // the prefs written above.
        TestApp.openDrawerEntry(activity, 3);
        CheckBox camera = view(activity, ViewResources.secondCheck);
        CheckBox mic = view(activity, ViewResources.thirdCheck);
        CheckBox boot = view(activity, ViewResources.firstCheck);
        assertTrue(camera.isChecked() && mic.isChecked() && boot.isChecked());

        // The click's pref write runs on a worker looper, hence finishWork; the getBoolean default
        // of true makes the check fail if the key was never written at all.
        camera.performClick();
        TestApp.finishWork();
        assertFalse(TestApp.prefs().getBoolean("should_block_cam", true));
        // The installed app requests both permissions. With only the camera toggle off, opening it
        // must neither block the camera nor show the overlay, while mic blocking keeps running.
        TestApp.foreground("com.example.camera");
        assertFalse(CameraMicBlocker.cameraBlocked || TestApp.overlayShown());
        assertTrue(CameraMicBlocker.micBlockRunning);
        assertTrue(TestApp.prefs().getBoolean("active_protection", false));
        // getNextStartedService pops the oldest recorded start, so this asserts that the click
        // restarted AppInstalledService to pick up the new choice.
        assertEquals(AppInstalledService.class.getName(), shadowOf(activity.getApplication())
                .getNextStartedService().getComponent().getClassName());

        // Both toggles are now off: mic blocking ends, active_protection is written false (default
        // true again proves the write), and the service is stopped.
        mic.performClick();
        TestApp.finishWork();
        assertFalse(TestApp.prefs().getBoolean("should_block_mic", true));
        assertFalse(CameraMicBlocker.micBlockRunning);
        assertFalse(TestApp.prefs().getBoolean("active_protection", true));
        assertEquals(AppInstalledService.class.getName(), shadowOf(activity.getApplication())
                .getNextStoppedService().getComponent().getClassName());
        service.destroy();
    }

    @Test
    public void aboutScreenShowsVersionsAndItsTapOpensTheStorePage() throws Exception {
        // Row 4 opens the about screen; its version line is filled after worker work, hence
        // finishWork before reading it.
        MainActivity activity = TestApp.launch();
        TestApp.openDrawerEntry(activity, 4);
        TestApp.finishWork();
        assertEquals(versionLine(activity),
                ((TextView) view(activity, ViewResources.progressSubtitleText)).getText().toString());

        // Under Robolectric no Play Store is installed: the update library fails its task
        // (ERROR_PLAY_STORE_NOT_FOUND), so the status keeps its waiting text and a tap, with the
        // store's version unknown, neither opens the store page nor says up to date.
        for (int i = 0; i < 5; i++) {
            // Real sleeps give the library's background thread about 100 ms of wall time to fail,
            // and each idle runs whatever it posted to the main looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(StringResources.statusText),
                ((TextView) view(activity, ViewResources.progressDetailText)).getText().toString());
        view(activity, ViewResources.progressTitleText).performClick();
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Where the library answers, the store's version reaches the screen through the presenter's
        // listener (AboutPresenter.loadVersion hands checkForUpdate's answer to setRemoteState).
        AboutFragment about = (AboutFragment) TestApp.currentScreen(activity);
        // One above the installed versionCode (for example 12 becomes 13) marks the store's copy
        // as newer, which switches the detail text to the update message and makes a tap open the
        // store.
        about.setRemoteState(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode + 1);
        assertEquals(activity.getString(StringResources.updateAvailableText),
                ((TextView) view(activity, ViewResources.progressDetailText)).getText().toString());
        view(activity, ViewResources.progressTitleText).performClick();
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is opened with ACTION_VIEW on StoreLinks.storeUrl, checked as the exact
        // data string.
        assertEquals(StoreLinks.storeUrl, store.getDataString());
    }

    @Test
    public void infoDialogShowsTheVersionAndTheProLabelOnlyForAProOption() throws Exception {
        MainActivity activity = TestApp.launch();
        // A dialog may already be up after start, so it is kept to prove that row 7 creates a new
        // one rather than reusing it.
        Dialog atStart = ShadowDialog.getLatestDialog();

        TestApp.openDrawerEntry(activity, 7);
        Dialog info = ShadowDialog.getLatestDialog();
        assertNotSame(atStart, info);
        assertTrue(info instanceof ExactAlarmDialog && info.isShowing());
        assertEquals(versionLine(activity),
                ((TextView) info.findViewById(ViewResources.versionNumber)).getText().toString());
        info.dismiss();

        // With OPTION_ACTIVATED stored, reopening the entry adds a space and the pro label after
        // the version line.
        TestApp.prefs().edit().putInt("current_active_option", ModeConstants.OPTION_ACTIVATED).commit();
        TestApp.openDrawerEntry(activity, 7);
        info = ShadowDialog.getLatestDialog();
        assertEquals(versionLine(activity) + " " + activity.getString(StringResources.proLabel),
                ((TextView) info.findViewById(ViewResources.versionNumber)).getText().toString());
        info.dismiss(); // lets the next start show its dialog again
    }

    @Test
    public void uninstallHelperRemovesAnActiveAdminThenShowsStepTwoAndWithoutAdminItsMessage() {
        MainActivity activity = TestApp.launch();
        // The helper is presented straight through the navigator, and idle runs the pending
        // fragment transaction so its view exists before the click.
        activity.getNavigator().presentFragment(AdminPromptFragment.newInstance(1));
        shadowOf(Looper.getMainLooper()).idle();
        // With no admin active, a tap only shows a toast made of the inactive message and hint,
        // joined with no separator.
        view(activity, ViewResources.firstText).performClick();
        assertEquals(activity.getString(StringResources.adminInactiveMessage)
                + activity.getString(StringResources.adminInactiveHint), ShadowToast.getTextOfLatestToast());

        ComponentName admin = new ComponentName(activity, PrivacyAdminReceiver.class);
        DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Leaving during the fade that follows the removal: no crash, and no step two over the new screen.
        shadowOf(dpm).setActiveAdmin(admin);
        view(activity, ViewResources.firstText).performClick();
        TestApp.openDrawerEntry(activity, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(TestApp.currentScreen(activity) instanceof PrivacyToggleFragment);

        activity.getNavigator().presentFragment(AdminPromptFragment.newInstance(1));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(dpm).setActiveAdmin(admin);
        view(activity, ViewResources.firstText).performClick();
        // The removal itself happens during the click, before any idling; only the step-two text
        // waits for the fade.
        assertFalse(dpm.isAdminActive(admin));
        // 400 ms of main-looper time lets the fade finish, so step two's text is in place by the
        // assert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(activity.getString(StringResources.stepTwoSecondText),
                ((TextView) view(activity, ViewResources.secondText)).getText().toString());

        // On step two the same first text finishes the activity.
        view(activity, ViewResources.firstText).performClick();
        assertTrue(activity.isFinishing());
    }
}
