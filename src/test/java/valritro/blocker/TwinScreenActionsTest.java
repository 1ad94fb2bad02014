/*
 * Drives the older twin screens through user actions inside a launched MainActivity. Each fragment
 * is swapped into R.id.frame_container, its views are clicked, and the main looper is drained
 * after every step so that dialogs and posted work have run before anything is asserted. One test
 * cancels the start-time picker on both schedule screens. Another leaves the uninstall helper
 * mid-fade after device admin is removed. A third ticks a whitelist row while CurrentListTest's
 * AppOps shadow denies usage access.
 */
package valritro.blocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import blocker.WhitelistStore;
import permissions.CurrentListTest;
import valritro.blocker.devicemanager.PrivacyAdminReceiver;
import valritro.blocker.inividualblocker.pagerelements.PagerFragment;
import valritro.blocker.models.AppInfo;
import valritro.blocker.scheduleblocker.ScheduleBlockerFragment;
import valritro.blocker.uninstall.UninstallFragment;

/** What the older twin screens do when used, beyond their layouts (TwinScreensTest). */
@RunWith(RobolectricTestRunner.class)
public class TwinScreenActionsTest {
    private MainActivity activity;

    @Before
    public void launch() {
        TestApp.freshProcess();
        activity = TestApp.launch();
    }

    /**
     * commitNow applies the replacement synchronously, and the idle then runs anything the
     * fragment posted while creating its views, so callers can look views up and click them at
     * once; the same fragment is returned for chaining.
     */
    private Fragment show(Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /**
     * Idling after the click lets a dialog opened by the click become ShadowDialog's latest dialog
     * before the next line reads it.
     */
    private static void click(TextView view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCancelledStartPickerLeavesTheStartForTheEndPickerInBothOlderScheduleScreens() {
        // Row i holds the from and to view ids for screens[i]; the second screen calls them
        // header_text and label_two.
        int[][] fromAndToIds = {{R.id.select_hours_from, R.id.select_hours_to}, {R.id.header_text, R.id.label_two}};
        Fragment[] screens = {new ScheduleBlockerFragment(), new app.schedule.ScheduleFragment()};
        for (int i = 0; i < screens.length; i++) {
            Fragment screen = show(screens[i]);
            TextView from = screen.requireView().findViewById(fromAndToIds[i][0]);
            TextView to = screen.requireView().findViewById(fromAndToIds[i][1]);
            String start = from.getText().toString();
            click(from);
            // The negative button cancels the start picker, and the test then expects the from
            // text to stay as it was before the click.
            click(((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE));
            click(to);
            TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            // 18:00 is chosen on the end picker, and the to view is expected to show just "18".
            picker.updateTime(18, 0);
            click(picker.getButton(Dialog.BUTTON_POSITIVE));

            assertEquals(start, from.getText().toString());
            assertEquals("18", to.getText().toString());
        }
    }

    @Test
    public void leavingTheUninstallHelperDuringItsFadeNeitherCrashesNorShowsStepTwo() {
        ComponentName admin = new ComponentName(activity, PrivacyAdminReceiver.class);
        DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Marks the receiver as an active admin in the shadow so removeFromAdmin has something to
        // deactivate, which the next assert confirms.
        shadowOf(dpm).setActiveAdmin(admin);
        Fragment helper = show(UninstallFragment.newInstance(1));
        helper.requireView().findViewById(R.id.removeFromAdmin).performClick();
        assertFalse(dpm.isAdminActive(admin));

        Fragment elsewhere = show(new Fragment()); // leaves before the fade's first frame
        // 400 ms of looper time lets any fade the helper scheduled run its course after the
        // fragment is gone; the test only requires no crash and the blank fragment still on
        // screen, not step two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertSame(elsewhere, TestApp.currentScreen(activity));
    }

    @Test
    @Config(shadows = CurrentListTest.AppOpsShadow.class)
    public void withoutUsageAccessATickedRowInTheOlderListStaysUnticked() {
        // MODE_IGNORED makes the shadowed usage-access check answer "denied".
        CurrentListTest.setUsageAccess(AppOpsManager.MODE_IGNORED);
        AppInfo app = new AppInfo();
        app.setPackageName("com.example.cam");
        ArrayList<AppInfo> apps = new ArrayList<>();
        apps.add(app);
        RecyclerView list = show(PagerFragment.newInstance(0, apps)).requireView().findViewById(R.id.pager_app_list);
        // A RecyclerView creates no rows until it is measured and laid out; an exact 1000 by 1000
        // px gives the single row room, so getChildAt(0) exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        CheckBox row = list.getChildAt(0).findViewById(R.id.switch_whitelisted);

        // The click toggles the checkbox, but the asserts require it to end unchecked and the
        // package to be absent from the camera whitelist.
        row.performClick();
        assertFalse(row.isChecked());
        assertFalse(WhitelistStore.getInstance().isCameraWhitelisted("com.example.cam"));
    }
}
