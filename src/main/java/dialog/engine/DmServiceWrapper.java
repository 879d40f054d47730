/*
 * Implements IDialogInterface over a remote IDialogInterface, forwarding each call and catching
 * RemoteException so callers never see it. init and destroy only log a failure. doDialog and
 * doDialogStream return an empty string instead, which callers can tell apart from the null that
 * DmServiceImpl returns when no wrapper exists.
 */
package dialog.engine;

import android.os.IBinder;
import android.os.RemoteException;

import dmservice.IDialogInterface;

import calviro.log.DmLog;

public final class DmServiceWrapper implements IDialogInterface {

    public IDialogInterface engine;

    public DmServiceWrapper(IDialogInterface engine) {
        this.engine = engine;
    }

    @Override
    public void init(DialogListenerBinder dialogListener) {
        DmLog.info("DmServiceWrapper", "init");
        try {
            this.engine.init(dialogListener);
        } catch (RemoteException e) {
            DmLog.logRemoteException(e);
        }
    }

    /**
     * Returns the remote engine's binder, not this wrapper.
     */
    @Override
    public IBinder asBinder() {
        return engine.asBinder();
    }

    @Override
    public void destroy() {
        DmLog.info("DmServiceWrapper", "destroy ability engine");
        try {
            this.engine.destroy();
        } catch (RemoteException e) {
            DmLog.logRemoteException(e);
        }
    }

    @Override
    public String doDialog(String data) {
        try {
            return engine.doDialog(data);
        } catch (RemoteException e) {
            DmLog.logRemoteException(e);
        }
        // Reached only after a RemoteException; the empty string marks a failed remote call.
        return "";
    }

    @Override
    public String doDialogStream(String data, DialogStreamListenerAdapter listener) {
        try {
            return engine.doDialogStream(data, listener);
        } catch (RemoteException e) {
            DmLog.logRemoteException(e);
        }
        return "";
    }
}
