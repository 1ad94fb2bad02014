package app.ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BinderProxyBase implements IInterface {
   private final IBinder binder;
   private final String interfaceDescriptor;

   protected BinderProxyBase(IBinder binder, String descriptor) {
      this.binder = binder;
      this.interfaceDescriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
   }

   public final IBinder asBinder() {
      return this.binder;
   }

   protected final Parcel obtainRequestParcel() {
      Parcel data = Parcel.obtain();
      data.writeInterfaceToken(this.interfaceDescriptor);
      return data;
   }

   /**
    * data is always recycled. On success the caller owns reply and must recycle it. readException
    * rethrows an exception sent by the remote side. On a RemoteException or RuntimeException reply
    * is recycled before rethrowing.
    */
   protected final Parcel transact(int code, Parcel data) throws RemoteException {
      Parcel reply = Parcel.obtain();
      try {
         this.binder.transact(code, data, reply, 0);
         reply.readException();
      } catch (RemoteException | RuntimeException e) {
         reply.recycle();
         throw e;
      } finally {
         data.recycle();
      }
      return reply;
   }
}
