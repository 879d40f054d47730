package nlu.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder that the central-control NLU service streams one request's result to, forwarded to a
 * callback that may be null (then every event is dropped). Codes: 1 onStart, 2 onPartialResult
 * (String), 3 onEnd, 4 onError (int, then message). The tree names no descriptor or codes for this
 * listener, so these are this client's own; a stand-in service must use the same.
 */
public final class CallbackAdapter2 extends Binder implements IInterface {
    public static final String DESCRIPTOR = "com.hihonor.voicekit.ccnlu.service.INLUResultCallback";

    public final NluResultCallback callback;

    public CallbackAdapter2(NluResultCallback callback) {
        this.callback = callback;
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                data.enforceInterface(DESCRIPTOR);
                if (callback != null) {
                    callback.onStart();
                }
                reply.writeNoException();
                return true;
            case 2: {
                data.enforceInterface(DESCRIPTOR);
                String partialResult = data.readString();
                if (callback != null) {
                    callback.onPartialResult(partialResult);
                }
                reply.writeNoException();
                return true;
            }
            case 3:
                data.enforceInterface(DESCRIPTOR);
                if (callback != null) {
                    callback.onEnd();
                }
                reply.writeNoException();
                return true;
            case 4: {
                data.enforceInterface(DESCRIPTOR);
                int errorCode = data.readInt();
                String msg = data.readString();
                if (callback != null) {
                    callback.onError(errorCode, msg);
                }
                reply.writeNoException();
                return true;
            }
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
