package valritro.blocker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import valritro.blocker.app.ViewResources;

/** Starts the app as the launcher does and drives its drawer, for the tests of each screen. */
public final class TestApp {
    private TestApp() {
    }

    public static MainActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("valritro.blocker");
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** Clicks the drawer row at position, as a user's tap does, and runs what it posts. */
    public static void openDrawerEntry(MainActivity activity, int position) {
        ListView list = activity.findViewById(ViewResources.drawerList);
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Fragment currentScreen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(ViewResources.frameContainer);
    }
}
