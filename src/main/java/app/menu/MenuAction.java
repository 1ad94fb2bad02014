package app.menu;

import android.content.Context;

/**
 * Interfejs akcji wykonywanej dla elementu menu.
 */
public interface MenuAction {

    /**
     * Runs when the menu item is chosen. Every action shown here returns true.
     */
    boolean perform(Context context);
}
