/*
 * Wraps an NLU client so callers use one API whichever backend is present, picking the backend
 * once in the constructor from a PluginUtils check. init stores the caller's connect callback and
 * hands the backend an adapter that forwards connect and disconnect events to it; destroy tears
 * the backend down and drops the callback. participleContact forwards a contacts string and
 * returns the backend's string. getServiceConnectCallback exposes the stored callback, which is
 * null before the first successful init and after destroy.
 */
package com.hihonor.intelligent.voicesdk.adapter.nlu;

import android.content.Context;

import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.voicesdk.adapter.PluginUtils;

import nlu.NluClient;
import nlu.NluConnectionListener;

public class NluServiceClient {
    private static final String TAG = NluServiceClient.class.getSimpleName();

    private final boolean isVoiceEngineAvailable;

    private NluServiceConnectCallback nluServiceConnectCallback;

    private NluClient nluServiceClientInVoiceEngine;

    private com.hihonor.aipluginengine.nlu.NluServiceClient nluServiceClientInAiEngine;

    public NluServiceClient(Context context) {
        this.isVoiceEngineAvailable = PluginUtils.isSupportNluInVoiceEngine(context);
        LogUtil.info(TAG, "use voice engine: " + this.isVoiceEngineAvailable);
        if (this.isVoiceEngineAvailable) {
            // Created without a context; one is supplied only when init passes it to connect.
            nluServiceClientInVoiceEngine = new NluClient();
        } else {
            nluServiceClientInAiEngine = new com.hihonor.aipluginengine.nlu.NluServiceClient();
        }
    }

    /**
     * Init nlu service with the connect callback
     */
    public boolean init(Context context, NluServiceConnectCallback nluServiceConnectCallback) {
        // Returns false without storing anything, so a rejected call leaves any earlier callback
        // in place.
        if (context == null || nluServiceConnectCallback == null) {
            LogUtil.error(TAG, "context and serviceConnectCallback should not be null.");
            return false;
        }
        this.nluServiceConnectCallback = nluServiceConnectCallback;
        if (this.isVoiceEngineAvailable) {
            // The boolean returned is the backend's own result from connect or init; the connect
            // outcome arrives separately through onServiceConnect with a code and message.
            return nluServiceClientInVoiceEngine.connect(context,
                    new NluConnectionListener() {
                        @Override
                        public void onServiceConnect(int i, String s) {
                            // Reads the field when the event fires rather than capturing the
                            // parameter, so events after a later init go to the newer callback.
                            NluServiceClient.this.nluServiceConnectCallback.onServiceConnect(i, s);
                        }

                        @Override
                        public void onServiceDisconnected() {
                            NluServiceClient.this.nluServiceConnectCallback.onServiceDisconnected();
                        }
                    });
        }
        return nluServiceClientInAiEngine.init(context,
                new com.hihonor.aipluginengine.nlu.NluServiceConnectCallback() {
                    public void onServiceConnect(int i, String s) {
                        NluServiceClient.this.nluServiceConnectCallback.onServiceConnect(i, s);
                    }

                    public void onServiceDisconnected() {
                        NluServiceClient.this.nluServiceConnectCallback.onServiceDisconnected();
                    }
                });

    }

    /**
     * Destroy nlu service client and drop the connect callback
     */
    public void destroy() {
        // Backend teardown runs on every call, including a repeated one, before the callback
        // check.
        if (this.isVoiceEngineAvailable) {
            nluServiceClientInVoiceEngine.disconnect();
        } else {
            nluServiceClientInAiEngine.destroy();
        }

        // Null here means destroy already ran or init never succeeded; only a warning is logged.
        if (nluServiceConnectCallback == null) {
            LogUtil.warning(TAG, "nlu service is already destroyed.");
            return;
        }
        nluServiceConnectCallback = null;
    }

    public String participleContact(String contacts) {
        if (this.isVoiceEngineAvailable) {
            // On this backend the call is named executeNluServiceByPfd; the contacts string and
            // the returned string pass through unchanged.
            return nluServiceClientInVoiceEngine.executeNluServiceByPfd(contacts);
        }
        return nluServiceClientInAiEngine.participleContact(contacts);
    }

    public NluServiceConnectCallback getServiceConnectCallback() {
        return nluServiceConnectCallback;
    }
}
