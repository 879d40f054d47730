/*
 * Runnable that carries one deferred IntelligentAccessService call onto a pool thread. kind picks
 * which static entry point runs, and callback and parameter are cast to that entry point's types
 * only when run executes.
 */
package com.hihonor.intellianalytics.unifiedaccess;

import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessCallback;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessContext;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;

public final class AsyncCallbackTask implements Runnable {
    public final Object callback;

    public final int kind;

    public final Object parameter;

    public final String gateway;

    public final IntelligentAccessService service;

    public AsyncCallbackTask(final IntelligentAccessService service, final Object callback,
                             final Object parameter, final String gateway, final int kind) {
        this.kind = kind;
        this.service = service;
        this.callback = callback;
        this.parameter = parameter;
        this.gateway = gateway;
    }

    @Override
    public void run() {
        // kind 0 is an auth call whose parameter is an auth type, and every other value is treated
        // as a request whose parameter is a request context. If the callback or parameter has the
        // wrong type, the ClassCastException is thrown on the pool thread, not in the constructor.
        switch (kind) {
            case 0:
                IntelligentAccessService.runAuthWithGateway(service, (IntelliAccessAuthCallback) callback,
                        (IntelligentAccessAuthType) parameter, gateway);
                break;
            default:
                IntelligentAccessService.runRequestAsync(service, (IntelliAccessCallback) callback,
                        (IntelligentAccessContext) parameter, gateway);
        }
    }
}
