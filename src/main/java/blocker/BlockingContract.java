/*
 * Declares the asynchronous operations for scheduled blocking windows, active protection and app
 * version checks, with one callback interface for each kind of result.
 */
package blocker;

import valritro.blocker.models.AlarmDataModel;
import valritro.blocker.models.AlarmWindow;

import java.util.List;

/**
 * Contract for scheduling blocking, active protection and app version checks.
 */
public interface BlockingContract {

    /* Callbacks */
    interface ActionCallback {
        void onSuccess();

        void onFailure();
    }

    interface ScheduleListCallback {
        void onSchedulesLoaded(List<AlarmWindow> list);
    }

    interface VersionCallback {
        void onVersion(int versionCode);
    }

    interface DoneCallback {
        void onDone();
    }

    /* Methods */
    void scheduleBlocking(AlarmDataModel start, AlarmDataModel stop, ActionCallback callback);

    /**
     * Turns the background protection on or off.
     */
    void setActiveProtection(boolean active);

    void loadSchedules(ScheduleListCallback callback);

    /**
     * Takes the broadcast ids of a window's start alarm and stop alarm.
     */
    void cancelSchedules(int startId, int stopId, DoneCallback callback);

    void fetchVersionCode(VersionCallback callback);

    void openUrl();

    void checkForUpdate(VersionCallback callback);
}
