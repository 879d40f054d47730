/*
 * Lets a caller get a TextTranslation2 from the translation service. asInterface returns null for
 * a null binder. It returns the local object when the binder lives in this process, and otherwise
 * wraps it in a Proxy2. createTextTranslation sends only the interface token and reads a binder
 * from the reply. A null binder gives a null result, and any other is resolved to a local
 * TextTranslation2 or a TextTranslation2 proxy in the same way.
 */
package translation.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Translation module IPC interface
 *
 */
public interface TranslationService extends IInterface {

  TextTranslation2 createTextTranslation() throws RemoteException;

  abstract class Stub extends Binder implements TranslationService {
    private static final int firstTransactionCode = FIRST_CALL_TRANSACTION + 0;
    private static final int createTextTranslationCode = firstTransactionCode + 0;

    public static TranslationService asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }
      IInterface iface =
          binder.queryLocalInterface("com.hihonor.voicekit.voice.remote.translation.ITranslation");
      return iface instanceof TranslationService ? (TranslationService) iface : new Proxy2(binder);
    }

    public static final class Proxy2 implements TranslationService {

      public IBinder remote;

      public Proxy2(IBinder remote) {
        this.remote = remote;
      }

      public IBinder asBinder() {
        return this.remote;
      }

      public TextTranslation2 createTextTranslation() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.hihonor.voicekit.voice.remote.translation.ITranslation");
          remote.transact(createTextTranslationCode, _data, _reply, 0);
          _reply.readException();
          // The returned binder is read only after readException, so a remote error is thrown
          // before any result is read.
          IBinder binder = _reply.readStrongBinder();
          TextTranslation2 result;
          if (binder == null) {
            result = null;
          } else {
            IInterface iface =
                binder.queryLocalInterface(
                    "com.hihonor.voicekit.voice.remote.translation.ITextTranslation");
            if (iface != null && iface instanceof TextTranslation2) {
              result = (TextTranslation2) iface;
            } else {
              // A remote text translation binder is wrapped so that its calls go through transact.
              result = new TextTranslation2.Stub.Proxy2(binder);
            }
          }
          return result;
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }
}
