/*
 * Callbacks that AboutPresenter uses to push version codes and spinner visibility to its view.
 */
package ui.about;

public interface StateListener {
    void setDeviceState(int versionCode);
    void showSpinner(int completed);
    void hideSpinner(int completed);
    void setRemoteState(int versionCode);
}
