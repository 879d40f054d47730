/*
 * Receiving side of a Binder callback interface: each incoming transaction code is unpacked from
 * the Parcel and forwarded to the MultilingualTranslationListener held by the CallbackStub that
 * this object must be. Codes 1 to 11 reach onInited, onStarted, onLanguageIdentification,
 * onBeginningOfSpeech, onEndofSpeech, onAsrResult, onAstResult, onStop, onCancel, onError and
 * onUpdated in that order. Every handled call replies with an empty, exception-free result.
 */
package multilingual.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.voicekit.multilingualtranslation.remote.Result;

import app.service.client.CallbackStub;
import translation.MultilingualTranslationListener;

public abstract class MultilingualTranslationListenerStub extends Binder implements IInterface {

    @Override
    public final IBinder asBinder() {
        return this;
    }

    public MultilingualTranslationListenerStub() {
        // Attaching the descriptor lets queryLocalInterface return this object to same-process
        // callers, and it is the token enforceInterface checks incoming calls against.
        attachInterface(this, "com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // 1598968902 is Binder.INTERFACE_TRANSACTION; answering it with the descriptor lets a
        // client confirm which interface this binder serves.
        if (i == 1598968902) {
            parcel2.writeString("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
            return true;
        }
        // Each case has the same shape: check the token, read the arguments, notify the listener
        // if one is set, then write an empty reply and return true.
        switch (i) {
            case 1: {
                // enforceInterface throws SecurityException for a parcel whose header names
                // another interface, before any argument is read.
                parcel.enforceInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                // The cast requires the concrete object to be a CallbackStub. A null listener
                // means the event is dropped, yet the call still reports success.
                MultilingualTranslationListener callbackStub = ((CallbackStub) this).listener;
                if (callbackStub != null) {
                    callbackStub.onInited();
                }
                // Writing the no-exception marker is what lets the caller's readException return
                // normally.
                parcel2.writeNoException();
                return true;
            }
            case 2: {
                parcel.enforceInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                // The listener field is read again on every transaction, so replacing it in
                // CallbackStub takes effect on the next call.
                MultilingualTranslationListener callbackStub2 = ((CallbackStub) this).listener;
                if (callbackStub2 != null) {
                    callbackStub2.onStarted();
                }
                parcel2.writeNoException();
                return true;
            }
            case 3: {
                parcel.enforceInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                // Arguments must be read in the writer's order, here the string first and then the
                // int.
                String readString = parcel.readString();
                int readInt = parcel.readInt();
                MultilingualTranslationListener callbackStub3 = ((CallbackStub) this).listener;
                if (callbackStub3 != null) {
                    callbackStub3.onLanguageIdentification(readString, readInt);
                }
                parcel2.writeNoException();
                return true;
            }
            case 4: {
                parcel.enforceInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                int readInt2 = parcel.readInt();
                int readInt3 = parcel.readInt();
                MultilingualTranslationListener callbackStub4 = ((CallbackStub) this).listener;
                if (callbackStub4 != null) {
                    callbackStub4.onBeginningOfSpeech(readInt2, readInt3);
                }
                parcel2.writeNoException();
                return true;
            }
            case 5: {
                parcel.enforceInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                // Speech end carries two ints, read and forwarded in the same order as speech
                // begin.
                int readInt4 = parcel.readInt();
                int readInt5 = parcel.readInt();
                MultilingualTranslationListener callbackStub5 = ((CallbackStub) this).listener;
                if (callbackStub5 != null) {
                    callbackStub5.onEndofSpeech(readInt4, readInt5);
                }
                parcel2.writeNoException();
                return true;
            }
            case 6: {
                parcel.enforceInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                // A leading int marks presence: 0 means the sender wrote null, and any other value
                // means a Result follows and is rebuilt through Result.CREATOR.
                Result result = parcel.readInt() != 0 ? Result.CREATOR.createFromParcel(parcel) : null;
                MultilingualTranslationListener callbackStub6 = ((CallbackStub) this).listener;
                if (callbackStub6 != null) {
                    callbackStub6.onAsrResult(result);
                }
                parcel2.writeNoException();
                return true;
            }
            case 7: {
                parcel.enforceInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                // Uses the same nullable layout as code 6, but the rebuilt Result goes to
                // onAstResult.
                Result result2 = parcel.readInt() != 0 ? Result.CREATOR.createFromParcel(parcel) : null;
                MultilingualTranslationListener callbackStub7 = ((CallbackStub) this).listener;
                if (callbackStub7 != null) {
                    callbackStub7.onAstResult(result2);
                }
                parcel2.writeNoException();
                return true;
            }
            case 8: {
                parcel.enforceInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                MultilingualTranslationListener callbackStub8 = ((CallbackStub) this).listener;
                if (callbackStub8 != null) {
                    callbackStub8.onStop();
                }
                parcel2.writeNoException();
                return true;
            }
            case 9: {
                parcel.enforceInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                MultilingualTranslationListener callbackStub9 = ((CallbackStub) this).listener;
                if (callbackStub9 != null) {
                    callbackStub9.onCancel();
                }
                parcel2.writeNoException();
                return true;
            }
            case 10: {
                parcel.enforceInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                // The error payload puts the int code first and the message string second, the
                // reverse of code 3's layout.
                int readInt6 = parcel.readInt();
                String readString2 = parcel.readString();
                MultilingualTranslationListener callbackStub10 = ((CallbackStub) this).listener;
                if (callbackStub10 != null) {
                    callbackStub10.onError(readInt6, readString2);
                }
                parcel2.writeNoException();
                return true;
            }
            case 11: {
                parcel.enforceInterface("com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslationListener");
                MultilingualTranslationListener callbackStub11 = ((CallbackStub) this).listener;
                if (callbackStub11 != null) {
                    callbackStub11.onUpdated();
                }
                parcel2.writeNoException();
                return true;
            }
            default:
                // Unknown codes fall back to Binder's default onTransact, which returns false for
                // codes it does not handle.
                return super.onTransact(i, parcel, parcel2, i2);
        }
    }
}
