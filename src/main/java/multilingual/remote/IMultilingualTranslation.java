/*
 * The Proxy turns each method into one synchronous transaction with the remote translation
 * service. Every method goes through call: the interface token, the optional Bundle, any extras
 * for that method, and then a fixed code. init is the only call that hands the service a binder to
 * call back on.
 */
package multilingual.remote;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.service.client.CallbackStub;

/**
 * Client side of the offline multilingual translation binder ("lsm_binder"). The tree names the
 * descriptor but no transaction codes, so these are this client's own: init 1, start 2, write 3,
 * stop 4, cancel 5, update 6, destroy 7. A stand-in service must use the same. Bundles are sent
 * with a presence flag (0 for null), as the listener stub reads its Parcelables.
 */
public interface IMultilingualTranslation extends IInterface {
    void init(Bundle params, CallbackStub listener) throws RemoteException;

    void start(Bundle params) throws RemoteException;

    void write(Bundle params, byte[] audioData) throws RemoteException;

    void stop(Bundle params) throws RemoteException;

    void cancel(Bundle params) throws RemoteException;

    void update(Bundle params) throws RemoteException;

    void destroy(Bundle params) throws RemoteException;

    /**
     * Only the descriptor and the calling side live here; there is no receiving side, so this
     * process can call the service but not serve it.
     */
    abstract class Stub {
        public static final String DESCRIPTOR =
                "com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslation";

        public static final class Proxy implements IMultilingualTranslation {
            public IBinder remote;

            /**
             * Keeps the binder unchecked; asBinder returns this same object.
             */
            public Proxy(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private static void writeBundle(Parcel data, Bundle params) {
                // For example, a null Bundle writes just 0, while a Bundle writes 1 and then its
                // own parcel form, so the reader must check the flag first.
                if (params != null) {
                    data.writeInt(1);
                    params.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }

            /**
             * Sends one call: interface token, the Bundle, then the extras the caller wrote.
             */
            private void call(int code, Bundle params, Extra extra) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The order is token, Bundle flag, then extras, and the receiving side must
                    // read in the same order.
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, params);
                    if (extra != null) {
                        extra.write(data);
                    }
                    // Flags 0 make the call block until the service replies; a RemoteException
                    // from a dead binder reaches the caller.
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception that the service wrote into the reply, so remote
                    // failures show up here.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Lets a method add its own arguments after the Bundle without repeating the parcel
             * handling.
             */
            private interface Extra {
                void write(Parcel data);
            }

            @Override
            public void init(Bundle params, CallbackStub listener) throws RemoteException {
                // The listener crosses as a binder object so the service can call back into this
                // process; a null listener sends a null binder.
                call(1, params, data -> data.writeStrongBinder(listener == null ? null : listener.asBinder()));
            }

            @Override
            public void start(Bundle params) throws RemoteException {
                call(2, params, null);
            }

            @Override
            public void write(Bundle params, byte[] audioData) throws RemoteException {
                // writeByteArray writes the length and then the bytes; a null array goes as length
                // -1.
                call(3, params, data -> data.writeByteArray(audioData));
            }

            @Override
            public void stop(Bundle params) throws RemoteException {
                call(4, params, null);
            }

            @Override
            public void cancel(Bundle params) throws RemoteException {
                call(5, params, null);
            }

            @Override
            public void update(Bundle params) throws RemoteException {
                call(6, params, null);
            }

            @Override
            public void destroy(Bundle params) throws RemoteException {
                // Like start, stop, cancel and update, this sends only the token and the Bundle
                // and differs only in its code.
                call(7, params, null);
            }
        }
    }
}
