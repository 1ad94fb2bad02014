/*
 * Checks that LooperThread.post, called from three threads before the worker has its handler,
 * returns for every caller once the worker goes on. A latch holds back the worker's run() until
 * all callers are likely waiting.
 */
package valritro.blocker.utilities;

import static org.junit.Assert.assertFalse;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's worker threads (UiUtils.uiLooper, scanLooper) take posts before their handler exists. */
@RunWith(RobolectricTestRunner.class)
public class LooperThreadTest {

    @Test
    public void everyCallerWaitingForTheHandlerGoesOnOnceItExists() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        LooperThread worker = new LooperThread("slow start") {
            @Override
            public void run() {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    // An interrupt ends the thread without ever running LooperThread.run().
                    return;
                }
                super.run();
            }
        };
        Thread[] callers = new Thread[3];
        for (int i = 0; i < callers.length; i++) {
            callers[i] = new Thread(() -> worker.post(() -> { }));
            callers[i].start();
        }
        Thread.sleep(200); // all three wait for the handler
        release.countDown();
        for (Thread caller : callers) {
            // join waits at most five seconds, so a stuck caller fails the assertion instead of
            // hanging the run.
            caller.join(5000);
            assertFalse("a caller still waits", caller.isAlive());
        }
        worker.handler.getLooper().quit();
    }
}
