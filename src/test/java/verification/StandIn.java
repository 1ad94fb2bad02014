package verification;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import valritro.blocker.app.FragmentNavigator;
import valritro.blocker.stub.RegistrationServer;

/** The stand-in registration server on loopback, with the app's setting pointed at it. */
final class StandIn {
    private static final String DEFAULT_URL = RegistrationManager.serverUrl;

    private StandIn() {
    }

    static RegistrationServer start() throws IOException {
        RegistrationServer server = RegistrationServer.start(0);
        RegistrationManager.serverUrl = server.getBaseUrl();
        // The device id the app sends with its licence requests (Robolectric's device has none).
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5ca1ab1e0ddba11");
        // A new process starts with an empty navigator; the singleton outlives earlier tests here.
        FragmentNavigator.getInstance().backStack.clear();
        return server;
    }

    static void stop(RegistrationServer server) {
        server.stop();
        RegistrationManager.serverUrl = DEFAULT_URL;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("state_shared_preferences", 0);
    }

    /** Runs the app's clock in 100 ms steps while the network threads work, until done (at most 20 s). */
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
