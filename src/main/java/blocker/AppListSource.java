/*
 * Declares an asynchronous source of installed apps and a per-package check for camera or
 * microphone permissions.
 */
package blocker;

import valritro.blocker.models.AppInfo;

import java.util.List;

public interface AppListSource {
    interface AppListCallback {
        void onAppsLoaded(List<AppInfo> list);
    }

    void loadInstalledApps(AppListCallback callback);

    boolean hasCameraOrMicAccess(String packageName);
}
