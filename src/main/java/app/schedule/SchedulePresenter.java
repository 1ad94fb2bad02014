package app.schedule;

import java.util.List;

import valritro.blocker.models.BlockerModel;

import data.BlockerController;
import data.ScheduleRepository;

/**
 * Connects a ScheduleView to the shared BlockerController instance. Every view update after the
 * first loading call happens inside a repository callback.
 */
public class SchedulePresenter implements ScheduleController {

    private ScheduleView view;
    private ScheduleRepository repository;

    public SchedulePresenter(ScheduleView view) {
        this.view = view;
        repository = BlockerController.getInstance();
    }

    @Override
    public void loadSchedules() {
        view.showLoading();

        repository.load(new ScheduleRepository.LoadCallback() {
            @Override
            public void onLoaded(List data) {
                view.hideLoading();
                view.showSchedules(data);
            }
        });
    }

    @Override
    public void cancelSchedule(BlockerModel from, BlockerModel to) {

        // Only the ids of the two ends reach the repository.
        repository.cancel(from.getId(), to.getId(), new ScheduleRepository.CancelCallback() {
            @Override
            public void onCancelled() {

            }
        });
    }

    @Override
    public void saveSchedule(BlockerModel from, BlockerModel to) {

        view.showLoading();

        repository.save(from, to, new ScheduleRepository.SaveCallback() {
            @Override
            public void onSaved() {
                view.hideLoading();

                // Reloading shows the loading state again. The hint about exact alarms follows
                // only a successful save.
                loadSchedules();
                view.showAlarmPermissionHint();
            }

            @Override
            public void onSaveFailed() {
                view.showMessage();
            }
        });
    }
}
