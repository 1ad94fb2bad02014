/*
 * Holds one scheduled alarm: a time of day, a set of day codes, which sensors to block, and an
 * integer broadcast id. Day codes run from 1 for Sunday through 7 for Saturday, and 0 means every
 * day. The two day-label methods turn that set into text for display and for logging.
 */
package valritro.blocker.models;

import java.util.HashSet;

public class AlarmDataModel {
    private int second;
    /**
     * Raw set tested with int literals, which box to Integer, so codes stored as any other type,
     * such as Long, never match; null means no days.
     */
    private HashSet days;
    private int broadcastId;
    private int hour;
    private int minute;
    private boolean cameraBlocked;
    private boolean microphoneBlocked;

    public int getBroadcastId() {
        return broadcastId;
    }

    public HashSet getDays() {
        return days;
    }

    /**
     * Returns EVERYDAY as soon as code 0 is present and ignores the other codes. Otherwise it
     * lists days Monday first with two spaces after each, so {1, 2} gives "MON  SUN  " with
     * trailing spaces. A null or empty set gives an empty string.
     */
    public String getDaysLabel() {
        StringBuilder text = new StringBuilder();
        if (null != this.days) {
            if (this.days.contains(0)) {
                text.append("EVERYDAY");
                return text.toString();
            }
            if (this.days.contains(2)) {
                text.append("MON").append("  ");
            }
            if (this.days.contains(3)) {
                text.append("TUE").append("  ");
            }
            if (this.days.contains(4)) {
                text.append("WED").append("  ");
            }
            if (this.days.contains(5)) {
                text.append("THU").append("  ");
            }
            if (this.days.contains(6)) {
                text.append("FRI").append("  ");
            }
            if (this.days.contains(7)) {
                text.append("SAT").append("  ");
            }
            if (this.days.contains(1)) {
                text.append("SUN").append("  ");
            }
        }
        return text.toString();
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return this.second;
    }

    /**
     * Camera only gives "CAMERA ", microphone only gives " MICROPHONE", and both give "CAMERA
     * MICROPHONE" with two spaces, since each part adds its own separator.
     */
    public String getBlockedLabel() {
        StringBuilder label = new StringBuilder();
        if (isCameraBlocked()) {
            label.append("CAMERA").append(" ");
        }
        if (isMicrophoneBlocked()) {
            label.append(" ").append("MICROPHONE");
        }
        return label.toString();
    }

    public boolean isCameraBlocked() {
        return this.cameraBlocked;
    }

    public boolean isMicrophoneBlocked() {
        return this.microphoneBlocked;
    }

    public void setCameraBlocked(boolean cameraBlocked) {
        this.cameraBlocked = cameraBlocked;
    }

    public void setMicrophoneBlocked(boolean microphoneBlocked) {
        this.microphoneBlocked = microphoneBlocked;
    }

    public void setBroadcastId(int broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setDays(HashSet days) {
        this.days = days;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    /**
     * Unlike getDaysLabel, code 0 does not cut the list short: "everyday " is appended after any
     * weekday names, so {0, 2} gives "mon everyday ".
     */
    public String toString() {
        StringBuilder text = new StringBuilder();
        if (this.days != null) {
            if (this.days.contains(2)) {
                text.append("mon ");
            }
            if (this.days.contains(3)) {
                text.append("tue ");
            }
            if (this.days.contains(4)) {
                text.append("wed ");
            }
            if (this.days.contains(5)) {
                text.append("thu ");
            }
            if (this.days.contains(6)) {
                text.append("fri ");
            }
            if (this.days.contains(7)) {
                text.append("sat ");
            }
            if (this.days.contains(1)) {
                text.append("sun ");
            }
            if (this.days.contains(0)) {
                text.append("everyday ");
            }
        }
        return "AlarmDataModel - broadcast_id : " + this.broadcastId + " " + getHour() + " : " + getMinute() + " : " + getSecond() + ", days: " + text.toString();
    }
}
