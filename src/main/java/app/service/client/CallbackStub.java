package app.service.client;

import multilingual.remote.MultilingualTranslationListenerStub;
import translation.TranslationListener;

public final class CallbackStub extends MultilingualTranslationListenerStub {
    public TranslationListener listener;

    public CallbackStub(TranslationListener listener) {
        // A null listener fails here with NullPointerException instead of being stored.
        listener.getClass();
        this.listener = listener;
    }
}
