/*
 * Declares the remote voice-add service interface and its client side. asInterface returns the
 * local implementation when the binder lives in this process, and otherwise a proxy that marshals
 * each call into a Parcel and sends it with a blocking transact. Each proxy method writes the
 * interface token and then its arguments in a fixed order, sends its transaction code, rethrows
 * any exception the remote wrote into the reply, and recycles both parcels in finally.
 */
package voice.add;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import elviro.ipc.ParcelStringWriter;

import java.util.Map;

public interface VoiceAddService extends IInterface {
    public void initEngine(Map params, ResultListenerAdapter listener) throws RemoteException;

    public void destroyEngine() throws RemoteException;

    public void startDetector(String detectorName, float[] audio, DetectorListenerAdapter listener)
            throws RemoteException;

    /**
     * Takes a Bundle of settings instead of a name and an audio array; the proxy writes a leading
     * int that says whether a bundle follows.
     */
    public void startWithParams(Bundle bundle, DetectorListenerAdapter listener)
            throws RemoteException;

    public void stopDetector(String detectorName) throws RemoteException;

    abstract class VoiceAddServiceStub extends Binder implements VoiceAddService {
        /**
         * 方法标识符ID
         */
        public static final int TRANSACTION_initEngine =
                (IBinder.FIRST_CALL_TRANSACTION + 0);

        public static final int TRANSACTION_destroyEngine =
                (IBinder.FIRST_CALL_TRANSACTION + 3);

        public static final int TRANSACTION_startDetector =
                (IBinder.FIRST_CALL_TRANSACTION + 1);

        public static final int TRANSACTION_stopDetector =
                (IBinder.FIRST_CALL_TRANSACTION + 2);

        public static final int TRANSACTION_startWithParams =
                (IBinder.FIRST_CALL_TRANSACTION + 4);

        /**
         * transact失败时的默认值
         */
        public static final int DEFAULT_CODE = 0;

        /**
         * 将不同对象转换成不同的接口
         *
         * @param iBinder iBinder
         * @return 满足指定接口规范的类
         */
        public static VoiceAddService asInterface(IBinder iBinder) {
            // A null binder gives a null service. VoiceAddEngine calls a method on the result
            // right away, so a null here ends in the NullPointerException it catches.
            if ((iBinder == null)) {
                return null;
            }
            // A binder backed by an in-process stub registered under this descriptor is returned
            // directly, so its calls skip parceling.
            IInterface iInterface =
                    iBinder.queryLocalInterface("com.hihonor.voicekit.voiceadd.service.IVoiceAdd");
            if (((iInterface != null)
                    && (iInterface instanceof VoiceAddService))) {
                return ((VoiceAddService) iInterface);
            }
            // Any other binder is wrapped in a proxy that sends every call through transact.
            return new VoiceAddServiceProxy(iBinder);
        }

        final public static class VoiceAddServiceProxy implements VoiceAddService {
            /**
             * 远端binder
             */
            public IBinder remote;

            /**
             * 初始化对象
             *
             * @param remote 对象
             */
            public VoiceAddServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            /**
             * asBinder
             */
            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * 初始化接口
             */
            @Override
            public void initEngine(Map params, ResultListenerAdapter listener)
                    throws RemoteException {
                // Both parcels come from the platform's pool and are returned in finally, even
                // when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.voicekit.voiceadd.service.IVoiceAdd");
                    // -1 marks a null map so the reader can tell null from empty: an empty map
                    // writes 0 and no entries, and a map with 2 entries writes 2 followed by those
                    // two entries.
                    if (params == null) {
                        _data.writeInt((-1));
                    } else {
                        int nsize = params.size();
                        _data.writeInt(nsize);
                        // Entries follow the count and are written by ParcelStringWriter in the
                        // map's iteration order.
                        params.forEach(new ParcelStringWriter(_data, 6));
                    }
                    // The adapter is sent as a binder so the remote engine can call back into this
                    // process; null is written as a null binder.
                    _data.writeStrongBinder((listener == null) ? null : (listener));
                    // Flag 0 makes this a two-way call that blocks until the remote side returns.
                    boolean _status = this.remote.transact(TRANSACTION_initEngine, _data, _reply, 0);
                    if (!_status && DEFAULT_CODE != 0) {
                    }
                    // Rethrows an exception the remote side wrote into the reply; on success it
                    // consumes the no-exception marker.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * 销毁引擎接口
             */
            @Override
            public void destroyEngine() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.voicekit.voiceadd.service.IVoiceAdd");
                    // Only the token is sent, because destroy takes no arguments.
                    boolean _status = this.remote.transact(TRANSACTION_destroyEngine, _data,
                            _reply, 0);
                    if (!_status && DEFAULT_CODE != 0) {
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * 开启检测接口
             */
            @Override
            public void startDetector(String detectorName, float[] audio,
                                      DetectorListenerAdapter listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.voicekit.voiceadd.service.IVoiceAdd");
                    // Name, audio, then listener: the remote side reads them in this order.
                    _data.writeString(detectorName);
                    // The whole float array is copied into the parcel, so its length adds directly
                    // to the size of the transaction.
                    _data.writeFloatArray(audio);
                    _data.writeStrongBinder(listener);
                    boolean _status = this.remote.transact(TRANSACTION_startDetector, _data, _reply,
                            0);
                    if (!_status && DEFAULT_CODE != 0) {
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * 终止检测接口
             */
            @Override
            public void stopDetector(String detectorName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.voicekit.voiceadd.service.IVoiceAdd");
                    // The name alone identifies which detector to stop.
                    _data.writeString(detectorName);
                    boolean _status = this.remote.transact(TRANSACTION_stopDetector, _data, _reply,
                            0);
                    if (!_status && DEFAULT_CODE != 0) {
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * 带参配置开启检测接口
             *
             * @param bundle 配置参数
             * @param listener 检测回调
             * @throws RemoteException 远程调用异常
             */
            @Override
            public void startWithParams(Bundle bundle, DetectorListenerAdapter listener)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.voicekit.voiceadd.service.IVoiceAdd");
                    // Writes 1 followed by the bundle's contents, or only 0 for null, so the
                    // reader knows whether a bundle follows.
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Written after the bundle; a null listener is sent as a null binder.
                    _data.writeStrongBinder(listener);
                    boolean _status = this.remote.transact(TRANSACTION_startWithParams, _data, _reply,
                            0);
                    if (!_status && DEFAULT_CODE != 0) {
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
