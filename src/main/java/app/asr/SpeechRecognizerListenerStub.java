/*
 * Receives recognition events from the service and forwards each one to the
 * SpeechRecognizerListener2 held by the EngineCallback subclass. onTransact checks the interface
 * descriptor, reads any argument, calls the matching listener method when a listener is set, and
 * writes an empty reply that reports no exception. Codes 1 through 9 are events, the interface
 * query code is answered with the descriptor, and any other code goes to Binder's default
 * handling.
 */
package app.asr;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.voicekit.voice.remote.asr.SpeechRecognizerResult;

import speech.SpeechRecognizerListener2;
import speech2.EngineCallback;

/**
 * Meant to be extended by EngineCallback: onTransact casts this to that type to reach its
 * listener, so any other subclass throws ClassCastException on the first event.
 */
public abstract class SpeechRecognizerListenerStub extends Binder implements IInterface {

    public SpeechRecognizerListenerStub() {
        // attachInterface registers this object under the listener descriptor, so
        // queryLocalInterface in the same process returns this object instead of a proxy.
        attachInterface(this, "com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizerListener");
    }

    @Override  // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    @Override  // android.os.Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        SpeechRecognizerResult speechRecognizerResult;
        // Code 1 sets finished before notifying, so initialization is recorded even when no
        // listener is registered.
        if (code == 1) {
            data.enforceInterface("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizerListener");
            IInterface iInterface = (IInterface) this;
            ((EngineCallback) iInterface).finished = true;
            SpeechRecognizerListener2 listener = ((EngineCallback) iInterface).listener;
            if (listener != null) {
                listener.onInited();
            }
            // Each handled code writes a reply with no exception and returns true, which tells the
            // caller the code was understood. A null listener drops the event but still replies
            // this way.
            reply.writeNoException();
            return true;
        }
        String str = "com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizerListener";
        SpeechRecognizerListener2 speechRecognizerListener = null;
        if (code == 2) {
            data.enforceInterface(str);
            speechRecognizerListener = ((EngineCallback) this).listener;
            if (speechRecognizerListener != null) {
                speechRecognizerListener.onSpeechStart();
            }
            reply.writeNoException();
            return true;
        }
        if (code == 3) {
            data.enforceInterface(str);
            // A leading int flags presence: 0 gives null, and any other value means a
            // SpeechRecognizerResult follows and is read through its CREATOR.
            speechRecognizerResult = data.readInt() != 0 ? SpeechRecognizerResult.CREATOR.createFromParcel(data) : null;
            speechRecognizerListener = ((EngineCallback) this).listener;
            if (speechRecognizerListener != null) {
                // onRmsChanged receives a result object, read the same way as the partial and
                // final results below.
                speechRecognizerListener.onRmsChanged(speechRecognizerResult);
            }
            reply.writeNoException();
            return true;
        }
        if (code == 4) {
            data.enforceInterface(str);
            speechRecognizerListener = ((EngineCallback) this).listener;
            if (speechRecognizerListener != null) {
                speechRecognizerListener.onSpeechEnd();
            }
            reply.writeNoException();
            return true;
        }
        if (code == 5) {
            data.enforceInterface(str);
            speechRecognizerResult = data.readInt() != 0 ? SpeechRecognizerResult.CREATOR.createFromParcel(data) : null;
            speechRecognizerListener = ((EngineCallback) this).listener;
            if (speechRecognizerListener != null) {
                speechRecognizerListener.onPartialResult(speechRecognizerResult);
            }
            reply.writeNoException();
            return true;
        }
        if (code == 6) {
            data.enforceInterface(str);
            speechRecognizerResult = data.readInt() != 0 ? SpeechRecognizerResult.CREATOR.createFromParcel(data) : null;
            speechRecognizerListener = ((EngineCallback) this).listener;
            if (speechRecognizerListener != null) {
                speechRecognizerListener.onResult(speechRecognizerResult);
            }
            reply.writeNoException();
            return true;
        }
        if (code == 7) {
            data.enforceInterface(str);
            // The error code is read before the message, matching the order in which the service
            // writes them.
            int readInt = data.readInt();
            String readString = data.readString();
            speechRecognizerListener = ((EngineCallback) this).listener;
            if (speechRecognizerListener != null) {
                speechRecognizerListener.onError(readInt, readString);
            }
            reply.writeNoException();
            return true;
        }
        if (code == 8) {
            data.enforceInterface(str);
            speechRecognizerListener = ((EngineCallback) this).listener;
            if (speechRecognizerListener != null) {
                speechRecognizerListener.onStart();
            }
            reply.writeNoException();
            return true;
        }
        if (code == 9) {
            data.enforceInterface(str);
            // The Bundle uses the same presence flag as the result objects.
            Bundle createFromParcel = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
            speechRecognizerListener = ((EngineCallback) this).listener;
            if (speechRecognizerListener != null) {
                speechRecognizerListener.onSpeechEndWithParam(createFromParcel);
            }
            reply.writeNoException();
            return true;
        }
        // 1598968902 is IBinder.INTERFACE_TRANSACTION. Other unknown codes go to Binder, whose
        // default handling returns false for them.
        if (code != 1598968902) {
            return super.onTransact(code, data, reply, flags);
        }
        // The interface query is answered with the descriptor alone, without writeNoException.
        reply.writeString(str);
        return true;
    }
}
