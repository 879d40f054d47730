/*
 * One callback class shared by five abilities, so each needs no callback type of its own. The
 * caller stores an untyped owner and request, the listener and a caseIndex. onResult forwards
 * them, with the auth response, to the static handler for that index. Index 0 goes to picture
 * translation, 1 to the offline recognizer, 2 to the multi recognizer's delete, 3 to the
 * synthesizer and any other value to text-language detection. Unlike the other callbacks, no
 * Bundle is carried. Correctness rests on the caller pairing owner, request and index.
 */
package com.hihonor.intelligent.voicekit;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.translate.request.DetectRequest;
import com.hihonor.intelligent.translate.request.PictureTranslateRequest;

public final class MultiAbilityAuthCallback implements IntelliAccessAuthCallback {
    /**
     * Chooses both the handler and the casts applied to owner and request. Indexes 1 to 3 expect
     * request to be a String, while 0 and the default expect request objects.
     */
    public final int caseIndex;
    public final Object owner;
    public final Object request;
    public final EventListener listener;

    public MultiAbilityAuthCallback(Object owner, Object request, EventListener listener, int caseIndex) {
        this.caseIndex = caseIndex;
        this.owner = owner;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public final void onResult(IntelligentAccessAuthResp intelligentAccessAuthResp) {
        switch (this.caseIndex) {
            case 0:
                PictureTranslationWrapper.onPictureTranslateAuth(
                        (PictureTranslationWrapper) this.owner,
                        (PictureTranslateRequest) this.request,
                        this.listener,
                        intelligentAccessAuthResp);
                return;

            // For example, owner must be a SpeechOfflineRecognizerWrapper and request a String
            // here. Passing a DetectRequest with index 1 fails the String cast.
            case 1:
                SpeechOfflineRecognizerWrapper.onAuthResult(
                        (SpeechOfflineRecognizerWrapper) this.owner,
                        (String) this.request,
                        this.listener,
                        intelligentAccessAuthResp);
                return;

            case 2:
                SpeechRecognizerMultiWrapper.onDeleteAuth(
                        (SpeechRecognizerMultiWrapper) this.owner,
                        (String) this.request,
                        this.listener,
                        intelligentAccessAuthResp);
                return;

            case 3:
                SpeechSynthesizerWrapper.onAuthResult(
                        (SpeechSynthesizerWrapper) this.owner,
                        (String) this.request,
                        this.listener,
                        intelligentAccessAuthResp);
                return;

            // Any index outside 0 to 3, such as 7, ends here, so owner must then be a
            // TextTranslationWrapper and request a DetectRequest.
            default:
                TextTranslationWrapper.onDetectAuth(
                        (TextTranslationWrapper) this.owner,
                        (DetectRequest) this.request,
                        this.listener,
                        intelligentAccessAuthResp);
        }
    }
}
