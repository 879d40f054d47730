/*
 * Receiving side of a Binder callback: code 1 carries an optional VoicekitCallbackInfo, which is
 * unpacked and passed to notifyCallback on this object cast to CallbackListenerAdapter. The
 * interface query code returns the descriptor, and every other code goes to Binder's default
 * handling.
 */
package voicecontrol;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.aipluginengine.voiceservice.common.VoicekitCallbackInfo;

import voice.bridge.CallbackListenerAdapter;

public abstract class VoicekitCallbackStub extends Binder implements IInterface {

    @Override
    public final IBinder asBinder() {
        return this;
    }

    public VoicekitCallbackStub() {
        attachInterface(this, "com.hihonor.voicekit.voiceservice.remote.voicecontrol.IVoicekitCallback");
    }

    public abstract void notifyCallback(VoicekitCallbackInfo callbackInfo);

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        if (i == 1598968902) {
            parcel2.writeString("com.hihonor.voicekit.voiceservice.remote.voicecontrol.IVoicekitCallback");
            return true;
        } else if (i != 1) {
            return super.onTransact(i, parcel, parcel2, i2);
        } else {
            parcel.enforceInterface("com.hihonor.voicekit.voiceservice.remote.voicecontrol.IVoicekitCallback");
            // A zero int flag means the sender wrote null, so notifyCallback may receive null;
            // otherwise the info is rebuilt by its CREATOR.
            VoicekitCallbackInfo createFromParcel = parcel.readInt() != 0 ? (VoicekitCallbackInfo) VoicekitCallbackInfo.CREATOR.createFromParcel(parcel) : null;
            ((CallbackListenerAdapter) this).notifyCallback(createFromParcel);
            // The reply is marked exception-free after the callback returns, so the caller's
            // readException succeeds.
            parcel2.writeNoException();
            return true;
        }
    }
}
