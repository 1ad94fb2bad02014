/*
 * Pairs a start alarm and an end alarm into a daily time window and tests two windows for overlap.
 * Times are compared as seconds since midnight. A window whose start is later than its end is
 * treated as running overnight across midnight.
 */
package valritro.blocker.models;

public class AlarmWindow {
    private AlarmDataModel start;
    private AlarmDataModel end;

    public AlarmDataModel getEnd() {
        return end;
    }

    public AlarmDataModel getStart() {
        return start;
    }

    public void setStart(AlarmDataModel start) {
        this.start = start;
    }

    public void setEnd(AlarmDataModel end) {
        this.end = end;
    }

    // Time of day in seconds
    private int toSeconds(AlarmDataModel alarm) {
        // Only the hour and minute count; the second field is ignored, and a null alarm throws
        // NullPointerException.
        int hours = alarm.getHour();
        int minutes = alarm.getMinute();
        int time = hours * 60 * 60 + minutes * 60;
        return time;
    }

    public boolean overlaps(AlarmWindow other) {
        int otherStart = toSeconds(other.start);
        int otherEnd = toSeconds(other.end);
        int start = toSeconds(this.start);
        int end = toSeconds(this.end);
        boolean otherOvernight = otherStart > otherEnd;
        boolean myOvernight = start > end;
        // Bounds are inclusive, so 08:00-10:00 and 10:00-12:00 overlap because end 36000 equals
        // the other start 36000. For 08:00-10:00 against 09:00-11:00 the third clause holds, since
        // 28800 <= 32400 <= 36000.
        boolean result = (otherStart <= start && start <= otherEnd)
                || (otherStart <= end && end <= otherEnd)
                || (start <= otherStart && otherStart <= end)
                || (start <= otherEnd && otherEnd <= end)
                || (otherOvernight && otherStart >= start && start <= otherEnd)
                || (otherOvernight && otherStart >= end && end <= otherEnd)
                || (myOvernight && start >= otherStart && otherStart <= end)
                || (myOvernight && start >= otherEnd && otherEnd <= end);
        // An overnight window runs from its start to midnight and on from midnight to its end, so
        // a window inside its evening part (23:00-23:30 in 22:00-06:00) overlaps it too.
        result = result || (otherOvernight && (start >= otherStart || start <= otherEnd || end >= otherStart || end <= otherEnd))
                || (myOvernight && (otherStart >= start || otherStart <= end || otherEnd >= start || otherEnd <= end));
        return result;
    }
}
