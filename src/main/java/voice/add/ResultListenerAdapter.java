/*
 * Forwards the remote engine's init success or error, received through ResultListenerStub, to an
 * InitCallback. The constructor rejects null and the field is final, so the null checks below
 * never skip a call.
 */
package voice.add;

import listener.InitCallback;

import java.util.Objects;

public final class ResultListenerAdapter extends ResultListenerStub {
    public final InitCallback listener;

    public ResultListenerAdapter(InitCallback listener) {
        Objects.requireNonNull(listener);
        this.listener = listener;
    }

    @Override
    protected void onSuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    protected void onError(int errorCode, String message) {
        if (listener != null) {
            listener.onError(errorCode, message);
        }
    }
}
