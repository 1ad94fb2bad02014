/*
 * Holds one shared Otto event bus that accepts calls from any thread.
 */
package valritro.blocker.app;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public abstract class EventBusHolder {

    public static final Bus bus = new Bus(ThreadEnforcer.ANY);

}
