/*
 * Exercises time-window overlap on AlarmWindow, which is built from a start and an end
 * AlarmDataModel, and the stored-schedule conflict check in AlarmDatabase.canBeScheduled. The
 * helpers build times with minute precision and start times that carry a day set. The database
 * test stores a start and a stop under consecutive broadcast ids before it probes candidate
 * windows.
 */
package valritro.blocker.models;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.alarms.AlarmDatabase;
import valritro.blocker.TestApp;

@RunWith(RobolectricTestRunner.class)
public class AlarmWindowTest {
    @Before
    public void newProcess() {
        TestApp.freshProcess();
    }

    private static AlarmDataModel at(int hour, int minute) {
        AlarmDataModel model = new AlarmDataModel();
        model.setHour(hour);
        model.setMinute(minute);
        return model;
    }

    /**
     * Builds a window from fromHour:fromMinute to toHour:toMinute; an end earlier than the start
     * is read by these tests as running past midnight.
     */
    private static AlarmWindow window(int fromHour, int fromMinute, int toHour, int toMinute) {
        AlarmWindow window = new AlarmWindow();
        window.setStart(at(fromHour, fromMinute));
        window.setEnd(at(toHour, toMinute));
        return window;
    }

    private static AlarmDataModel startOn(int hour, Integer... days) {
        AlarmDataModel start = at(hour, 0);
        start.setDays(new HashSet<>(Arrays.asList(days)));
        return start;
    }

    @Test
    public void overlapIsInclusiveAndSeparateWindowsDoNotOverlap() {
        assertTrue(window(10, 0, 12, 0).overlaps(window(11, 0, 13, 0)));
        assertTrue(window(10, 0, 12, 0).overlaps(window(10, 30, 11, 0)));
        // Touching ends count as overlap: 8:00-9:00 and 9:00-10:00 share 9:00, but a window
        // starting at 9:01 does not.
        assertTrue(window(8, 0, 9, 0).overlaps(window(9, 0, 10, 0)));
        assertFalse(window(8, 0, 9, 0).overlaps(window(9, 1, 10, 0)));
    }

    @Test
    public void overnightWindowOverlapsBothItsEveningAndItsMorning() {
        // 22:00-6:00 wraps past midnight, so it meets 5:00-7:00 in the morning and 23:00-23:30 in
        // the evening, but not 12:00-13:00, and the check gives the same answer whichever side is
        // the receiver.
        assertTrue(window(22, 0, 6, 0).overlaps(window(5, 0, 7, 0)));
        assertTrue(window(22, 0, 6, 0).overlaps(window(23, 0, 23, 30)));
        assertTrue(window(23, 0, 23, 30).overlaps(window(22, 0, 6, 0)));
        assertTrue(window(23, 0, 5, 0).overlaps(window(22, 0, 6, 0)));
        assertFalse(window(22, 0, 6, 0).overlaps(window(12, 0, 13, 0)));
    }

    /** Windows overlapping in time conflict only on a shared day, or when either runs every day. */
    @Test
    public void storedWindowsRefuseOnlyOverlapsOnASharedDay() {
        AlarmDatabase database = AlarmDatabase.getInstance();
        AlarmDataModel monday = startOn(10, 2);
        // Start and stop are stored as separate entries under 12000 and 12001; the start is later
        // deleted and re-added under the same 12000.
        monday.setBroadcastId(12000);
        AlarmDataModel stop = at(12, 0);
        stop.setBroadcastId(12001);
        database.addAlarm(monday);
        database.addAlarm(stop);

        assertFalse(database.canBeScheduled(startOn(11, 2, 3), at(13, 0)));
        // Day 0 stands for every day here, so an everyday 11:00-13:00 window clashes with day 2's
        // 10:00-12:00.
        assertFalse(database.canBeScheduled(startOn(11, 0), at(13, 0)));
        // Day 3 shares no day with day 2, and 13:00-14:00 begins after the 12:00 stop, so both
        // candidates are allowed.
        assertTrue(database.canBeScheduled(startOn(11, 3), at(13, 0)));
        assertTrue(database.canBeScheduled(startOn(13, 2), at(14, 0)));

        database.deleteByBroadcastId(12000);
        AlarmDataModel everyday = startOn(10, 0);
        everyday.setBroadcastId(12000);
        database.addAlarm(everyday);
        // Once the stored window runs every day, even a day-3 candidate that overlaps in time is
        // refused.
        assertFalse(database.canBeScheduled(startOn(11, 3), at(13, 0)));
    }
}
