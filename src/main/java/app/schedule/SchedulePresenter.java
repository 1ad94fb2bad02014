/*
 * Passes fragment requests to the shared BlockingRepository and turns its callbacks into
 * ScheduleView calls. Loading and saving are wrapped in showLoading and hideLoading. A successful
 * save reloads the list and shows the alarm hint, and a failed one shows a message. cancelSchedule
 * reports nothing back, so the list only changes on the next load.
 */
package app.schedule;

import java.util.List;

import valritro.blocker.models.AlarmDataModel;
import valritro.blocker.models.AlarmWindow;

import blocker.BlockingContract;
import blocker.BlockingRepository;

/**
 * Connects a ScheduleView to the shared BlockingRepository instance. Every view update after the
 * first loading call happens inside a repository callback.
 */
public class SchedulePresenter implements ScheduleController {

    private ScheduleView view;
    private BlockingContract repository;

    public SchedulePresenter(ScheduleView view) {
        this.view = view;
        repository = BlockingRepository.getInstance();
    }

    @Override
    public void loadSchedules() {
        view.showLoading();

        repository.loadSchedules(new BlockingContract.ScheduleListCallback() {
            @Override
            public void onSchedulesLoaded(List<AlarmWindow> data) {
                view.hideLoading();
                view.showSchedules(data);
            }
        });
    }

    @Override
    public void cancelSchedule(AlarmDataModel from, AlarmDataModel to) {

        // Windows are cancelled by the broadcast ids of their start and end models, not by their
        // times.
        repository.cancelSchedules(from.getBroadcastId(), to.getBroadcastId(), new BlockingContract.DoneCallback() {
            @Override
            public void onDone() {

            }
        });
    }

    @Override
    public void saveSchedule(AlarmDataModel from, AlarmDataModel to) {

        view.showLoading();

        repository.scheduleBlocking(from, to, new BlockingContract.ActionCallback() {
            @Override
            public void onSuccess() {
                view.hideLoading();

                loadSchedules();
                view.showAlarmPermissionHint();
            }

            @Override
            public void onFailure() {
                view.hideLoading();
                view.showMessage();
            }
        });
    }
}
