/*
 * Routes IDS calls to one of two client implementations, chosen once in the constructor by a
 * PluginUtils check. Each method logs its call through SdkLogUtil, then forwards the same string
 * argument to the chosen client and returns its string result unchanged. bindIdsService starts the
 * chosen client as a separate step, since the constructor does not call it.
 * syncGeneralDataFromCloud is the one call that reaches only one backend.
 */
package com.hihonor.intelligent.voicesdk.adapter.ids;

import android.content.Context;
import android.support.v4.media.SdkLogUtil;

import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.voicesdk.adapter.PluginUtils;

public class IdsServiceClient implements IdsInnerServiceInterface {
    private static final String TAG = "IdsServiceClient";

    /**
     * Decided once; the two client fields below are mutually exclusive, and each method reads this
     * flag to pick the non-null one.
     */
    private final boolean isVoiceEngineAvailable;

    private voice.ids.IdsServiceClient idsServiceClientInVoiceEngine;

    private com.hihonor.aipluginengine.ids.service.IdsServiceClient idsServiceClientInAiPluginEngine;

    public IdsServiceClient(Context context) {
        this.isVoiceEngineAvailable = PluginUtils.isSupportIdsInVoiceEngine(context);
        LogUtil.info(TAG, "use voice engine: " + this.isVoiceEngineAvailable);
        if (this.isVoiceEngineAvailable) {
            // The client receives the same context passed to this constructor.
            idsServiceClientInVoiceEngine = new voice.ids.IdsServiceClient(context);
        } else {
            idsServiceClientInAiPluginEngine =
                    new com.hihonor.aipluginengine.ids.service.IdsServiceClient(context);
        }
    }

    /**
     * Maps to init on the voice-engine client and to bindIdsService on the other; constructing
     * this object does not call either.
     */
    public void bindIdsService() {
        SdkLogUtil.logIdsInfo(TAG, "init called");
        if (this.isVoiceEngineAvailable) {
            idsServiceClientInVoiceEngine.init();
        } else {
            idsServiceClientInAiPluginEngine.bindIdsService();
        }
    }

    @Override
    public String query(String packageString) {
        SdkLogUtil.logIdsInfo(TAG, "ids query called");
        if (this.isVoiceEngineAvailable) {
            return idsServiceClientInVoiceEngine.query(packageString);
        }
        return idsServiceClientInAiPluginEngine.query(packageString);
    }

    @Override
    public String update(String packageString) {
        SdkLogUtil.logIdsInfo(TAG, "ids update called");
        if (this.isVoiceEngineAvailable) {
            return idsServiceClientInVoiceEngine.update(packageString);
        }
        return idsServiceClientInAiPluginEngine.update(packageString);
    }

    @Override
    public String delete(String packageString) {
        SdkLogUtil.logIdsInfo(TAG, "ids delete kv called");
        if (this.isVoiceEngineAvailable) {
            return idsServiceClientInVoiceEngine.delete(packageString);
        }
        return idsServiceClientInAiPluginEngine.delete(packageString);
    }

    /**
     * The hot-word trio mirrors query, update and delete but goes to the backend's separate
     * hot-word methods, with the same pass-through of strings.
     */
    @Override
    public String queryHotWords(String packageString) {
        SdkLogUtil.logIdsInfo(TAG,
                "ids query HotWords called");
        if (this.isVoiceEngineAvailable) {
            return idsServiceClientInVoiceEngine.queryHotWords(packageString);
        }
        return idsServiceClientInAiPluginEngine.queryHotWords(packageString);
    }

    @Override
    public String updateHotWords(String packageString) {
        SdkLogUtil.logIdsInfo(TAG,
                "ids update HotWords called");
        if (this.isVoiceEngineAvailable) {
            return idsServiceClientInVoiceEngine.updateHotWords(packageString);
        }
        return idsServiceClientInAiPluginEngine.updateHotWords(packageString);
    }

    @Override
    public String deleteHotWords(String packageString) {
        SdkLogUtil.logIdsInfo(TAG,
                "ids delete HotWords called");
        if (this.isVoiceEngineAvailable) {
            return idsServiceClientInVoiceEngine.deleteHotWords(packageString);
        }
        return idsServiceClientInAiPluginEngine.deleteHotWords(packageString);
    }

    /**
     * Dialog-history calls pass the arguments string untouched to either backend and return its
     * reply.
     */
    @Override
    public String updateDialogHistory(String arguments) {
        SdkLogUtil.logIdsInfo(TAG,
                "ids  updateDialogHistory called");
        if (this.isVoiceEngineAvailable) {
            return idsServiceClientInVoiceEngine.updateDialogHistory(arguments);
        }
        return idsServiceClientInAiPluginEngine.updateDialogHistory(arguments);
    }

    @Override
    public String queryDialogHistory(String arguments) {
        SdkLogUtil.logIdsInfo(TAG,
                "ids  queryDialogHistory called");
        if (this.isVoiceEngineAvailable) {
            return idsServiceClientInVoiceEngine.queryDialogHistory(arguments);
        }
        return idsServiceClientInAiPluginEngine.queryDialogHistory(arguments);
    }

    @Override
    public String syncGeneralDataFromCloud(String arguments) {
        SdkLogUtil.logIdsInfo(TAG,
                "ids  syncGeneralDataFromCloud called");
        if (this.isVoiceEngineAvailable) {
            // The voice engine's IDS service has no sync call.
            SdkLogUtil.logIdsError(TAG, "syncGeneralDataFromCloud not supported");
            // Callers on this path get null rather than a reply, so a result from this method
            // needs a null check before use.
            return null;
        }
        return idsServiceClientInAiPluginEngine.syncGeneralDataFromCloud(arguments);
    }

    /**
     * Unlike the dialog and NLU adapters, this destroy returns the backend's string, and it leaves
     * the client field set.
     */
    @Override
    public String destroy() {
        SdkLogUtil.logIdsInfo(TAG, "ids  destroy called");
        if (this.isVoiceEngineAvailable) {
            return idsServiceClientInVoiceEngine.destroy();
        }
        return idsServiceClientInAiPluginEngine.destroy();
    }
}
