/*
 * Receiving side of a Binder listener: onTransact decodes codes 1 to 15 from the Parcel and calls
 * the matching method on this object cast to VoiceListenerAdapter, following the order of the
 * declarations below. The abstract methods list what a subclass must handle, but dispatch works
 * only when the concrete object is a VoiceListenerAdapter. Each handled code checks the interface
 * token first and replies with an empty, exception-free result.
 */
package voicecontrol;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.aipluginengine.voiceservice.common.RecognizeReportEvent;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;

import java.util.ArrayList;

import voice.bridge.VoiceListenerAdapter;

public abstract class VoiceControlListenerStub extends Binder implements IInterface {

    @Override
    public final IBinder asBinder() {
        return this;
    }

    /**
     * Attaching the descriptor lets queryLocalInterface return this object to same-process
     * callers.
     */
    public VoiceControlListenerStub() {
        attachInterface(this, "com.hihonor.voicekit.voiceservice.remote.voicecontrol.IVoiceControlListener");
    }

    public abstract void onInited();

    public abstract void notifyStartRecord();

    public abstract void notifyStopRecord();

    public abstract void onSpeechStart();

    /**
     * Code 5; the int is read from the parcel and passed on unchanged.
     */
    public abstract void notifyRmsChanged(int damping);

    public abstract void onSpeechEnd();

    /**
     * Codes 7, 8 and 9 deliver a VoiceKitMessage to these three methods, and each may receive null
     * when the sender marked it absent.
     */
    public abstract void notifyPartialResult(VoiceKitMessage voiceKitMessage);

    public abstract void notifyResult(VoiceKitMessage voiceKitMessage);

    public abstract void notifyUiResult(VoiceKitMessage voiceKitMessage);

    /**
     * Codes 10, 13 and 15 carry no arguments beyond the interface token.
     */
    public abstract void notifyBusinessAbort();

    public abstract void onError(int code, String errorInfo);

    /**
     * Code 12; createTypedArrayList yields null when the sender wrote a null list, so
     * implementations may get null.
     */
    public abstract void notifyReportUpload(ArrayList<RecognizeReportEvent> reportEvents);

    public abstract void notifyDmInited();

    public abstract void notifyNluResult(String nluResult);

    public abstract void notifyServiceConnected();

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // 1598968902 is Binder.INTERFACE_TRANSACTION; the reply carries only the descriptor.
        if (i == 1598968902) {
            parcel2.writeString("com.hihonor.voicekit.voiceservice.remote.voicecontrol.IVoiceControlListener");
            return true;
        }
        // Codes follow the declaration order of the abstract methods, from 1 for onInited to 15
        // for notifyServiceConnected.
        switch (i) {
            case 1: {
                // A mismatched interface token makes enforceInterface throw SecurityException, so
                // no handler runs for a parcel meant for another interface.
                parcel.enforceInterface("com.hihonor.voicekit.voiceservice.remote.voicecontrol.IVoiceControlListener");
                ((VoiceListenerAdapter) this).onInited();
                // The empty reply header is written even though no handler returns a value, so
                // callers reading the reply see success.
                parcel2.writeNoException();
                return true;
            }
            case 2: {
                parcel.enforceInterface("com.hihonor.voicekit.voiceservice.remote.voicecontrol.IVoiceControlListener");
                ((VoiceListenerAdapter) this).notifyStartRecord();
                parcel2.writeNoException();
                return true;
            }
            case 3: {
                parcel.enforceInterface("com.hihonor.voicekit.voiceservice.remote.voicecontrol.IVoiceControlListener");
                ((VoiceListenerAdapter) this).notifyStopRecord();
                parcel2.writeNoException();
                return true;
            }
            case 4: {
                parcel.enforceInterface("com.hihonor.voicekit.voiceservice.remote.voicecontrol.IVoiceControlListener");
                ((VoiceListenerAdapter) this).onSpeechStart();
                parcel2.writeNoException();
                return true;
            }
            case 5: {
                parcel.enforceInterface("com.hihonor.voicekit.voiceservice.remote.voicecontrol.IVoiceControlListener");
                int readInt = parcel.readInt();
                ((VoiceListenerAdapter) this).notifyRmsChanged(readInt);
                parcel2.writeNoException();
                return true;
            }
            case 6: {
                parcel.enforceInterface("com.hihonor.voicekit.voiceservice.remote.voicecontrol.IVoiceControlListener");
                ((VoiceListenerAdapter) this).onSpeechEnd();
                parcel2.writeNoException();
                return true;
            }
            case 7: {
                parcel.enforceInterface("com.hihonor.voicekit.voiceservice.remote.voicecontrol.IVoiceControlListener");
                // A zero int means null was sent; otherwise the VoiceKitMessage follows and is
                // rebuilt by its CREATOR.
                VoiceKitMessage voiceKitMessage = parcel.readInt() != 0 ? (VoiceKitMessage) VoiceKitMessage.CREATOR.createFromParcel(parcel) : null;
                ((VoiceListenerAdapter) this).notifyPartialResult(voiceKitMessage);
                parcel2.writeNoException();
                return true;
            }
            case 8: {
                parcel.enforceInterface("com.hihonor.voicekit.voiceservice.remote.voicecontrol.IVoiceControlListener");
                VoiceKitMessage voiceKitMessage2 = parcel.readInt() != 0 ? (VoiceKitMessage) VoiceKitMessage.CREATOR.createFromParcel(parcel) : null;
                ((VoiceListenerAdapter) this).notifyResult(voiceKitMessage2);
                parcel2.writeNoException();
                return true;
            }
            case 9: {
                parcel.enforceInterface("com.hihonor.voicekit.voiceservice.remote.voicecontrol.IVoiceControlListener");
                VoiceKitMessage voiceKitMessage3 = parcel.readInt() != 0 ? (VoiceKitMessage) VoiceKitMessage.CREATOR.createFromParcel(parcel) : null;
                ((VoiceListenerAdapter) this).notifyUiResult(voiceKitMessage3);
                parcel2.writeNoException();
                return true;
            }
            case 10: {
                parcel.enforceInterface("com.hihonor.voicekit.voiceservice.remote.voicecontrol.IVoiceControlListener");
                ((VoiceListenerAdapter) this).notifyBusinessAbort();
                parcel2.writeNoException();
                return true;
            }
            case 11: {
                parcel.enforceInterface("com.hihonor.voicekit.voiceservice.remote.voicecontrol.IVoiceControlListener");
                // The error code is read before the message, matching the writer; swapping the two
                // reads would misparse the parcel.
                int readInt2 = parcel.readInt();
                String readString = parcel.readString();
                ((VoiceListenerAdapter) this).onError(readInt2, readString);
                parcel2.writeNoException();
                return true;
            }
            case 12: {
                parcel.enforceInterface("com.hihonor.voicekit.voiceservice.remote.voicecontrol.IVoiceControlListener");
                // Events are read as a typed list through RecognizeReportEvent.CREATOR and handed
                // over as they are.
                ArrayList<RecognizeReportEvent> createTypedArrayList = parcel.createTypedArrayList(RecognizeReportEvent.CREATOR);
                ((VoiceListenerAdapter) this).notifyReportUpload(createTypedArrayList);
                parcel2.writeNoException();
                return true;
            }
            case 13: {
                parcel.enforceInterface("com.hihonor.voicekit.voiceservice.remote.voicecontrol.IVoiceControlListener");
                ((VoiceListenerAdapter) this).notifyDmInited();
                parcel2.writeNoException();
                return true;
            }
            case 14: {
                parcel.enforceInterface("com.hihonor.voicekit.voiceservice.remote.voicecontrol.IVoiceControlListener");
                // The NLU result arrives as a single string, which may be null.
                String readString2 = parcel.readString();
                ((VoiceListenerAdapter) this).notifyNluResult(readString2);
                parcel2.writeNoException();
                return true;
            }
            case 15: {
                parcel.enforceInterface("com.hihonor.voicekit.voiceservice.remote.voicecontrol.IVoiceControlListener");
                ((VoiceListenerAdapter) this).notifyServiceConnected();
                parcel2.writeNoException();
                return true;
            }
            default:
                // Codes outside 1 to 15 go to Binder's default onTransact, which returns false for
                // codes it does not handle.
                return super.onTransact(i, parcel, parcel2, i2);
        }
    }
}
