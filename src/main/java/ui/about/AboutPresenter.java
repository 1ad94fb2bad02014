/*
 * Connects a BlockingContract repository to a StateListener view. Each load shows the spinner,
 * asks the repository for a version code and, in its callback, passes the code to the view before
 * hiding the spinner. Both loads share one spinner, so the first to finish hides it while the
 * other may still run. Nothing here switches threads, so the view is updated on whatever thread
 * the repository calls back on.
 */
package ui.about;

import blocker.BlockingContract;

public class AboutPresenter {
    private final BlockingContract repository;
    private final StateListener view;

    public AboutPresenter(BlockingContract repo, StateListener v) {
        this.repository = repo;
        this.view = v;
    }

    public void loadStatus() {
        view.showSpinner(2);
        repository.fetchVersionCode(new BlockingContract.VersionCallback() {
            @Override
            public void onVersion(int code) {
                view.setDeviceState(code);
                view.hideSpinner(2);
            }
        });
    }

    public void loadVersion() {
        view.showSpinner(2);
        repository.checkForUpdate(new BlockingContract.VersionCallback() {
            @Override
            public void onVersion(int code) {
                view.setRemoteState(code);
                view.hideSpinner(2);
            }
        });
    }

    /**
     * Opens the store link through the repository.
     */
    public void openStoreLink() {
        repository.openUrl();
    }
}
