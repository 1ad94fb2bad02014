/*
 * Test support that makes each test behave like a fresh launch and then drives the app as a user
 * would. freshProcess must run first: it clears the singletons, navigator back stack, subscription
 * statics and blocker state that Robolectric carries between tests. launch and start build
 * MainActivity from the real launcher intent. runUntil, finishWork and idle pump the two worker
 * loopers and the paused main looper so posted work and delayed steps complete. openDrawerEntry,
 * install, foreground and overlayShown stand in for user taps, installed apps, usage events and
 * window checks.
 */
package valritro.blocker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import app.alarms.AlarmDatabase;
import app.permission.PermissionFragment;
import blocker.AppRepository;
import blocker.BlockingRepository;
import blocker.WhitelistStore;
import valritro.blocker.app.BuildFlags;
import valritro.blocker.app.FragmentNavigator;
import valritro.blocker.app.ViewResources;
import valritro.blocker.realtime.AppInstalledService;
import valritro.blocker.utilities.CameraMicBlocker;
import valritro.blocker.utilities.LooperThread;
import valritro.blocker.utilities.OverlayBlocker;
import valritro.blocker.utilities.UiUtils;

/** Starts the app as the launcher does, drives its drawer and waits for its threads, for the tests. */
public final class TestApp {
    private TestApp() {
    }

    /**
     * The app's statics and singletons as a new process starts with them: Robolectric keeps them
     * from an earlier test (holding its application). Call first in @Before.
     */
    public static void freshProcess() {
        // Each of these classes keeps its singleton in a static field named instance; nulling it
        // makes the next access build a new one on the current test's application.
        for (Class<?> c : new Class<?>[] {BlockingRepository.class, AlarmDatabase.class, WhitelistStore.class,
                AppRepository.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        // The navigator is itself a kept singleton, so only its back stack is emptied, or back
        // presses would return to the previous test's screens.
        FragmentNavigator.getInstance().backStack.clear();
        MainActivity.currentSubscription = "no_subscription";
        MainActivity.hasActiveSubscription = false;
        MainActivity.subscriptionRenewing = false;
        BuildFlags.debugBuild = true;
        AppInstalledService.stopMonitoring();
        // An overlay left from an earlier test is released so its window does not stay registered.
        if (OverlayBlocker.peekInstance() != null) OverlayBlocker.peekInstance().release();
        // The service's last seen package and the call flag go back to their start values, so the
        // first foreground event of a test is handled as at process start.
        ReflectionHelpers.setStaticField(AppInstalledService.class, "previousPackage", "");
        ReflectionHelpers.setStaticField(CameraMicBlocker.class, "inCall", false);
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
    }

    public static MainActivity launch() {
        // setup takes the activity through create, start, resume and visible, so its views and
        // first fragment exist on return.
        return start().get();
    }

    /** The launcher's start, with the controller that drives the activity's later lifecycle. */
    public static ActivityController<MainActivity> start() {
        // Resolved from the manifest's launcher entry, the same intent a home screen sends.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("valritro.blocker");
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    /**
     * A registered user's start: the start screen leads on to home (permissions) by itself; drawer
     * row 0 is selected at start, and tapping it only closes the drawer.
     */
    public static MainActivity launchToHome() {
        prefs().edit().putBoolean("is_app_registered", true).commit();
        MainActivity activity = launch();
        // Returns only once the registration screen has moved on by itself to the permissions
        // screen.
        runUntil(() -> currentScreen(activity) instanceof PermissionFragment);
        return activity;
    }

    /**
     * Runs what the app's worker loopers hold, then the main looper; while not done, lets real
     * threads (network) work and moves the clock 100 ms a step. Fails after 20 s.
     */
    public static void runUntil(BooleanSupplier done) {
        // The deadline uses the real clock, 20 s from the call, because the Robolectric clock
        // moves only when idleFor is called.
        for (long end = System.nanoTime() + 20_000_000_000L; ; ) {
            for (LooperThread worker : new LooperThread[] {UiUtils.scanLooper, UiUtils.uiLooper}) {
                worker.post(() -> { }); // waits until the thread has its handler
                // Worker loopers run first because they post results back to the main looper,
                // which is drained right after.
                shadowOf(worker.handler.getLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // The timeout is checked only after a failed condition, so a condition already met
            // returns even past the deadline.
            assertTrue("timed out waiting for the app", System.nanoTime() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Each round moves the main clock 100 ms, so a post delayed by 400 ms runs within four
            // rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Lets the worker loopers finish what is queued and the main looper run what they posted. */
    public static void finishWork() {
        // The condition holds at once, so this makes exactly one pass with no sleep or clock move.
        runUntil(() -> true);
    }

    /** Clicks the drawer row at position, as a user's tap does, and runs what it posts. */
    public static void openDrawerEntry(MainActivity activity, int position) {
        ListView list = activity.findViewById(ViewResources.drawerList);
        // A fresh row view from the adapter goes to performItemClick with the row's position and
        // id, which is what the list's click listener receives from a real tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Fragment currentScreen(MainActivity activity) {
        // The fragment in the frame container is the current screen; null before any is added.
        return activity.getSupportFragmentManager().findFragmentById(ViewResources.frameContainer);
    }

    /** Installs a package that requests these permissions. */
    public static PackageInfo install(String packageName, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.requestedPermissions = permissions;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    /** The app the user opens, as the usage events report it; then the service's poll loop sees it. */
    public static void foreground(String packageName) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsageStatsManager.class))
                .addEvent(packageName, System.currentTimeMillis() - 1, UsageEvents.Event.ACTIVITY_RESUMED);
        idle(Duration.ofMillis(1200));
    }

    /** Whether the camera overlay window (TYPE_APPLICATION_OVERLAY) is up. */
    public static boolean overlayShown() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            // Any view whose window is of type TYPE_APPLICATION_OVERLAY counts, whichever part of
            // the app added it.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                return true;
            }
        }
        return false;
    }

    public static void idle(Duration duration) {
        // The recorder's 700 ms restart guard reads the real clock, which idleFor does not move.
        ReflectionHelpers.setStaticField(CameraMicBlocker.class, "lastMicStartTime", 0L);
        // Clearing the restart time first means every recorder restart during this idle counts as
        // older than the guard.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
