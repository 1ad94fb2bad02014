/*
 * Starts a RegistrationServer and points the static RegistrationManager.serverUrl at its base URL;
 * stop shuts it down and puts back the URL read at class load. Tests must pair start with stop,
 * since the URL is shared static state.
 */
package verification;

import android.provider.Settings;

import java.io.IOException;

import org.robolectric.RuntimeEnvironment;

import valritro.blocker.stub.RegistrationServer;

/** The stand-in registration server on loopback, with the app's setting pointed at it. */
final class StandIn {
    /**
     * Read before any start() changes it.
     */
    private static final String DEFAULT_URL = RegistrationManager.serverUrl;

    private StandIn() {
    }

    static RegistrationServer start() throws IOException {
        RegistrationServer server = RegistrationServer.start(0);
        RegistrationManager.serverUrl = server.getBaseUrl();
        // The device id the app sends with its licence requests (Robolectric's device has none).
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5ca1ab1e0ddba11");
        return server;
    }

    static void stop(RegistrationServer server) {
        server.stop();
        RegistrationManager.serverUrl = DEFAULT_URL;
    }
}
