/*
 * Base for local binder objects that hand themselves out as their own IBinder through asBinder.
 */
package app.ads.identifier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Local side of a binder interface: the object is its own binder.
 */
public abstract class BinderStubBase extends Binder implements IInterface {
   public IBinder asBinder() {
      return this;
   }
}
