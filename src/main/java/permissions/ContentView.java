/*
 * Callbacks a presenter uses to show loading and deliver camera and microphone app lists.
 */
package permissions;

import valritro.blocker.models.AppInfo;

import java.util.List;

public interface ContentView {

    void showProgress();

    void hideProgress();

    void showLists(List<AppInfo> camera, List<AppInfo> mic);
}
