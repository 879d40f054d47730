package voiceservice;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

import app.voice.service.CallbackBridge;
import elviro.ipc.ParcelStringWriter;

/**
 * Client side of the voice service binder ("voiceservice_binder"). Only init and destroy are
 * used. The tree names no descriptor or transaction codes for it, so these are this client's own:
 * init 1, destroy 2. A stand-in service must use the same. The map goes as its size (-1 for null)
 * followed by key and value strings, as the other voice-engine proxies write it.
 */
public interface IVoiceService extends IInterface {
    void init(Map params, CallbackBridge callback) throws RemoteException;

    void destroy() throws RemoteException;

    abstract class Stub {
        public static final String DESCRIPTOR = "com.hihonor.voicekit.voiceservice.remote.IVoiceService";

        /**
         * A binder from this process is used directly; any other goes through a Proxy. A null
         * binder gives null.
         */
        public static IVoiceService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface local = iBinder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IVoiceService) {
                return (IVoiceService) local;
            }
            return new Proxy(iBinder);
        }

        public static final class Proxy implements IVoiceService {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void init(Map params, CallbackBridge callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (params == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(params.size());
                        params.forEach(new ParcelStringWriter(data, 0));
                    }
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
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
        }
    }
}
