/*
 * Turns incoming success and error transactions into calls on the BaseEventCallback held by a
 * CheckStatusCallback subclass. Code 1 carries a string for onSuccess, and code 2 carries an int
 * code and a message for onError. The interface query returns the descriptor, and other codes go
 * to Binder.
 */
package app.dalvidex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import lannero.CheckStatusCallback;
import util.VoiceLog;

/**
 * Must be extended by CheckStatusCallback, since both event branches cast this to that type.
 */
public abstract class BaseEventListenerStub extends Binder implements IInterface {

    public BaseEventListenerStub() {
        attachInterface(this, "com.hihonor.voiceengine.base.interfaces.IBaseEventListener");
    }

    @Override  // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    @Override  // android.os.Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        String str = "com.hihonor.voiceengine.base.interfaces.IBaseEventListener";
        if (code != 1) {
            if (code == 2) {
                data.enforceInterface(str);
                int readInt = data.readInt();
                String readString = data.readString();
                CheckStatusCallback checkStatusCallback = (CheckStatusCallback) this;
                // With no listener, the error is neither logged nor delivered, yet the reply still
                // reports success.
                if (checkStatusCallback.listener != null) {
                    VoiceLog.error("BaseEventListenerAdapter", "onError ");
                    checkStatusCallback.listener.onError(readInt, readString);
                }
                reply.writeNoException();
                return true;
            }
            if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            }
            reply.writeString(str);
            return true;
        }
        data.enforceInterface(str);
        String readString = data.readString();
        BaseEventCallback eventCallback = ((CheckStatusCallback) this).listener;
        if (eventCallback != null) {
            eventCallback.onSuccess(readString);
        }
        reply.writeNoException();
        return true;
    }
}
