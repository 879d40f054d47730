/*
 * Binder base class for the init result listener. onTransact verifies the interface token, decodes
 * either success or an error code with a message, calls the matching overridable method (which
 * does nothing by default) and writes a success reply. Other codes go to Binder's own handling.
 */
package voice.add;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ResultListenerStub extends Binder implements IInterface {
    /**
     * 方法标识符ID
     */
    public static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION + 0);
    public static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 1);

    /**
     * Construct the stub and attach it to the interface.
     */
    public ResultListenerStub() {
        // Registers this object as the local interface, so in-process lookups get it directly.
        this.attachInterface(this, "com.hihonor.voicekit.voiceadd.service.IResultListener");
    }

    protected void onSuccess() {};

    protected void onError(int errorCode, String message) {};

    /**
     * asBinder
     */
    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            case TRANSACTION_onSuccess:
                data.enforceInterface("com.hihonor.voicekit.voiceadd.service.IResultListener");
                this.onSuccess();
                reply.writeNoException();
                return true;
            case TRANSACTION_onError:
                data.enforceInterface("com.hihonor.voicekit.voiceadd.service.IResultListener");
                // Arguments are read in the order they were written: error code first, then
                // message.
                int errorCode = data.readInt();
                String errorMessage = data.readString();
                this.onError(errorCode, errorMessage);
                reply.writeNoException();
                return true;
            case INTERFACE_TRANSACTION: {
                // Descriptor reply for INTERFACE_TRANSACTION, matching the one registered in the
                // constructor.
                reply.writeString("com.hihonor.voicekit.voiceadd.service.IResultListener");
                return true;
            }
            default: {
                return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
