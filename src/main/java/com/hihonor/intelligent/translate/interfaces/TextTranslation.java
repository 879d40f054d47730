/*
 * Text translation and language detection, each reporting through a typed callback.
 */
package com.hihonor.intelligent.translate.interfaces;

import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.translate.request.DetectRequest;
import com.hihonor.intelligent.translate.request.TextTranslateRequest;
import com.hihonor.intelligent.translate.result.DetectResult;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;
import com.hihonor.intelligent.translate.result.TextTranslateResult;

import java.util.Map;

/**
 * Translates text and detects its language.
 */
public interface TextTranslation {
    /**
     * The detected language arrives as a DetectResult.
     */
    void detect(DetectRequest detectRequest, EventListener<DetectResult> callback);

    /**
     * Same query shape as the picture and speech interfaces: a translation type in, a
     * SupportLanguageResult on the callback.
     */
    void getSupportLanguage(String translateType, EventListener<SupportLanguageResult> callback);

    /**
     * optionParams travels beside the request body as string pairs. This interface does not define
     * its keys, and the translation arrives as a TextTranslateResult.
     */
    void translate(TextTranslateRequest translateRequest, Map<String, String> optionParams,
        EventListener<TextTranslateResult> callback);
}
