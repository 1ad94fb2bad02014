/*
 * Declares three binder calls: read the advertising ID, read the limit-ad-tracking flag, and set
 * that flag.
 */
package app.ads.identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {
    String getAdvertisingId() throws RemoteException;

    boolean isLimitAdTrackingEnabled() throws RemoteException;

    boolean setAdTrackingLimited(boolean value) throws RemoteException;
}
