/*
 * Picks one of two backing voice services when constructed and sends every later call to it. The
 * voice-engine plugin is used unless the AI plugin is preferred, in which case the AI engine
 * service is built instead. The boolean set in the constructor never changes, so only the matching
 * field is ever non-null, and init, destroy and voice-control creation each branch on it. init
 * wraps the caller's listener in an engine-specific callback that forwards errors and the ready
 * signal, and skips both when the listener is null.
 */
package com.hihonor.intelligent.voicesdk.adapter.voiceservice.service;

import android.content.Context;

import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.voicesdk.adapter.PluginUtils;
import com.hihonor.intelligent.voicesdk.adapter.voiceservice.interfaces.voicecontrol.VoiceControlInterface;
import com.hihonor.intelligent.voicesdk.adapter.voiceservice.interfaces.voicetrans.VoicetransInterface;
import com.hihonor.intelligent.voicesdk.adapter.voiceservice.service.voicecontrol.VoiceControlImpl;

import java.util.Map;

public class VoiceServiceImpl implements VoiceService {
    private static final String TAG = "VoiceServiceImpl";

    /**
     * Set once in the constructor. True means voiceServiceInVoiceEngine is set and
     * voiceServiceInAiEngine stays null; false means the reverse.
     */
    private boolean isVoiceEngineAvailable;
    private com.hihonor.aipluginengine.voiceservice.service.VoiceServiceImpl voiceServiceInAiEngine;
    private app.voice.service.VoiceService voiceServiceInVoiceEngine;

    public VoiceServiceImpl(Context context) {
        isVoiceEngineAvailable = PluginUtils.checkPluginInVoiceEngine(context, "voiceservice");
        // Preferring the AI plugin overrides a positive voice-engine check, so the voice engine is
        // used only when its plugin exists and the AI plugin is not preferred.
        if (PluginUtils.isAipluginPreferred(context)) {
            isVoiceEngineAvailable = false;
        }
        LogUtil.info(TAG, "use voice engine: " + isVoiceEngineAvailable);

        if (isVoiceEngineAvailable) {
            voiceServiceInVoiceEngine = new app.voice.service.VoiceService(context);
        } else {
            voiceServiceInAiEngine = new com.hihonor.aipluginengine.voiceservice.service.VoiceServiceImpl(context);
        }
    }

    @Override
    public VoiceControlInterface createVoiceControlImpl() {
        if (isVoiceEngineAvailable) {
            LogUtil.info(TAG, "createVoiceControlImpl" + " in VoiceEngine");
            // Each call builds a new control object around the same shared backing service.
            return new VoiceControlImpl(voiceServiceInVoiceEngine);
        } else {
            LogUtil.info(TAG, "createVoiceControlImpl" + " in AiEngine");
            return new VoiceControlImpl(voiceServiceInAiEngine);
        }
    }

    @Override
    public VoicetransInterface createVoiceTransImpl() {
        LogUtil.info(TAG, "createVoiceTransImpl");
        return null;
    }

    @Override
    public void destroy() {
        LogUtil.info(TAG, "destroy");
        if (isVoiceEngineAvailable) {
            // Only the service chosen at construction is destroyed; the other field was never
            // created.
            voiceServiceInVoiceEngine.destroy();
        } else {
            voiceServiceInAiEngine.destroy();
        }
    }

    @Override
    public void init(Map<String, String> map, VoiceServiceListener listener) {
        LogUtil.info(TAG, "init");
        if (isVoiceEngineAvailable) {
            voiceServiceInVoiceEngine.init(map, new enginecallback.EngineCallback() {
                @Override
                public void onError(int i, String s) {
                    if (listener != null) {
                        listener.onError(i, s);
                    }
                }

                @Override
                public void onInited() {
                    if (listener != null) {
                        listener.onInited();
                    }
                }
            });
        } else {
            voiceServiceInAiEngine.init(map, new com.hihonor.aipluginengine.voiceservice.interfaces.VoiceServiceListener() {
                public void onError(int i, String s) {
                    if (listener != null) {
                        listener.onError(i, s);
                    }
                }

                public void onInited() {
                    if (listener != null) {
                        listener.onInited();
                    }
                }
            });
        }
    }
}
