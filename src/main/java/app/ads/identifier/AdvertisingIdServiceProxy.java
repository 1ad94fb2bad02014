/*
 * Client side of the advertising ID binder interface. Each method gets a request parcel carrying
 * the interface token from the base class. It sends the parcel through the base class's transact
 * with a fixed code, reads one value from the reply, then recycles the reply.
 */
package app.ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdServiceProxy extends BinderProxyBase implements AdvertisingIdService {
   AdvertisingIdServiceProxy(IBinder binder) {
      super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
   }

   public final String getAdvertisingId() throws RemoteException {
      // transact hands back a reply this method owns, so it must recycle the reply after reading
      // the string.
      Parcel reply = super.transact(1, super.obtainRequestParcel());
      String id = reply.readString();
      reply.recycle();
      return id;
   }

   public final boolean isLimitAdTrackingEnabled() throws RemoteException {
      Parcel reply = super.transact(6, super.obtainRequestParcel());
      boolean result = ParcelUtils.readBoolean(reply);
      reply.recycle();
      return result;
   }

   public final boolean setAdTrackingLimited(boolean value) throws RemoteException {
      Parcel data = super.obtainRequestParcel();
      // The flag goes after the interface token, so it is the call's only argument.
      ParcelUtils.writeBoolean(data, value);
      Parcel reply = super.transact(2, data);
      boolean result = ParcelUtils.readBoolean(reply);
      reply.recycle();
      return result;
   }
}
