/*
 * Posts Google API availability checks through a handler. A message with what == 1 rechecks
 * availability with the application context and shows an error notification only when the result
 * is user-resolvable. Any other message code is logged and ignored.
 */
package app.google.common;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import base.BaseHandler;

final class ApiAvailabilityHandler extends BaseHandler {
    final ApiAvailability availability;
    private final Context context;

    public ApiAvailabilityHandler(ApiAvailability availability, Context ctx) {
        // Binds to the constructing thread's looper if it has one; otherwise it falls back to the
        // main looper, so construction never fails on a looper-less thread.
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        this.availability = availability;
        // Keeps the application context so the handler does not hold an activity alive while
        // messages are queued.
        this.context = ctx.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message msg) {
        int opcode = msg.what;
        // Only opcode 1 is handled; everything else returns after a warning.
        if (opcode != 1) {
            Log.w("GoogleApiAvailability", "Don't know how to handle this message: " + opcode);
            return;
        }
        ApiAvailability availabilityVal = this.availability;
        int res = availabilityVal.checkAvailability(this.context);
        // A successful or non-resolvable result produces no notification.
        if (availabilityVal.isUserResolvableError(res)) {
            this.availability.showErrorNotification(this.context, res);
        }
    }
}
