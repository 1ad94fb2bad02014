/*
 * Wraps a remote session that holds a service handle, a callback, a component name and an optional
 * session PendingIntent. Requests are forwarded with extras that carry that PendingIntent under
 * the Custom Tabs session id key. The caller's extras are copied into a new Bundle first, so the
 * caller's own Bundle is not modified. sendCommand serializes its remote calls on a private lock.
 */
package customtabs;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public final class SessionWrapper {
    private final Object lock = new Object();
    private final PendingIntent sessionId;
    private final ComponentName componentName;
    private final b.b_2 service;
    private final b.a_2 callback;
    SessionWrapper(b.b_2 service, b.a_2 callback, ComponentName componentName, PendingIntent sessionId) {
        this.service = service;
        this.callback = callback;
        this.componentName = componentName;
        this.sessionId = sessionId;
    }
    private void putSessionId(Bundle extras) {
        if (sessionId != null) {
            extras.putParcelable("android.support.customtabs.extra.SESSION_ID", sessionId);
        }
    }
    private Bundle buildExtras(Bundle extras) {
        Bundle extrasOut = new Bundle();
        if (extras != null) {
            extrasOut.putAll(extras);
        }
        putSessionId(extrasOut);
        return extrasOut;
    }
    IBinder getBinder() {
        return callback.asBinder();
    }
    ComponentName getComponentName() {
        return componentName;
    }
    PendingIntent getSessionId() {
        return sessionId;
    }
    /**
     * Returns the int from service.I1, or -2 when that call throws a RemoteException.
     */
    public int sendCommand(String commandName, Bundle args) {
        Bundle extras = buildExtras(args);
        synchronized (lock) {
            try {
                return service.I1(callback, commandName, extras);
            } catch (RemoteException e) {
                // Remote call failed
                return -2;
            }
        }
    }
    /**
     * With a session id, the call goes to r1 with extras that hold only that id; without one, it
     * goes to Q0 with no extras. A RemoteException gives false.
     */
    public boolean mayLaunchUrl(Uri url) {
        try {
            Bundle extras = null;
            if (sessionId != null) {
                extras = buildExtras(null);
                return service.r1(callback, url, extras);
            }

            return service.Q0(callback, url);
        } catch (RemoteException e) {
            return false;
        }
    }
}
