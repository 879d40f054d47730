package translator;

import callback.InitCallback;
import translation.remote.TranslationListenerStub;

/**
 * Binder that the text translation service reports its init result to. inited turns true on the
 * first success and tells the client the service is ready.
 */
public class TranslationListener extends TranslationListenerStub {
    public boolean inited;

    public InitCallback callback;

    public TranslationListener(InitCallback callback) {
        this.callback = callback;
    }
}
