/*
 * Server side of the binder the dialog engine calls back on. onTransact checks the interface
 * token, reads the arguments and forwards them to the InitListener held by the
 * DialogListenerBinder subclass, then writes a no-exception reply. attachInterface lets a
 * queryLocalInterface call in the same process return this object.
 */
package dmservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import dialog.engine.DialogListenerBinder;
import dialog.engine.InitListener;

/**
 * Receives the dialog engine's init result over Binder: code 1 is success, code 2 an error
 * carrying an int and then a message. Subclasses must be DialogListenerBinder, since both codes
 * cast to it.
 */
public abstract class DialogListenerStub extends Binder implements IInterface {
    private static final String DESCRIPTOR = "com.hihonor.voicekit.dm.service.IDialogListener";

    public DialogListenerStub() {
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
                // A null listener drops the event, but the reply is still written, so the caller's
                // readException sees success.
                InitListener listener = ((DialogListenerBinder) this).listener;
                if (listener != null) {
                    listener.onInited();
                }
                reply.writeNoException();
                return true;
            }
            case 2: {
                data.enforceInterface(DESCRIPTOR);
                // Arguments are read in the order the caller wrote them: the int code first, then
                // the message.
                int errCode = data.readInt();
                String message = data.readString();
                InitListener listener = ((DialogListenerBinder) this).listener;
                if (listener != null) {
                    listener.onError(errCode, message);
                }
                reply.writeNoException();
                return true;
            }
            // INTERFACE_TRANSACTION answers with the descriptor so the binder can be identified;
            // any other code gets Binder's default handling.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
