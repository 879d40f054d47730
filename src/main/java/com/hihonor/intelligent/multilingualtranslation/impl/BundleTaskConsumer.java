/*
 * Runs a deferred service-client call that carries a Bundle. The kind fixed at construction picks
 * the call: kind 0 runs MultilingualTranslationOfflineImpl$1.invokeStart, and any other kind runs
 * MultilingualTranslationOfflineImpl.invokeUpdate, each with the stored Bundle.
 */
package com.hihonor.intelligent.multilingualtranslation.impl;

import android.os.Bundle;

import app.service.client.ServiceClient;

import java.util.function.Consumer;

public final class BundleTaskConsumer implements Consumer {
    public final int kind;
    public final Bundle bundle;

    public BundleTaskConsumer(int kind, Bundle bundle) {
        super();
        this.kind = kind;
        this.bundle = bundle;
    }

    @Override
    public final void accept(Object client) {
        // The accepted object must be a ServiceClient; any other type fails the cast with
        // ClassCastException.
        switch (this.kind) {
            case 0: {
                MultilingualTranslationOfflineImpl$1.invokeStart(this.bundle, ((ServiceClient) client));
                return;
            }
            default: {
                MultilingualTranslationOfflineImpl.invokeUpdate(this.bundle, ((ServiceClient) client));
                return;
            }
        }
    }
}
