/*
 * Loads the installed apps and splits them into a camera list and a microphone list by matching
 * each app's component class names against two permission constants. It then sorts both lists by
 * package name and hands them to the view. The progress indicator is shown before the scan is
 * posted to UiUtils.scanLooper, and it is hidden only after the lists are delivered through
 * UiUtils.postToUi.
 */
package permissions;

import valritro.blocker.Constants;
import valritro.blocker.models.AppInfo;
import valritro.blocker.models.ClassEntry;
import valritro.blocker.utilities.UiUtils;

import blocker.AppListSource;
import blocker.AppRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PermissionListPresenter implements ContentPresenter {

    private ContentView view;
    private AppListSource repository;

    public PermissionListPresenter(final ContentView view) {
        this.view = view;
        this.repository = AppRepository.getInstance();
    }

    @Override
    public void load() {
        // Shown first so the indicator is visible while the posted scan is still pending.
        view.showProgress();
        UiUtils.scanLooper.post(new Runnable() {

            @Override
            public void run() {
                repository.loadInstalledApps(new AppListSource.AppListCallback() {
                    @Override
                    public void onAppsLoaded(List apps) {
                        final List<AppInfo> cameraApps = new ArrayList<>();
                        final List<AppInfo> micApps = new ArrayList<>();
                        for (AppInfo app : (List<AppInfo>) apps) {
                            List<ClassEntry> components = app.getComponents();
                            for (ClassEntry e : components) {
                                // An app matches when any entry's class name contains the
                                // constant's text; the two checks run independently, so one app
                                // can land in both lists.
                                if (e.getClassName().contains(Constants.DANGEROUS_PERMISSIONS.CAMERA.toString())) {
                                    cameraApps.add(app);
                                }
                                if (e.getClassName().contains(Constants.DANGEROUS_PERMISSIONS.RECORD_AUDIO.toString())) {
                                    micApps.add(app);
                                }
                            }
                        }
                        Comparator<AppInfo> comparator = new Comparator<AppInfo>() {
                            @Override
                            public int compare(AppInfo o1, AppInfo o2) {
                                // Uses plain String order, so "com.a.cam" sorts before
                                // "com.b.cam", and uppercase letters sort before lowercase ones.
                                return o1.getPackageName().compareTo(o2.getPackageName());
                            }
                        };
                        Collections.sort(cameraApps, comparator);
                        Collections.sort(micApps, comparator);
                        UiUtils.postToUi(new Runnable() {
                            @Override
                            public void run() {
                                // The lists are shown before the progress indicator is hidden.
                                view.showLists(cameraApps, micApps);
                                view.hideProgress();
                            }
                        });
                    }
                });
            }
        });
    }
}
