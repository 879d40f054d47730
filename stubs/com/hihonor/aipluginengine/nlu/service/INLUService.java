/*
 * Stand-in for the AI plugin engine's com.hihonor.aipluginengine.nlu.service.INLUService, the
 * client side of its NLU plugin binder, which can't be had here. Only the members the NLU client
 * calls: Stub.asInterface and executeNluService (transaction code 1, this stand-in's own; the map
 * goes with Parcel.writeMap).
 */
package com.hihonor.aipluginengine.nlu.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;

public interface INLUService extends IInterface {
    String executeNluService(String action, String body, String caller, HashMap params) throws RemoteException;

    abstract class Stub {
        public static final String DESCRIPTOR = "com.hihonor.aipluginengine.nlu.service.INLUService";

        public static INLUService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface local = iBinder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof INLUService) {
                return (INLUService) local;
            }
            return new Proxy(iBinder);
        }

        public static final class Proxy implements INLUService {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String executeNluService(String action, String body, String caller, HashMap params)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(action);
                    data.writeString(body);
                    data.writeString(caller);
                    data.writeMap(params);
                    remote.transact(1, data, reply, 0);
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
