/*
 * Checks the start screen's licence check and installation registration against a local
 * RegistrationServer, whose request log shows which calls the app made and in what order. Before
 * each test the code AAAAA-BBBBB-CCCCC-DDDDD is stored with OPTION_ACTIVATED, so every launch
 * begins as an activated app that must confirm its code. One test covers a code the server does
 * not register and a repeat launch; the other covers no server and a 404 answer.
 */
package verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.permission.PermissionFragment;
import app.ui.registration.RegistrationFragment;
import options.ModeConstants;
import valritro.blocker.MainActivity;
import valritro.blocker.PSApplication;
import valritro.blocker.TestApp;
import valritro.blocker.app.BuildFlags;
import valritro.blocker.app.ViewResources;
import valritro.blocker.stub.RegistrationServer;

/** The start screen against the stand-in registration server. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * The check's exact request line, built from the stored code and the ANDROID_ID that StandIn
     * writes.
     */
    private static final String IS_REGISTERED = "GET /api1/Key/isregistered/13000/AAAAA-BBBBB-CCCCC-DDDDD/5ca1ab1e0ddba11/3";
    private static final String INSTALL_STATS = "POST /api1/Configuration/installstats";

    private RegistrationServer server;

    @Before
    public void startStandIn() throws Exception {
        TestApp.freshProcess();
        server = StandIn.start();
        TestApp.prefs().edit().putString("active_code", "AAAAA-BBBBB-CCCCC-DDDDD")
                .putInt("current_active_option", ModeConstants.OPTION_ACTIVATED).commit();
    }

    @After
    public void stopStandIn() {
        StandIn.stop(server);
    }

    @Test
    public void unregisteredCodeFallsBackToTrialAndInstallationIsRegisteredOnce() {
        MainActivity activity = TestApp.launch();
        assertTrue(TestApp.currentScreen(activity) instanceof RegistrationFragment);
        TestApp.runUntil(() -> TestApp.currentScreen(activity) instanceof PermissionFragment);
        // The server did not register the code, so the stored activated option no longer makes the
        // app pro.
        assertFalse(PSApplication.isAppPro());
        assertTrue(BuildFlags.debugBuild);
        assertEquals(View.VISIBLE, activity.getAdView().getVisibility());
        ListView drawer = activity.findViewById(ViewResources.drawerList);
        assertEquals(8, drawer.getAdapter().getCount()); // activation code and subscription are back
        assertTrue(TestApp.prefs().getBoolean("is_app_registered", false));
        assertEquals(Arrays.asList(IS_REGISTERED, INSTALL_STATS), server.getRequests());

        MainActivity next = TestApp.launch();
        TestApp.runUntil(() -> TestApp.currentScreen(next) instanceof PermissionFragment);
        // The second launch repeats only the check; install stats is not posted again once
        // is_app_registered is true.
        assertEquals(Arrays.asList(IS_REGISTERED, INSTALL_STATS, IS_REGISTERED), server.getRequests());
    }

    @Test
    public void anHttpErrorOrNoServerIsAFailedRegistrationThatClosesTheApp() throws Exception {
        server.stop(); // the setting still points at the stand-in's port, now closed

        MainActivity activity = TestApp.launch();
        TestApp.runUntil(activity::isFinishing);
        assertTrue(TestApp.currentScreen(activity) instanceof RegistrationFragment);
        // The default of true means this passes only when false is actually stored.
        assertFalse(TestApp.prefs().getBoolean("is_app_registered", true));
        // A check that could not reach the server is no refusal: the stored option stays.
        assertTrue(PSApplication.isAppPro());

        // Reassigning server lets @After stop this new one; StandIn.start also resets serverUrl,
        // which the next line overrides.
        server = StandIn.start();
        RegistrationManager.serverUrl = server.getBaseUrl() + "missing/"; // registration answers 404
        MainActivity answered404 = TestApp.launch();
        TestApp.runUntil(answered404::isFinishing);
        assertFalse(TestApp.prefs().getBoolean("is_app_registered", true));
    }
}
