/*
 * Connects a ScheduleView to the single shared BlockingRepository instance. Each operation is
 * passed to the repository, and an anonymous callback answers the view. Loading and saving are
 * wrapped in showLoading and hideLoading. A successful save then calls loadSchedules, so the list
 * is fetched again. Cancelling passes only the two broadcast IDs, and its completion callback does
 * nothing.
 */
package blocker.schedule;

import java.util.List;

import blocker.BlockingContract;
import blocker.BlockingRepository;
import valritro.blocker.models.AlarmDataModel;
import valritro.blocker.models.AlarmWindow;

public class ScheduleControllerImpl implements ScheduleController {

    private BlockingContract scheduleRepository;
    private ScheduleView view;

    public ScheduleControllerImpl(ScheduleView view) {
        this.view = view;
        // getInstance is used instead of a new object, so every controller shares one repository.
        scheduleRepository=BlockingRepository.getInstance();
    }

    @Override
    public void loadSchedules() {
        view.showLoading();

        scheduleRepository.loadSchedules(new BlockingContract.ScheduleListCallback() {
            @Override
            public void onSchedulesLoaded(List<AlarmWindow> scheduleList) {
                view.hideLoading();
                view.showSchedules(scheduleList);
            }
        });
    }



    @Override
    public void cancelSchedule(AlarmDataModel startModel, AlarmDataModel endModel) {
        // Cancel the scheduled intents of both models
        scheduleRepository.cancelSchedules(startModel.getBroadcastId(),
                endModel.getBroadcastId(),
                new BlockingContract.DoneCallback() {
                    @Override
                    public void onDone() {

                    }
                });

    }



    @Override
    public void saveSchedule(AlarmDataModel startModel, AlarmDataModel endModel) {
        view.showLoading();
        // On success the list is reloaded so the new window shows. On failure the error is shown.
        scheduleRepository.scheduleBlocking(startModel, endModel, new BlockingContract.ActionCallback() {
            @Override
            public void onSuccess() {
                view.hideLoading();
                // loadSchedules calls showLoading again, so the view gets a second loading cycle
                // for the reload.
                loadSchedules();
            }

            @Override
            public void onFailure() {
                view.hideLoading();
                view.showError();
            }
        });
    }

}
