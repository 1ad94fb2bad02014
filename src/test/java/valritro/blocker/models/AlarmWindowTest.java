package valritro.blocker.models;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AlarmWindowTest {

    private static AlarmWindow window(int fromHour, int fromMinute, int toHour, int toMinute) {
        AlarmDataModel start = new AlarmDataModel();
        start.setHour(fromHour);
        start.setMinute(fromMinute);
        AlarmDataModel end = new AlarmDataModel();
        end.setHour(toHour);
        end.setMinute(toMinute);
        AlarmWindow window = new AlarmWindow();
        window.setStart(start);
        window.setEnd(end);
        return window;
    }

    @Test
    public void overlapIsInclusiveAndSeparateWindowsDoNotOverlap() {
        assertTrue(window(10, 0, 12, 0).overlaps(window(11, 0, 13, 0)));
        assertTrue(window(8, 0, 9, 0).overlaps(window(9, 0, 10, 0)));
        assertFalse(window(8, 0, 9, 0).overlaps(window(9, 1, 10, 0)));
    }

    @Test
    public void overnightWindowOverlapsTheEarlyMorning() {
        assertTrue(window(22, 0, 6, 0).overlaps(window(5, 0, 7, 0)));
    }
}
