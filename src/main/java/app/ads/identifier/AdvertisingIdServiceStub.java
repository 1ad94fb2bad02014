/*
 * Turns an IBinder into an AdvertisingIdService. A null binder gives null, and a binder with a
 * local implementation in this process returns that object directly. Any other binder is wrapped
 * in a new proxy.
 */
package app.ads.identifier;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdvertisingIdServiceStub extends BinderStubBase implements AdvertisingIdService {
   public static AdvertisingIdService asInterface(IBinder binder) {
      if (binder == null) {
         return null;
      } else {
         IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
         return localInterface instanceof AdvertisingIdService ? (AdvertisingIdService)localInterface : new AdvertisingIdServiceProxy(binder);
      }
   }
}
