/*
 * Remote listener stub that keeps the translation listener given at construction.
 */
package app.service.client;

import multilingual.remote.MultilingualTranslationListenerStub;
import translation.MultilingualTranslationListener;

public final class CallbackStub extends MultilingualTranslationListenerStub {
    public MultilingualTranslationListener listener;

    public CallbackStub(MultilingualTranslationListener listener) {
        // Calling getClass on the argument makes a null listener fail here with
        // NullPointerException.
        listener.getClass();
        this.listener = listener;
    }
}
