/*
 * Lets a remote dialog service push stream results and errors into this process and ask whether
 * the local side has canceled. The remote side calls the Stub; the Stub checks the interface
 * token, reads the arguments in a fixed order and calls the three abstract methods that a subclass
 * implements.
 */
package dmservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.voicekit.dm.service.IDialogStreamResult;

/**
 * Listener for streamed dialog results. Stub is its receiving side: code 1 carries an optional
 * IDialogStreamResult, code 2 an error (int, then message), code 3 asks isCanceled and gets 1 or
 * 0 back.
 */
public interface VoiceEngineDialogStreamListener extends IInterface {
    void onDmStreamResult(IDialogStreamResult result);

    void onError(int errCode, String message);

    boolean isCanceled();

    abstract class Stub extends Binder implements VoiceEngineDialogStreamListener {
        /**
         * The remote caller must write this same token; enforceInterface rejects any call whose
         * token differs, and INTERFACE_TRANSACTION answers with it.
         */
        private static final String DESCRIPTOR = "com.hihonor.voicekit.dm.service.IDialogStreamListener";

        public Stub() {
            // Registers this object so that a caller in the same process asking for DESCRIPTOR
            // gets this instance directly, with no parceling.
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
                    // A leading int marks presence: 0 delivers null, and any other value is
                    // followed by the parceled result.
                    IDialogStreamResult result = data.readInt() != 0
                            ? IDialogStreamResult.CREATOR.createFromParcel(data) : null;
                    onDmStreamResult(result);
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface(DESCRIPTOR);
                    int errCode = data.readInt();
                    String message = data.readString();
                    onError(errCode, message);
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean canceled = isCanceled();
                    // The exception header goes before the boolean, so the caller can call
                    // readException and then readInt.
                    reply.writeNoException();
                    reply.writeInt(canceled ? 1 : 0);
                    return true;
                }
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Binder's default handles its system codes and returns false for any code it
                    // does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
