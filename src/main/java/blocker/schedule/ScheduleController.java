/*
 * Contract that ScheduleFragment drives: load the saved windows, and save or cancel one given by
 * its two ends.
 */
package blocker.schedule;

import valritro.blocker.models.AlarmDataModel;

/**
 * What ScheduleFragment asks of its controller. cancelSchedule cancels the window given by its
 * start and end models.
 */
public interface ScheduleController {
    void loadSchedules();

    void cancelSchedule(AlarmDataModel startModel, AlarmDataModel endModel);

    void saveSchedule(AlarmDataModel startModel, AlarmDataModel endModel);
}
