/*
 * Wraps a ResultListener in an UploadCallbackStub subclass. No callback is overridden here, and a
 * null listener is accepted.
 */
package voice.bridge;

import voicecontrol.UploadCallbackStub;

import listener.ResultListener;

/**
 * ResultCallbackAdapter
 *
 */
public final class ResultCallbackAdapter extends UploadCallbackStub {
    public ResultListener listener;

    /**
     * ResultCallbackAdapter
     *
     * @param listener listener
     */
    public ResultCallbackAdapter(ResultListener listener) {
        this.listener = listener;
    }
}
