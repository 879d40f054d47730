/*
 * Receiving side of a Binder callback: code 1 carries an optional Bundle, which is unpacked and
 * passed to the ResultListener of the ResultCallbackAdapter this object must be. The interface
 * query code is answered with the descriptor, and every other code goes to Binder's default
 * handling.
 */
package voicecontrol;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import listener.ResultListener;
import voice.bridge.ResultCallbackAdapter;

public abstract class UploadCallbackStub extends Binder implements IInterface {

    @Override
    public final IBinder asBinder() {
        return this;
    }

    public UploadCallbackStub() {
        attachInterface(this, "com.hihonor.voicekit.voiceservice.remote.voicecontrol.IUploadCallback");
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        if (i == 1598968902) {
            parcel2.writeString("com.hihonor.voicekit.voiceservice.remote.voicecontrol.IUploadCallback");
            return true;
        } else if (i != 1) {
            return super.onTransact(i, parcel, parcel2, i2);
        } else {
            parcel.enforceInterface("com.hihonor.voicekit.voiceservice.remote.voicecontrol.IUploadCallback");
            // An int flag of 0 means the sender wrote a null Bundle; otherwise the Bundle follows
            // and is rebuilt via Bundle.CREATOR.
            Bundle createFromParcel = parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null;
            ResultCallbackAdapter resultCallbackAdapter = (ResultCallbackAdapter) this;
            ResultListener resultListener = resultCallbackAdapter.listener;
            // With no listener set, the Bundle is discarded, but the reply below still signals
            // success.
            if (resultListener != null) {
                resultListener.onResult(createFromParcel);
            }
            parcel2.writeNoException();
            return true;
        }
    }
}
