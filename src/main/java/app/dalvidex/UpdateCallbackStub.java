/*
 * Receives update callbacks: code 1 logs a progress value, code 2 reads an optional
 * UpdateResultInfo and logs its d field, and the interface query returns the descriptor. Other
 * codes go to Binder's default handling.
 */
package app.dalvidex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.hihonor.voiceengine.base.remote.UpdateResultInfo;

import util.VoiceLog;

public abstract class UpdateCallbackStub extends Binder implements IInterface {

    public UpdateCallbackStub() {
        attachInterface(this, "com.hihonor.voiceengine.base.interfaces.IUpdateCallBack");
    }

    @Override  // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    @Override  // android.os.Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        try {
            if (code == 1) {
                data.enforceInterface("com.hihonor.voiceengine.base.interfaces.IUpdateCallBack");
                VoiceLog.info("EventListenerAdapter", "onUpdateProgress progress" + data.readInt());
                // Always ends in a NullPointerException.
                throw null;
            }
            if (code == 2) {
                data.enforceInterface("com.hihonor.voiceengine.base.interfaces.IUpdateCallBack");
                // A leading int of 0 gives null; otherwise the result is read through its CREATOR.
                UpdateResultInfo info = data.readInt() != 0 ? UpdateResultInfo.CREATOR.createFromParcel(data) : null;
                VoiceLog.info("EventListenerAdapter", "updateResult " + info.d);
                // Always ends in a NullPointerException.
                throw null;
            }
            if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            }
            reply.writeString("com.hihonor.voiceengine.base.interfaces.IUpdateCallBack");
            return true;
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked and erased, so the original throwable
        // propagates as is. The RuntimeException return type only lets callers write throw in
        // front of the call.
        throw (T) thrown;
    }
}
