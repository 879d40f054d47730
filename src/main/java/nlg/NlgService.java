/*
 * Binder interface for the remote NLG service with two calls, executeText and executeWithFile,
 * each returning the service's string result. Stub.Proxy2 implements both on the client side. It
 * writes the interface token and arguments into a Parcel and sends it through the remote IBinder
 * with transaction code 1 or 2. It then rethrows any remote exception and reads the result string.
 * Both parcels are recycled in finally blocks, so they go back to the pool even when the call
 * throws.
 */
package nlg;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.util.HashMap;

/**
 * NLG service interface.
 *
 */
public interface NlgService extends IInterface {
    /**
     * NLG interface.
     *
     * @param action action
     * @param path   path
     * @param caller caller
     * @param parameters parameters
     * @param listener listener
     * @return String
     * @exception RemoteException RemoteException
     */
    String executeText(
            java.lang.String action,
            java.lang.String path,
            java.lang.String caller,
            java.util.HashMap parameters,
            NlgResultListener listener
    ) throws RemoteException;

    /**
     * Execute with file.
     *
     * @param NlgAction NlgAction
     * @param fd file
     * @param caller caller
     * @param parameters parameters
     * @param listener listener
     * @return string
     * @exception RemoteException RemoteException
     */
    String executeWithFile(
            java.lang.String NlgAction,
            ParcelFileDescriptor fd,
            java.lang.String caller,
            java.util.HashMap parameters,
            NlgResultListener listener
    ) throws RemoteException;

    /**
     * Local interface Stub, implementation class proxy.
     *
     */
    abstract class Stub extends Binder implements NlgService {
        public static final int DEFAULT_CODE;

        static {
            DEFAULT_CODE = 0;
        }

        /**
         * Proxy to the remote NLG service.
         */
        public static final class Proxy2 implements NlgService {
            /**
             * Binder of the service process; every proxy call transacts on it, and asBinder
             * returns it.
             */
            public IBinder remote;

            /**
             * Proxy construct.
             *
             * @param remote remote service
             */
            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * The parameter names differ from the interface. By position they are action, path,
             * caller, parameter map and listener, and they go into the parcel in that order, which
             * the service must read back identically.
             */
            @Override
            public String executeText(
                    String path,
                    String caller,
                    String parameters,
                    HashMap inputData,
                    NlgResultListener listener
            ) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.nlg.service.INLGService");
                    data.writeString(path);
                    data.writeString(caller);
                    data.writeString(parameters);
                    data.writeMap(inputData);
                    // A null listener is sent as a null binder; otherwise the listener object
                    // itself is sent, since it is a Binder.
                    data.writeStrongBinder(listener == null ? null : listener);

                    if (!remote.transact(1, data, reply, 0)) {
                        int defaultCode = Stub.DEFAULT_CODE;
                    }

                    // readException comes first because it rethrows any exception the service
                    // wrote into the reply, before the result string is read.
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public String executeWithFile(
                    String path,
                    ParcelFileDescriptor inputPath,
                    String caller,
                    HashMap parameters,
                    NlgResultListener listener
            ) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.nlg.service.INLGService");
                    // The descriptor is preceded by a presence flag: 1 followed by the descriptor,
                    // or just 0, which is the usual AIDL encoding for a nullable parcelable.
                    data.writeString(path);

                    if (inputPath != null) {
                        data.writeInt(1);
                        inputPath.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Unlike executeText, the caller follows the descriptor and there is no path
                    // argument; this order must match what the service reads for code 2.
                    data.writeString(caller);
                    data.writeMap(parameters);
                    data.writeStrongBinder(listener == null ? null : listener);

                    if (!remote.transact(2, data, reply, 0)) {
                        int defaultCode = Stub.DEFAULT_CODE;
                    }

                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
}
