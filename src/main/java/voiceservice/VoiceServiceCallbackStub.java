/*
 * Turns incoming Binder calls into calls on the VoiceListener held by the CallbackBridge subclass.
 * Attaching the descriptor at construction lets a caller in the same process get this object back
 * instead of a proxy. onTransact checks the descriptor, reads the arguments in the order they were
 * written, calls the listener if one is set, and always replies without an exception.
 */
package voiceservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.voice.service.CallbackBridge;
import voice.VoiceListener;

/**
 * Receives the voice service's init result over Binder: code 1 is inited, code 2 an error
 * carrying an int and then a message. Subclasses must be CallbackBridge, since both codes cast to
 * it.
 */
public abstract class VoiceServiceCallbackStub extends Binder implements IInterface {
    private static final String DESCRIPTOR = "com.hihonor.voicekit.voiceservice.remote.IVoiceServiceCallback";

    public VoiceServiceCallbackStub() {
        // Registers this object under the descriptor, so queryLocalInterface with it returns this
        // binder itself.
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1: {
                data.enforceInterface(DESCRIPTOR);
                // The listener is read at each call; when it is null the result is dropped, but
                // the caller still gets a normal reply.
                VoiceListener listener = ((CallbackBridge) this).listener;
                if (listener != null) {
                    listener.onInited();
                }
                reply.writeNoException();
                return true;
            }
            case 2: {
                data.enforceInterface(DESCRIPTOR);
                // The int must be read before the string, in the order the sender wrote them.
                int errorCode = data.readInt();
                String message = data.readString();
                VoiceListener listener = ((CallbackBridge) this).listener;
                if (listener != null) {
                    listener.onError(errorCode, message);
                }
                reply.writeNoException();
                return true;
            }
            // The descriptor query is answered without enforceInterface, since it carries no
            // token.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                // Other codes go to Binder's own handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
