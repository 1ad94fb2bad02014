/*
 * Calls a schedule screen makes on its presenter, where each window is passed as its start and end
 * AlarmDataModel.
 */
package app.schedule;

import valritro.blocker.models.AlarmDataModel;

/**
 * What a schedule screen asks of its presenter: list the windows, save a start/end pair, cancel
 * one by its two ends.
 */
public interface ScheduleController {
    void loadSchedules();

    void cancelSchedule(AlarmDataModel from, AlarmDataModel to);

    void saveSchedule(AlarmDataModel from, AlarmDataModel to);
}
