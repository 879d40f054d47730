/*
 * Client side of a remote text translation object with translate, detect and destroy calls. Stub
 * fixes the transaction codes, and Proxy2 sends each call to the remote binder. Each call writes
 * the interface token and then its arguments. For translate and detect, config is written as its
 * size, or -1 for null, followed by its entries written by a ParcelStringWriter, and then the
 * listener binder. The call blocks in transact, and readException rethrows any error the service
 * returns. Both parcels are recycled in finally blocks, even when the call throws.
 */
package translation.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

import elviro.ipc.ParcelStringWriter;
import translator.DetectListener;
import translator.TranslationListener;

/**
 * Interface definition of text translation
 *
 */
public interface TextTranslation2 extends IInterface {

  void translate(Map config, TranslationListener listener) throws RemoteException;

  void detect(Map config, DetectListener listener) throws RemoteException;

  void destroy() throws RemoteException;

  abstract class Stub extends Binder implements TextTranslation2 {
    /**
     * Codes count up from FIRST_CALL_TRANSACTION: translate at +0, destroy at +1, detect at +2.
     * The receiving side must use the same numbers.
     */
    private static final int firstTransactionCode = FIRST_CALL_TRANSACTION + 0;
    private static final int translateCode = firstTransactionCode + 0;
    private static final int destroyCode = firstTransactionCode + 1;
    private static final int detectCode = firstTransactionCode + 2;

    public static final class Proxy2 implements TextTranslation2 {

      public IBinder remote;

      public Proxy2(IBinder remote) {
        this.remote = remote;
      }

      public IBinder asBinder() {
        return this.remote;
      }

      public void translate(Map config, TranslationListener listener) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.hihonor.voicekit.voice.remote.translation.ITextTranslation");
          if (config == null) {
            // -1 marks a null map, which keeps it apart from an empty map written as size 0.
            _data.writeInt(-1);
          } else {
            _data.writeInt(config.size());
            ParcelStringWriter wParcelBundle = new ParcelStringWriter(_data, 5);
            config.forEach(wParcelBundle);
          }
          _data.writeStrongBinder(listener == null ? null : listener);
          // Flags 0 make this a synchronous call that waits for the reply.
          remote.transact(translateCode, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void detect(Map config, DetectListener listener) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.hihonor.voicekit.voice.remote.translation.ITextTranslation");
          if (config == null) {
            _data.writeInt(-1);
          } else {
            _data.writeInt(config.size());
            ParcelStringWriter wParcelBundle = new ParcelStringWriter(_data, 4);
            config.forEach(wParcelBundle);
          }
          _data.writeStrongBinder(listener);
          remote.transact(detectCode, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      public void destroy() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.hihonor.voicekit.voice.remote.translation.ITextTranslation");
          // destroy sends only the interface token, with no arguments.
          remote.transact(destroyCode, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }
}
