package translator;

import callback.DetectCallback;
import translation.remote.DetectListenerStub;

/**
 * Binder that the text translation service reports one language detection to.
 */
public class DetectListener extends DetectListenerStub {
    public DetectCallback callback;

    public DetectListener(DetectCallback callback) {
        this.callback = callback;
    }
}
