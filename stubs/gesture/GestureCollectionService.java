// Stand-in for the maker's binder interface com.hihonor.android.app.IGestureCollectionService,
// served by the collect center's float-ball service and the note app's collection service (other
// apps, not on this machine). A test can serve a local Stub; the Proxy marshals the two calls in
// the usual AIDL way (interface token, call code in declaration order, a map in the reply).
package gesture;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Map;

public interface GestureCollectionService extends IInterface {
    String DESCRIPTOR = "com.hihonor.android.app.IGestureCollectionService";

    Map<String, ArrayList<String>> getVideoNoteConfig() throws RemoteException;

    Map<String, Integer> getCollectionConfig() throws RemoteException;

    /**
     * Unlike AIDL-generated stubs, this Stub has no asInterface, so a caller wraps a binder in
     * Proxy itself. Proxy then marshals every call through transact, even when the binder is a
     * local Stub in the same process.
     */
    abstract class Stub extends Binder implements GestureCollectionService {
        static final int TRANSACTION_getVideoNoteConfig = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getCollectionConfig = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_getVideoNoteConfig || code == TRANSACTION_getCollectionConfig) {
                data.enforceInterface(DESCRIPTOR);
                Map<String, ?> result = code == TRANSACTION_getVideoNoteConfig ? getVideoNoteConfig() : getCollectionConfig();
                reply.writeNoException();
                reply.writeMap(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements GestureCollectionService {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @SuppressWarnings("unchecked")
            private <T> T call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return (T) reply.readHashMap(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Map<String, ArrayList<String>> getVideoNoteConfig() throws RemoteException {
                return call(TRANSACTION_getVideoNoteConfig);
            }

            @Override
            public Map<String, Integer> getCollectionConfig() throws RemoteException {
                return call(TRANSACTION_getCollectionConfig);
            }
        }
    }
}
