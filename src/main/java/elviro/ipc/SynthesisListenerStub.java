/*
 * Receives synthesis events from the service over binder and forwards them to the
 * SynthesisListenerImpl's SpeechCallback. onTransact maps code 1 to onStart, 2 to onDone, 3 to
 * onError with an int code and a message, and 4 to onAudioAvailable with a string. Each of these
 * checks the interface token first and writes a no-exception reply. A null callback skips the call
 * but still replies.
 */
package elviro.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/* 自训练引擎服务语音合成回调执行外部回调 */
public abstract class SynthesisListenerStub extends Binder implements IInterface {
    private static final String DESCRIPTOR = "com.hihonor.voicekit.elviro.service.ISynthesisListener";

    public SynthesisListenerStub() {
        // Registers this object under DESCRIPTOR so a same-process lookup by that name returns it
        // directly.
        this.attachInterface(this, DESCRIPTOR);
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
                if (((SynthesisListenerImpl) this).callback != null) {
                    ((SynthesisListenerImpl) this).callback.onStart();
                }
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface(DESCRIPTOR);
                if (((SynthesisListenerImpl) this).callback != null) {
                    ((SynthesisListenerImpl) this).callback.onDone();
                }
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface(DESCRIPTOR);
                // Reads in the sender's order: the int code first, then the message.
                int code0 = data.readInt();
                String message = data.readString();
                if (((SynthesisListenerImpl) this).callback != null) {
                    ((SynthesisListenerImpl) this).callback.onError(code0, message);
                }
                reply.writeNoException();
                return true;
            case 4:
                data.enforceInterface(DESCRIPTOR);
                // Audio arrives as a String, not as bytes.
                String audio = data.readString();
                // A null audio string throws NullPointerException before any reply is written, so
                // onAudioAvailable never receives null.
                if (audio == null) {
                    throw new NullPointerException("audio callback is null");
                } else {
                    if (((SynthesisListenerImpl) this).callback != null) {
                        ((SynthesisListenerImpl) this).callback.onAudioAvailable(audio);
                    }
                    reply.writeNoException();
                    return true;
                }
            // Answers a descriptor query by writing DESCRIPTOR, without an interface check.
            case 1598968902:
                reply.writeString(DESCRIPTOR);
                return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
