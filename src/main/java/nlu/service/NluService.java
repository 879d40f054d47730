/*
 * Proxy wraps the remote binder and turns each executeService call into one blocking transaction.
 * It writes the arguments into a pooled Parcel, waits for the reply, rethrows any exception the
 * service reported, then returns the result string. Both parcels are recycled whatever happens.
 */
package nlu.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;

import nlu.callback.CallbackAdapter2;

/**
 * Client side of the central-control NLU binder ("central_control_nlu_binder", descriptor
 * com.hihonor.voicekit.ccnlu.service.INLUService). One call, executeService, under
 * Stub.TRANSACTION_CODE: interface token, service name, params, caller package, the map, then the
 * result callback's binder; the reply is the result string.
 */
public interface NluService extends IInterface {
    String executeService(String serviceName, String params, String pkgName, HashMap map,
            CallbackAdapter2 callback) throws RemoteException;

    abstract class Stub {
        public static final String DESCRIPTOR = "com.hihonor.voicekit.ccnlu.service.INLUService";

        public static final int TRANSACTION_CODE = 1;

        public static final class Proxy implements NluService {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String executeService(String serviceName, String params, String pkgName, HashMap map,
                    CallbackAdapter2 callback) throws RemoteException {
                // Parcels come from a shared pool, so both must be given back in the finally
                // block, even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The service reads these values in this exact order, so reordering or adding
                    // a write breaks the call.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(serviceName);
                    data.writeString(params);
                    data.writeString(pkgName);
                    data.writeMap(map);
                    // A null callback is sent as a null binder, so the service gets no callback to
                    // report to.
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    // Flags 0 makes the call synchronous: this thread blocks until the service
                    // replies.
                    remote.transact(TRANSACTION_CODE, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply before the result
                    // string is read.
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
