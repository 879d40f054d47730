/*
 * Binder base class that decodes incoming detector listener transactions and dispatches them to
 * overridable methods that do nothing by default. For each call, onTransact checks the interface
 * token, reads the arguments in the order the sender wrote them, invokes the matching method and
 * writes a success reply. Unknown codes fall through to Binder's own handling.
 */
package voice.add;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DetectorListenerStub extends Binder implements IInterface {
    /**
     * 方法标识符ID
     */
    public static final int TRANSACTION_onStart = (IBinder.FIRST_CALL_TRANSACTION + 0);

    public static final int TRANSACTION_onDone = (IBinder.FIRST_CALL_TRANSACTION + 1);

    public static final int TRANSACTION_onAddResultAvailable =
            (IBinder.FIRST_CALL_TRANSACTION + 2);

    public static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 3);

    /**
     * Construct the stub and attach it to the interface.
     */
    public DetectorListenerStub() {
        // Registering this object under the descriptor lets queryLocalInterface return it directly
        // to in-process callers.
        this.attachInterface(this, "com.hihonor.voicekit.voiceadd.service.IDetectorListener");
    }

    protected void onStart() {
    }

    protected void onDone() {
    }

    protected void onAddResultAvailable(float[] audio) {
    }

    protected void onError(int errorCode, String message) {
    }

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
            case TRANSACTION_onStart:
                // enforceInterface throws SecurityException when the parcel's token does not match
                // the descriptor.
                data.enforceInterface("com.hihonor.voicekit.voiceadd.service.IDetectorListener");
                this.onStart();
                reply.writeNoException();
                return true;
            case TRANSACTION_onDone:
                data.enforceInterface("com.hihonor.voicekit.voiceadd.service.IDetectorListener");
                this.onDone();
                reply.writeNoException();
                return true;
            case TRANSACTION_onAddResultAvailable:
                data.enforceInterface("com.hihonor.voicekit.voiceadd.service.IDetectorListener");
                // createFloatArray returns null when the sender wrote a null array; the adapter
                // then rejects it.
                float[] audioData = data.createFloatArray();
                this.onAddResultAvailable(audioData);
                reply.writeNoException();
                return true;
            case TRANSACTION_onError:
                data.enforceInterface("com.hihonor.voicekit.voiceadd.service.IDetectorListener");
                // The error code is read before the message, matching the sender's write order.
                int errorCode = data.readInt();
                String errorMessage = data.readString();
                this.onError(errorCode, errorMessage);
                reply.writeNoException();
                return true;
            // Answers the platform's descriptor query with the same string registered in the
            // constructor.
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.hihonor.voicekit.voiceadd.service.IDetectorListener");
                return true;
            }
            default: {
                return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
