/*
 * Stand-in for the AI plugin engine SDK's com.hihonor.aipluginengine.pdk.pluginservice.IPluginService,
 * the client side of its plugin host binder, which can't be had here. Only the members the NLU
 * client calls: Stub.asInterface, getHostBinder and getSplitBinder. The transaction codes
 * (getHostBinder 1, getSplitBinder 2) are this stand-in's own.
 */
package com.hihonor.aipluginengine.pdk.pluginservice;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side binder interface: Stub.asInterface returns null for a null binder, the in-process
 * object when the binder is local, and otherwise a Proxy whose calls write the descriptor token,
 * transact synchronously and return a strong binder or rethrow the remote exception.
 */
public interface IPluginService extends IInterface {
    IBinder getHostBinder() throws RemoteException;

    IBinder getSplitBinder(int splitId) throws RemoteException;

    abstract class Stub {
        public static final String DESCRIPTOR = "com.hihonor.aipluginengine.pdk.pluginservice.IPluginService";

        public static IPluginService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface local = iBinder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPluginService) {
                return (IPluginService) local;
            }
            return new Proxy(iBinder);
        }

        public static final class Proxy implements IPluginService {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IBinder getHostBinder() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder getSplitBinder(int splitId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(splitId);
                    remote.transact(2, data, reply, 0);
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
