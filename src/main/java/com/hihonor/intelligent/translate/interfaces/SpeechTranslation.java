/*
 * Speech translation stream. start takes the start request and the callback for the stream's
 * messages, write hands over audio bytes, and stop ends the stream. getSupportLanguage stands
 * apart from that stream.
 */
package com.hihonor.intelligent.translate.interfaces;

import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.translate.request.SpeechTranslateRequest;
import com.hihonor.intelligent.translate.result.SpeechTranslateResult;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;

/**
 * Translates streamed speech.
 */
public interface SpeechTranslation {
    void getSupportLanguage(String translateType, EventListener<SupportLanguageResult> callback);

    void start(SpeechTranslateRequest speechTranslateRequest, EventListener<SpeechTranslateResult> callback);

    void stop();

    /**
     * Returns nothing, so results of the written audio arrive only through the callback given to
     * start.
     */
    void write(byte[] bytes);
}
