/*
 * An authorization-result callback shared by two wrappers. It captures an owner, a request, a
 * bundle and a listener when it is built, and when the auth service calls onResult it forwards
 * those values, plus the auth response, to a static handler on the owner's class. The constructor
 * that ran fixes caseIndex: 0 selects the document-status check and 1 selects text translation.
 * Owner and request are stored as Object, so the casts in onResult hold only because each
 * constructor pairs its own types with its own index.
 */
package com.hihonor.intelligent.voicekit;

import android.os.Bundle;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.llm.request.CheckDocumentStatusRequest;
import com.hihonor.intelligent.translate.request.TextTranslateRequest;

public final class LlmTextTranslationAuthCallback implements IntelliAccessAuthCallback {
    /**
     * Set only by the constructors, to 0 or 1, and read in onResult to pick which wrapper handler
     * receives the response.
     */
    public final int caseIndex;
    public final Object owner;

    public final Object request;
    public final Bundle bundle;
    public final EventListener listener;

    public LlmTextTranslationAuthCallback(LlmAbilityWrapper owner, CheckDocumentStatusRequest request,
        Bundle bundle, EventListener listener) {
        this.caseIndex = 0;
        this.owner = owner;
        this.request = request;
        this.bundle = bundle;
        this.listener = listener;
    }

    /**
     * Bundle comes before request here, unlike the other constructor, matching the argument order
     * onTextTranslateAuth expects.
     */
    public LlmTextTranslationAuthCallback(TextTranslationWrapper owner,
        Bundle bundle, TextTranslateRequest request, EventListener listener) {
        this.caseIndex = 1;
        this.owner = owner;
        this.bundle = bundle;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public final void onResult(IntelligentAccessAuthResp intelligentAccessAuthResp) {
        switch (this.caseIndex) {
            case 0:
                LlmAbilityWrapper.onCheckDocumentStatusAuth((LlmAbilityWrapper) this.owner,
                        (CheckDocumentStatusRequest) this.request,
                        this.bundle, this.listener, intelligentAccessAuthResp);
                return;
            // Reached only for caseIndex 1, since the constructors never set any other value.
            default:
                TextTranslationWrapper.onTextTranslateAuth((TextTranslationWrapper) this.owner,
                        this.bundle, (TextTranslateRequest) this.request,
                        this.listener, intelligentAccessAuthResp);
        }
    }
}
