/*
 * Stand-in for the AI plugin engine SDK's com.hihonor.aipluginengine.pdk.central.ICoreService, the
 * client side of its host core service binder, which can't be had here. Only the members the NLU
 * client calls: Stub.asInterface and getSplitBinder (transaction code 1, this stand-in's own).
 */
package com.hihonor.aipluginengine.pdk.central;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICoreService extends IInterface {
    IBinder getSplitBinder(int splitId) throws RemoteException;

    abstract class Stub {
        public static final String DESCRIPTOR = "com.hihonor.aipluginengine.pdk.central.ICoreService";

        public static ICoreService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface local = iBinder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICoreService) {
                return (ICoreService) local;
            }
            return new Proxy(iBinder);
        }

        public static final class Proxy implements ICoreService {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IBinder getSplitBinder(int splitId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(splitId);
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
