/*
 * Callbacks the schedule controller makes to show loading, the window list or a save error.
 */
package blocker.schedule;

import java.util.List;

import valritro.blocker.models.AlarmWindow;

/**
 * Screen side driven by ScheduleControllerImpl; showError reports a refused or failed save.
 */
public interface ScheduleView {
    void showLoading();

    void hideLoading();

    void showSchedules(List<AlarmWindow> models);

    void showError();
}
