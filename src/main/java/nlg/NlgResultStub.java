/*
 * Local Binder endpoint that lets the remote NLG service call back into this process under the
 * listener interface descriptor. The constructor attaches the stub as the local interface for that
 * descriptor, so a query for that interface in this process returns the stub itself. onTransact
 * answers the interface query and otherwise dispatches on the transaction code.
 */
package nlg;

import android.os.IInterface;

/**
 * NlgResultStub is a local stub.
 *
 */
public abstract class NlgResultStub extends android.os.Binder implements IInterface {
    /**
     * NlgResultStub construct.
     */
    public NlgResultStub() {
        this.attachInterface(this, "com.hihonor.voicekit.nlg.service.INLGResultListener");
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int
            flags) throws android.os.RemoteException {
        java.lang.String descriptor = "com.hihonor.voicekit.nlg.service.INLGResultListener";
        // the result callbacks have no implementation, so these transactions fail
        switch (code) {
            case 1:
                data.enforceInterface(descriptor);
                data.readInt();
                data.readString();
                throw null;
            case 2:
                data.enforceInterface(descriptor);
                data.readInt();
                data.readString();
                throw null;
            case 3:
                data.enforceInterface(descriptor);
                throw null;
            // Replies with the descriptor so the remote side can check which interface this binder
            // implements.
            case INTERFACE_TRANSACTION:
                reply.writeString(descriptor);
                return true;
            default:
                // Unknown codes fall through to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
        }
    }

    @Override
    public android.os.IBinder asBinder() {
        return this;
    }
}
