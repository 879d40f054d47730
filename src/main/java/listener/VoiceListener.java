/*
 * The voice service's callbacks, with no logic of their own: the engine and dialog-manager
 * lifecycle, recording and speech boundaries, volume changes, partial and final results as
 * VoiceKitMessage, NLU output, errors and report events. Implementations decide what each event
 * does.
 */
package listener;

import com.hihonor.aipluginengine.voiceservice.common.RecognizeReportEvent;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;

import java.util.ArrayList;

/**
 * Voice-control events that VoiceListenerAdapter forwards from the voice service.
 */
public interface VoiceListener {
    void onInited();

    void startRecord();

    void stopRecord();

    void onSpeechStart();

    void onRmsChanged(int damping);

    void onSpeechEnd();

    void onPartialResult(VoiceKitMessage voiceKitMessage);

    void onResult(VoiceKitMessage voiceKitMessage);

    void onUiResult(VoiceKitMessage voiceKitMessage);

    void onBusinessAbort();

    void onError(int code, String errorInfo);

    void onReportUpload(ArrayList<RecognizeReportEvent> reportEvents);

    void onDmInited();

    void onNluResult(String nluResult);

    void onServiceConnected();
}
