/*
 * Robolectric tests of the schedule screen, opened from drawer entry 2. They set start and end
 * times in TimePickerDialogs, tick days and sensors, save by tapping the status view, and then
 * check the rows in AlarmDatabase, the RecyclerView list and the alarms held by the shadow
 * AlarmManager. Setup allows overlay drawing and exact alarms before launch, so saving is allowed
 * unless a test takes one of them away. Every save is followed by TestApp.finishWork before
 * anything reads the database or the alarms.
 */
package blocker.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import app.alarms.AlarmDatabase;
import app.dialogs.ExactAlarmDialog2;
import blocker.BlockingContract;
import blocker.BlockingRepository;
import valritro.blocker.MainActivity;
import valritro.blocker.TestApp;
import valritro.blocker.app.StringResources;
import valritro.blocker.models.AlarmDataModel;

@RunWith(RobolectricTestRunner.class)
public class ScheduleScreenTest {
    private MainActivity activity;
    private ScheduleFragment screen;

    /**
     * Reads every alarm the shadow of the application's AlarmManager holds; static, so it needs no
     * test instance.
     */
    public static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        return shadowOf(am).getScheduledAlarms();
    }

    @Before
    public void openScreen() {
        TestApp.freshProcess();
        ShadowSettings.setCanDrawOverlays(true);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        activity = TestApp.launch();
        TestApp.openDrawerEntry(activity, 2);
        screen = (ScheduleFragment) TestApp.currentScreen(activity);
    }

    private void click(View view) {
        view.performClick();
        // Idles after every click so that posted work, such as a dialog opening or closing, has
        // happened before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the time and sets it in the picker that opens. */
    private void pick(TextView timeView, int hour, int minute) {
        click(timeView);
        // Takes the latest dialog, so it relies on the tap having just opened the picker.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime followed by the positive button hands the time to the screen the way a user's
        // choice would.
        picker.updateTime(hour, minute);
        click(picker.getButton(Dialog.BUTTON_POSITIVE));
    }

    /** Start 10:00 (the default), the given end, Monday only (every day unticked), camera only. */
    private void saveMondayCameraWindow(int endHour) {
        // The start is picked even though 10:00 is the default, so the window does not depend on
        // what an earlier save left behind.
        pick(screen.fromHourView, 10, 0);
        pick(screen.toHourView, endHour, 0);
        // Each box is clicked only when it is in the wrong state, so the helper can run twice in
        // one test.
        if (screen.everydayCheck.isChecked()) click(screen.everydayCheck);
        if (!screen.mondayCheck.isChecked()) click(screen.mondayCheck);
        // select_mic is read with a default of true, so the microphone button is tapped once to
        // leave the camera alone; a stored false skips the tap.
        if (TestApp.prefs().getBoolean("select_mic", true)) {
            click(screen.micButton);
        }
        click(screen.statusView);
        TestApp.finishWork();
    }

    @Test
    public void savingAWindowStoresListsAndSetsTwoExactAlarms() {
        assertTrue(TestApp.currentScreen(activity) instanceof ScheduleFragment);
        // Saves a 10 to 12 window on Monday, camera only.
        saveMondayCameraWindow(12);

        List<AlarmDataModel> stored = AlarmDatabase.getInstance().getAllAlarms();
        // One window is stored as two rows, the start and then the end.
        assertEquals(2, stored.size());
        AlarmDataModel start = stored.get(0);
        assertEquals(10, start.getHour());
        assertEquals(12, stored.get(1).getHour());
        // Days hold Calendar constants, and here only Monday.
        assertTrue(start.getDays().contains(Calendar.MONDAY));
        assertEquals(1, start.getDays().size());
        assertTrue(start.isCameraBlocked());
        assertFalse(start.isMicrophoneBlocked());

        // The pair of stored rows shows as a single list row.
        assertEquals(1, screen.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.recyclerView.getVisibility());
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms();
        assertEquals(2, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            // Each alarm wakes the device at a wall-clock time and is exact, since its window
            // length equals the shadow's exact marker.
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
        }
    }

    @Test
    public void aCancelledStartPickerLeavesTheStartForTheEndPicker() {
        // Closes the start picker with the negative button, choosing nothing.
        click(screen.fromHourView);
        click(((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE));
        pick(screen.toHourView, 18, 0);

        // The start keeps its default of 10, and the end picker still sets its own value.
        assertEquals("10", screen.fromHourView.getText().toString());
        assertEquals("18", screen.toHourView.getText().toString());
    }

    @Test
    public void anOverlappingWindowIsRefusedWithTheErrorMessage() {
        // The second window, 10 to 11 on Monday, lies inside the first.
        saveMondayCameraWindow(12);
        saveMondayCameraWindow(11);

        assertEquals(activity.getString(StringResources.scheduleError), ShadowToast.getTextOfLatestToast());
        // Only the first pair remains: two rows and two alarms.
        assertEquals(2, AlarmDatabase.getInstance().getAllAlarms().size());
        assertEquals(2, alarms().size());
    }

    @Test
    public void noDayTickedGivesTheDayMessageAndStoresNothing() {
        // Unticking "every day" leaves no day ticked.
        click(screen.everydayCheck);
        click(screen.statusView);
        TestApp.finishWork();

        assertEquals(activity.getString(StringResources.noDaySelected), ShadowToast.getTextOfLatestToast());
        assertTrue(AlarmDatabase.getInstance().getAllAlarms().isEmpty());
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void cancellingRemovesTheRowTheStoredPairAndBothAlarms() {
        saveMondayCameraWindow(12);
        // Measures and lays out the list by hand so that it creates its row views; otherwise
        // getChildAt(0) would have no row.
        screen.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        screen.recyclerView.layout(0, 0, 1000, 1000);
        View row = screen.recyclerView.getChildAt(0);
        // The row's delete button must remove the list row, both stored rows and both alarms.
        click(row.findViewById(valritro.blocker.app.ViewResources.deleteButton));

        assertEquals(0, screen.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.emptyView.getVisibility());
        assertTrue(AlarmDatabase.getInstance().getAllAlarms().isEmpty());
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void withoutExactAlarmAccessOrOverlayPermissionItsDialogShows() {
        // Without exact-alarm access, saving opens ExactAlarmDialog2.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        click(screen.statusView);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExactAlarmDialog2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Exact alarms are back but overlay drawing is denied, so the overlay dialog shows and
        // nothing is stored.
        ShadowSettings.setCanDrawOverlays(false);
        click(screen.statusView);
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(activity.getString(StringResources.overlayDialogTitle), title.getText().toString());
        assertTrue(AlarmDatabase.getInstance().getAllAlarms().isEmpty());

        // Below Android 14 the screen saves without asking; the repository then sets no alarm and
        // still answers.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        // The repository is called directly, skipping the screen's checks; both ends share the
        // same day set.
        AlarmDataModel from = new AlarmDataModel();
        AlarmDataModel to = new AlarmDataModel();
        from.setDays(new HashSet<>(List.of(0)));
        to.setDays(new HashSet<>(List.of(0)));
        from.setHour(10);
        to.setHour(12);
        // A one-element array lets the anonymous callback set a flag that the test then reads.
        boolean[] answered = {false};
        BlockingRepository.getInstance().scheduleBlocking(from, to, new BlockingContract.ActionCallback() {
            @Override
            public void onSuccess() {
                answered[0] = true;
            }

            @Override
            public void onFailure() {
            }
        });
        // Only onSuccess sets the flag, so getting past this line means the repository answered
        // with success.
        TestApp.runUntil(() -> answered[0]);
        assertTrue(alarms().isEmpty());
    }
}
