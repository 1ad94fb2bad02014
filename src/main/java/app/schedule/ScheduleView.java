/*
 * Callbacks through which SchedulePresenter updates the schedule screen.
 */
package app.schedule;

import java.util.List;

public interface ScheduleView {
    void showLoading();

    void hideLoading();

    void showSchedules(List list);

    void showAlarmPermissionHint();

    void showMessage();

}
