/*
 * Client for the dialog-manager service. Stub.asInterface wraps a binder, and each Proxy call
 * writes the interface token and its arguments into a pooled Parcel, transacts with its code,
 * rethrows any exception the service wrote, then reads the result. Listener arguments travel as
 * binders that the service calls back on.
 */
package dmservice;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import dialog.engine.DialogListenerBinder;
import dialog.engine.DialogStreamListenerAdapter;

/**
 * Client side of the dialog-manager binder ("intention_agent_binder"). The tree names no
 * descriptor or transaction codes for it, so these are this client's own: init 1, destroy 2,
 * doDialog 3, doDialogStream 4. A stand-in service must use the same.
 */
public interface IDialogInterface extends IInterface {
    void init(DialogListenerBinder dialogListener) throws RemoteException;

    void destroy() throws RemoteException;

    String doDialog(String data) throws RemoteException;

    String doDialogStream(String data, DialogStreamListenerAdapter listener) throws RemoteException;

    /**
     * Stub does not extend Binder, so it cannot serve calls; it only turns an IBinder into an
     * IDialogInterface.
     */
    abstract class Stub {
        public static final String DESCRIPTOR = "com.hihonor.voicekit.dm.service.IDialogInterface";

        /**
         * A binder from this process is used directly; any other goes through a Proxy. A null
         * binder gives null.
         */
        public static IDialogInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface local = iBinder.queryLocalInterface(DESCRIPTOR);
            // A local object attached under this descriptor that is not an IDialogInterface fails
            // this check and ends up wrapped in a Proxy.
            if (local instanceof IDialogInterface) {
                return (IDialogInterface) local;
            }
            return new Proxy(iBinder);
        }

        public static final class Proxy implements IDialogInterface {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void init(DialogListenerBinder dialogListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is written as a null binder rather than skipped, so the
                    // service reads the same slot either way.
                    data.writeStrongBinder(dialogListener == null ? null : dialogListener.asBinder());
                    // Flags 0 makes the call synchronous: it blocks until the service replies, and
                    // only then is there a reply to read.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycled in finally, so both Parcels go back to the pool even when transact
                    // or readException throws; neither may be used afterward.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void destroy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String doDialog(String content) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(content);
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                    // The string is read only after readException, because the reply starts with
                    // the exception header.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String doDialogStream(String content, DialogStreamListenerAdapter listener)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(content);
                    // The listener's binder is written after the content string, and the service
                    // must read them in that order.
                    data.writeStrongBinder(listener == null ? null : listener.asBinder());
                    remote.transact(4, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
