/*
 * Adapts the IntelliAccessAuthCallback interface to three static authorization handlers in
 * CloudNlgAbilityImpl. The constructor captures the impl, an AtomicReference, a CountDownLatch and
 * a selector. onResult then forwards the auth response, together with those shared objects, to the
 * handler the selector picks.
 */
package com.hihonor.intelligent.kit.ability.nlg.impl;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public final class AuthResultCallback implements IntelliAccessAuthCallback {
    /**
     * Chooses the handler: 0 selects the common summary handler, 1 the anti-fraud handler, and any
     * other value, such as 2 or -1, the reply generation handler.
     */
    public final int selector;
    public final CloudNlgAbilityImpl impl;
    public final AtomicReference resultRef;
    public final CountDownLatch latch;

    public AuthResultCallback(CloudNlgAbilityImpl cloudNlgAbilityImpl,
            AtomicReference atomicReference, CountDownLatch countDownLatch, int i) {
        this.selector = i;
        this.impl = cloudNlgAbilityImpl;
        this.resultRef = atomicReference;
        this.latch = countDownLatch;
    }

    @Override
    public final void onResult(IntelligentAccessAuthResp resp) {
        switch (this.selector) {
            case 0:
                CloudNlgAbilityImpl.authCommonSummaryCallback(this.impl, this.resultRef, this.latch, resp);
                return;
            case 1:
                CloudNlgAbilityImpl.authCallAntiFraudCallback(this.impl, this.resultRef, this.latch, resp);
                return;
            default:
                CloudNlgAbilityImpl.authCallReplyGenerationCallback(this.impl, this.resultRef, this.latch, resp);
                return;
        }
    }
}
