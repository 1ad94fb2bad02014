/*
 * Single-method contract: load fills the lists of a ContentView.
 */
package permissions;

/**
 * Loads the lists a ContentView shows.
 */
public interface ContentPresenter {

    void load();
}
