/*
 * Receives voice-kit callbacks through VoicekitCallbackStub and passes each callback info object
 * unchanged to a CallbackListener.
 */
package voice.bridge;

import com.hihonor.aipluginengine.voiceservice.common.VoicekitCallbackInfo;

import java.util.Objects;

import listener.CallbackListener;
import voicecontrol.VoicekitCallbackStub;

/**
 * CallbackListenerAdapter
 *
 */
public final class CallbackListenerAdapter extends VoicekitCallbackStub {
    /**
     * Public and non-final, so it can be replaced or set to null after construction.
     */
    public CallbackListener listener;

    /**
     * CallbackListenerAdapter
     *
     * @param listener callbackListener
     */
    public CallbackListenerAdapter(CallbackListener listener) {
        this.listener = Objects.requireNonNull(listener);
    }

    @Override
    public void notifyCallback(VoicekitCallbackInfo callbackInfo) {
        // Reading the field once into a local keeps the null check and the call on the same
        // reference.
        CallbackListener listener2 = listener;
        if (listener2 != null) {
            listener2.onCallback(callbackInfo);
        }
    }
}
