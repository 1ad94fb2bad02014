package app.ui.blocking;

/**
 * The screen a TogglePresenter reports to. The presenter calls nothing on it yet.
 */
public interface ToggleListener {
}
