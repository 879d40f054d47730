/*
 * Receives translation-listener calls over Binder, assuming this object is a TranslationListener.
 * The constructor attaches it under its descriptor, so lookups in the same process return it. Code
 * 1 sets the listener's inited flag and then calls onInited. Code 2 reads an error code and
 * message and passes them to onError. Each handled call writes a no-exception reply, and any other
 * code goes to Binder's default handling.
 */
package translation.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import translator.TranslationListener;

/**
 * Translation Listener Stub
 *
 */
public abstract class TranslationListenerStub extends Binder implements IInterface {

  public TranslationListenerStub() {
    this.attachInterface(
        this, "com.hihonor.voicekit.voice.remote.translation.ITranslationListener");
  }

  @Override
  public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    switch (code) {
      case INTERFACE_TRANSACTION:
        {
          reply.writeString("com.hihonor.voicekit.voice.remote.translation.ITranslationListener");
          return true;
        }
      case 1:
        {
          data.enforceInterface("com.hihonor.voicekit.voice.remote.translation.ITranslationListener");
          TranslationListener listener = (TranslationListener) this;
          // inited is set before onInited runs, so the callback and any later reads already see
          // true.
          listener.inited = true;
          listener.callback.onInited();
          reply.writeNoException();
          return true;
        }
      case 2:
        {
          data.enforceInterface("com.hihonor.voicekit.voice.remote.translation.ITranslationListener");
          // The error code is read before the message, which must match the sender's write order.
          int code2 = data.readInt();
          String msg = data.readString();
          ((TranslationListener) this).callback.onError(code2, msg);
          reply.writeNoException();
          return true;
        }

      default:
        return super.onTransact(code, data, reply, flags);
    }
  }

  @Override
  public final IBinder asBinder() {
    return this;
  }
}
