/*
 * Binder interface that declares no methods of its own. Its nested Stub passes the descriptor
 * string to its base class constructor. asInterface returns null for a null binder, the in-process
 * object when one is registered under that descriptor, and a new proxy otherwise.
 */
package app.dynamic;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.common.zzb;

public interface ObjectWrapper extends IInterface {
   abstract class Stub extends zzb implements ObjectWrapper {
      public Stub() {
         super("com.google.android.gms.dynamic.IObjectWrapper");
      }

      public static ObjectWrapper asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            return localInterface instanceof ObjectWrapper ? (ObjectWrapper)localInterface : new ObjectWrapperProxy(binder);
         }
      }
   }
}
