/*
 * Receives detector events from the remote service through DetectorListenerStub and forwards
 * start, done, audio results and errors to a DetectorCallback. Events are dropped silently when no
 * callback was given.
 */
package voice.add;

import listener.DetectorCallback;

public final class DetectorListenerAdapter extends DetectorListenerStub {
    public final DetectorCallback listener;

    public DetectorListenerAdapter(DetectorCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected void onDone() {
        if (listener != null) {
            listener.onDone();
        }
    }

    @Override
    protected void onAddResultAvailable(float[] audio) {
        if (audio == null) {
            throw new NullPointerException("audio callback is null");
        }
        if (listener != null) {
            listener.onAddResultAvailable(audio);
        }
    }

    @Override
    protected void onError(int errorCode, String message) {
        if (listener != null) {
            listener.onError(errorCode, message);
        }
    }
}
