/*
 * Checks what a launcher start of MainActivity builds in a reset process. It verifies the
 * application class, the toolbar and action bar, the drawer layout with its eight entries in
 * order, and the registration start screen. It also checks how back behaves with the drawer open
 * and closed.
 */
package valritro.blocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.menu.MenuItemView;
import app.ui.registration.RegistrationFragment;
import valritro.blocker.app.StringResources;
import valritro.blocker.app.ViewResources;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Before
    public void newProcess() {
        // Robolectric keeps the app's statics across tests, so without this reset singletons would
        // still hold the previous test's application.
        TestApp.freshProcess();
    }

    @Test
    public void launcherStartShowsToolbarDrawerEntriesAndTheStartScreen() {
        MainActivity activity = TestApp.launch();

        assertTrue(activity.getApplication() instanceof PSApplication);
        Toolbar toolbar = activity.findViewById(ViewResources.toolbar);
        assertNotNull(toolbar);
        assertNotNull(activity.getSupportActionBar());
        assertTrue(activity.findViewById(ViewResources.drawerLayout) instanceof DrawerLayout);

        ListView drawerList = activity.findViewById(ViewResources.drawerList);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < drawerList.getAdapter().getCount(); i++) {
            titles.add(((MenuItemView) drawerList.getAdapter().getItem(i)).getData().title);
        }
        // List equality compares by position, so this also fixes the row indexes other tests pass
        // to openDrawerEntry: 3 is privacy, 4 about, 6 subscription and 7 the info entry.
        assertEquals(Arrays.asList(
                activity.getString(StringResources.menu_item_permissions),
                activity.getString(StringResources.menu_item_current_list),
                activity.getString(StringResources.menu_item_current_blocking),
                activity.getString(StringResources.menu_item_privacy),
                activity.getString(StringResources.menu_item_about),
                activity.getString(StringResources.activation_code_title),
                activity.getString(StringResources.menu_item_subscription),
                activity.getString(StringResources.menu_item_desc_select_mode)), titles);

        // No is_app_registered flag is written here (launchToHome writes it to skip ahead), so the
        // start screen stays on registration.
        assertTrue(TestApp.currentScreen(activity) instanceof RegistrationFragment);

        // Back with the drawer open only closes it; with it closed, back leaves the start screen.
        DrawerLayout drawer = activity.findViewById(ViewResources.drawerLayout);
        // The false argument skips the animation, so the drawer state has changed by the time
        // onBackPressed runs, without idling the looper.
        drawer.openDrawer(Gravity.START, false);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        drawer.closeDrawer(Gravity.START, false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
