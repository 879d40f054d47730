/*
 * Voice service callback stub that keeps the voice listener passed in.
 */
package app.voice.service;

import voice.VoiceListener;
import voiceservice.VoiceServiceCallbackStub;

public final class CallbackBridge extends VoiceServiceCallbackStub {
    public VoiceListener listener;

    public CallbackBridge(VoiceListener listener) {
        // Calling getClass rejects a null listener with NullPointerException at construction.
        listener.getClass();
        this.listener = listener;
    }
}
