/*
 * Carries a result callback across processes. Writing it to a parcel sends a binder, and the side
 * that reads the parcel wraps a proxy to that binder. A send on the reading side then reaches
 * ReceiverStub in the writing process, which calls onResult directly or posts it to the handler.
 */
package app.ipc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import android.support.v4.os.IResultReceiver;

public class RemoteResult implements Parcelable {
    final Handler handler;
    final boolean oneWay;
    IResultReceiver callback;

    /**
     * A parcel-built instance has no handler and wraps the incoming binder, so writing it again
     * forwards that same remote binder instead of creating a stub.
     */
    RemoteResult(Parcel in) {
        this.oneWay = false;
        this.handler = null;
        this.callback = IResultReceiver.Stub.asInterface(in.readStrongBinder());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Synchronized so that two concurrent writes cannot each create a separate stub.
        synchronized (this) {
            // The binder stub is created on first write and reused afterwards
            if (this.callback == null) {
                this.callback = new ReceiverStub();
            }
            dest.writeStrongBinder(this.callback.asBinder());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    protected void onResult(int resultCode, Bundle resultData) {
    }

    class DeliveryTask implements Runnable {
        final int resultCode;
        final Bundle resultData;

        DeliveryTask(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            RemoteResult.this.onResult(this.resultCode, this.resultData);
        }
    }

    class ReceiverStub extends IResultReceiver.Stub {
        ReceiverStub() {
        }

        @Override
        public void send(int resultCode, Bundle resultData) {
            Handler handler = RemoteResult.this.handler;
            // With a handler, the result reaches onResult on that handler's thread through
            // DeliveryTask; without one, onResult runs on whichever thread called send.
            if (handler != null) {
                handler.post(new DeliveryTask(resultCode, resultData));
            } else {
                RemoteResult.this.onResult(resultCode, resultData);
            }
        }
    }

    public static final Parcelable.Creator<RemoteResult> CREATOR = new Parcelable.Creator<RemoteResult>() {
        @Override
        public RemoteResult createFromParcel(Parcel in) {
            return new RemoteResult(in);
        }

        @Override
        public RemoteResult[] newArray(int size) {
            return new RemoteResult[size];
        }
    };
}
