package listener;

import com.hihonor.aipluginengine.voiceservice.common.VoicekitCallbackInfo;

/**
 * Receives the voice kit callbacks that CallbackListenerAdapter forwards.
 */
public interface CallbackListener {
    void onCallback(VoicekitCallbackInfo callbackInfo);
}
