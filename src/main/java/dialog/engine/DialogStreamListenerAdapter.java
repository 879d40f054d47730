/*
 * Forwards streaming dialog results, errors and cancel queries that arrive over binder to a local
 * VoiceEngineDialogStreamListener. Results and errors are dropped with a log when no local
 * listener was given.
 */
package dialog.engine;

import com.hihonor.voicekit.dm.service.IDialogStreamResult;

import dmservice.VoiceEngineDialogStreamListener;

import calviro.log.DmLog;

import java.util.Objects;

public final class DialogStreamListenerAdapter extends VoiceEngineDialogStreamListener.Stub {
    public VoiceEngineDialogStreamListener localListener;

    public DialogStreamListenerAdapter(VoiceEngineDialogStreamListener listener) {
        this.localListener = listener;
    }

    @Override
    public void onDmStreamResult(IDialogStreamResult result) {
        // The constructor accepts null, so each forwarded callback checks first and logs instead
        // of throwing inside the binder call.
        if (Objects.isNull(localListener)) {
            DmLog.error("DialogStreamListenerAdapter", "localListener is null");
            return;
        }
        localListener.onDmStreamResult(result);
    }

    @Override
    public void onError(int errCode, String message) {
        if (Objects.isNull(localListener)) {
            DmLog.error("DialogStreamListenerAdapter", "localListener is null");
            return;
        }
        localListener.onError(errCode, message);
    }

    @Override
    public boolean isCanceled() {
        return localListener.isCanceled();
    }
}
