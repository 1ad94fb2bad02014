/*
 * Checks that launching TransparentActivity through its full Robolectric lifecycle asks the system
 * to start AppInstalledService, which is read back from the first start request recorded by the
 * shadow application.
 */
package valritro.blocker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import valritro.blocker.realtime.AppInstalledService;

@RunWith(RobolectricTestRunner.class)
public class TransparentActivityTest {
    @Before
    public void newProcess() {
        TestApp.freshProcess();
    }

    @Test
    public void openingItStartsTheProtectionService() {
        // setup() runs create, start, resume and the first layout, so a start request issued in
        // any of those callbacks is seen.
        Robolectric.buildActivity(TransparentActivity.class).setup();
        assertEquals(AppInstalledService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());
    }
}
