/*
 * Routes a ServiceClient to one of three static operations on MultilingualTranslationOfflineImpl,
 * chosen by the kind fixed at construction: 0 stops, 1 closes and any other value cancels, each
 * receiving the stored impl instance alongside the client.
 */
package com.hihonor.intelligent.multilingualtranslation.impl;

import app.service.client.ServiceClient;

import java.util.function.Consumer;

public final class OfflineImplConsumer implements Consumer {
    public final int kind;
    public final MultilingualTranslationOfflineImpl impl;

    public OfflineImplConsumer(MultilingualTranslationOfflineImpl impl, int kind) {
        super();
        this.kind = kind;
        this.impl = impl;
    }

    @Override
    public final void accept(Object client) {
        switch (this.kind) {
            case 0: {
                MultilingualTranslationOfflineImpl.invokeStop(this.impl, ((ServiceClient) client));
                return;
            }
            case 1: {
                MultilingualTranslationOfflineImpl.invokeClose(this.impl, ((ServiceClient) client));
                return;
            }
            // Every kind other than 0 and 1, including negative values, ends up here.
            default: {
                MultilingualTranslationOfflineImpl.invokeCancel(this.impl, ((ServiceClient) client));
                return;
            }
        }
    }
}
