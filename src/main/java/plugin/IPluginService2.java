/*
 * Defines a Binder interface that returns the IBinder of a plugin named by its package.
 * Stub.asInterface hands back the same-process implementation when the binder has one for the
 * descriptor, and otherwise a Proxy. The Proxy marshals each call as a transaction: it writes the
 * interface token and package name, sends transaction 1, rethrows any exception the service wrote
 * into the reply, and then reads back a strong binder.
 */
package plugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPluginService2 extends IInterface 
{
    IBinder getPluginBinder(String pluginPackageName) throws RemoteException;    
    
    abstract class Stub extends Binder implements IPluginService2 {
        public static final int defaultCode = 0;

        public static IPluginService2 asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy.
            if (obj == null) return null;
            IInterface iface = obj.queryLocalInterface("com.hihonor.voicekit.IPluginService");
            if (iface != null && iface instanceof IPluginService2) {
                return (IPluginService2) iface;
            }
            return new Proxy(obj);
        }

        public static final class Proxy implements IPluginService2 {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder getPluginBinder(String pluginPkgName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.IPluginService");
                    data.writeString(pluginPkgName);
                    if (!remote.transact(1, data, reply, 0)) {
                        int code = Stub.defaultCode;
                    }
                    // Any exception the service recorded in the reply is rethrown here, before the
                    // binder is read.
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }
        }
    }
}
