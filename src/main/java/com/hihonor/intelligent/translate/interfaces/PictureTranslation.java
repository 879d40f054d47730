/*
 * Picture translation through callbacks only. One method lists the languages for a translation
 * type, and the other submits a picture request.
 */
package com.hihonor.intelligent.translate.interfaces;

import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.translate.request.PictureTranslateRequest;
import com.hihonor.intelligent.translate.result.PictureTranslateResult;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;

/**
 * Translates the text in a picture.
 */
public interface PictureTranslation {
    /**
     * The supported languages arrive as a SupportLanguageResult on the callback.
     */
    void getSupportLanguage(String translateType, EventListener<SupportLanguageResult> callback);

    /**
     * The translated picture arrives as a PictureTranslateResult on the callback.
     */
    void translate(PictureTranslateRequest pictureRequest, EventListener<PictureTranslateResult> callback);
}
