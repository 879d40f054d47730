/*
 * Receives detect-listener calls over Binder and passes them to the callback of the DetectListener
 * this object must be. The constructor attaches this object under the interface descriptor, so a
 * queryLocalInterface lookup in the same process returns it. onTransact reads each incoming parcel
 * and calls onDetectResult for code 2 or onDetectError for code 1, then writes a no-exception
 * reply. Any other code is handled by Binder's default.
 */
package translation.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.voicekit.voice.remote.translation.TextDetectResult;

import translator.DetectListener;

/**
 * Detect listener Stub
 *
 */
public abstract class DetectListenerStub extends Binder implements IInterface {

  public DetectListenerStub() {
    this.attachInterface(this, "com.hihonor.voicekit.voice.remote.translation.IDetectListener");
  }

  @Override
  public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    switch (code) {
      // Answers a descriptor query with the same string attached in the constructor.
      case INTERFACE_TRANSACTION:
        {
          reply.writeString("com.hihonor.voicekit.voice.remote.translation.IDetectListener");
          return true;
        }
      case 2:
        {
          // Throws SecurityException if the caller's interface token differs from this descriptor.
          data.enforceInterface("com.hihonor.voicekit.voice.remote.translation.IDetectListener");
          // A leading int of 0 means the result is null; any other value means a TextDetectResult
          // parcelable follows.
          TextDetectResult detectResult = data.readInt() == 0 ? null : TextDetectResult.CREATOR.createFromParcel(data);
          ((DetectListener) this).callback.onDetectResult(detectResult);
          reply.writeNoException();
          return true;
        }
      case 1:
        {
          data.enforceInterface("com.hihonor.voicekit.voice.remote.translation.IDetectListener");
          // The error code is read before the message, which must match the order the sender wrote
          // them.
          int code2 = data.readInt();
          String msg = data.readString();
          ((DetectListener) this).callback.onDetectError(code2, msg);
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
