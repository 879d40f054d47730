/*
 * Adapts text translation (initialization, language detection and release) onto one of two
 * backends, chosen once in the constructor. When the "voice" plugin check passes it uses the voice
 * engine client; otherwise it uses the aiplugin engine implementation. Each public method branches
 * on that choice and logs and returns if the chosen backend is null. It wraps the caller's
 * listener in a backend-specific callback and copies detection results into this package's
 * TextDetectResult. On the voice-engine path, init and detect read the client's remoteService and
 * clientState fields directly, and detect fails with 1003 while clientState is null or not
 * connected.
 */
package com.hihonor.intelligent.voicesdk.adapter.voice.translate;

import android.content.Context;
import android.os.RemoteException;

import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.voicesdk.adapter.PluginUtils;

import callback.DetectCallback;

import callback.InitCallback;

import remote.RemoteService;

import translation.ClientState;
import translation.DetectCallbackStub;
import translation.VoiceEngineTextTranslationImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文本翻译类
 */
public class AiTextTranslationImpl implements AiTextTranslation {
    private static final String TAG = "AiTextTranslationImpl";

    /**
     * Final and fixed for the instance's lifetime. Only the backend field it selects is assigned
     * in the constructor; the other stays null, so every method must branch on this flag before
     * touching a backend.
     */
    private final boolean isVoiceEngineAvailable;

    private com.hihonor.aipluginengine.voice.service.translation.AiTextTranslationImpl aipluginTextTranslationImpl;

    private VoiceEngineTextTranslationImpl voiceEngineTextTranslationImpl;

    /**
     * 构造文本翻译类
     *
     * @param context 上下文
     */
    public AiTextTranslationImpl(Context context) {
        // The plugin check runs only here. If plugin availability changes later, an existing
        // instance keeps the backend it chose at construction.
        isVoiceEngineAvailable = PluginUtils.checkPluginInVoiceEngine(context, "voice");
        LogUtil.info(TAG, "use voice engine: " + isVoiceEngineAvailable);
        if (isVoiceEngineAvailable) {
            voiceEngineTextTranslationImpl = new VoiceEngineTextTranslationImpl(context);
        } else {
            aipluginTextTranslationImpl = new com.hihonor.aipluginengine.voice.service.translation
                .AiTextTranslationImpl(context);
        }
    }

    /**
     * 释放翻译引擎。
     */
    @Override
    public void destroy() {
        LogUtil.info(TAG, "destroy");
        // If the selected backend is null, the method only logs and returns, because there is no
        // listener to report to.
        if (isVoiceEngineAvailable) {
            if (voiceEngineTextTranslationImpl == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            voiceEngineTextTranslationImpl.destroy();
        } else {
            if (aipluginTextTranslationImpl == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            aipluginTextTranslationImpl.destroy();
        }
    }

    /**
     * 语种检测。根据输入文本，检测文本的语种。
     *
     * @param params   请求参数
     * @param listener 结果回调
     */
    @Override
    public void detect(Map<String, String> params, AiDetectListener listener) {
        LogUtil.info(TAG, "detect");
        if (isVoiceEngineAvailable) {
            if (voiceEngineTextTranslationImpl == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            // Forwards errors unchanged. For results, it copies each remote Possible's language
            // and score into a new local Possible, keeping order: two remote entries become a
            // two-element list in the same order.
            DetectCallback detectCallback = new DetectCallback() {
                @Override
                public void onDetectError(int errorCode, String msg) {
                    listener.onDetectError(errorCode, msg);
                }

                @Override
                public void onDetectResult(com.hihonor.voicekit.voice.remote.translation.TextDetectResult
                    textDetectResult) {
                    TextDetectResult textDetectResult1 = new TextDetectResult();
                    List<TextDetectResult.Possible> results = new ArrayList<>();
                    for (com.hihonor.voicekit.voice.remote.translation.TextDetectResult.Possible possible: textDetectResult.results) {
                        TextDetectResult.Possible possible1 = new TextDetectResult.Possible();
                        possible1.setLanguage(possible.language);
                        possible1.setScore(possible.score);
                        results.add(possible1);
                    }
                    textDetectResult1.setResult(results);
                    listener.onDetectResult(textDetectResult1);
                }
            };
            android.support.v4.media.SdkLogUtil.logVoiceInfo(TAG, "detect called ");
            // A null params throws NullPointerException to the caller instead of reaching the
            // listener. The check runs before any remote state is read.
            if (params == null) {
                throw new NullPointerException("invalid parameters or listener");
            }
            RemoteService remoteService = voiceEngineTextTranslationImpl.remoteService;
            // These errors are delivered synchronously on the calling thread through the listener.
            // A missing remoteService gives 1007, and a null or unconnected clientState gives
            // 1003.
            if (remoteService == null) {
                detectCallback.onDetectError(1007, "detect object dead");
            } else {
                ClientState clientState = voiceEngineTextTranslationImpl.clientState;
                // 翻译服务尚未连接
                if (clientState == null || !clientState.connected) {
                    detectCallback.onDetectError(1003, "detect not service");
                } else {
                    try {
                        // The remote call receives detectCallback wrapped in a DetectCallbackStub,
                        // and results arrive later through that wrapper rather than as a return
                        // value.
                        voiceEngineTextTranslationImpl.textTranslation.detect(params,
                            new DetectCallbackStub(detectCallback));
                    } catch (RemoteException e) {
                        // A RemoteException becomes 1003 with a fixed message. An
                        // IllegalStateException or NullPointerException is also 1003, with the
                        // exception message appended, so a message "x" yields "detect error x".
                        detectCallback.onDetectError(1003, "detect remote exception");
                    } catch (IllegalStateException | NullPointerException e) {
                        detectCallback.onDetectError(1003,
                            android.support.v4.media.StringHelper.newBuilder("detect error ").append(e.getMessage()).toString());
                    }
                }
            }
        } else {
            if (aipluginTextTranslationImpl == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            // Performs the same result conversion as the voice-engine branch, reading through
            // getters on the aiplugin result types.
            com.hihonor.aipluginengine.voice.interfaces.translation.AiDetectListener aiDetectListener = new
                com.hihonor.aipluginengine.voice.interfaces.translation.AiDetectListener() {
                @Override
                public void onDetectError(int errorCode, String msg) {
                    listener.onDetectError(errorCode, msg);
                }

                @Override
                public void onDetectResult(com.hihonor.aipluginengine.voice.remote.translation.TextDetectResult
                    textDetectResult) {
                    TextDetectResult textDetectResult1 = new TextDetectResult();
                    List<TextDetectResult.Possible> results = new ArrayList<>();
                    for (com.hihonor.aipluginengine.voice.remote.translation.TextDetectResult.Possible possible: textDetectResult.getResult()) {
                        TextDetectResult.Possible possible1 = new TextDetectResult.Possible();
                        possible1.setLanguage(possible.getLanguage());
                        possible1.setScore(possible.getScore());
                        results.add(possible1);
                    }
                    textDetectResult1.setResult(results);
                    listener.onDetectResult(textDetectResult1);
                }
            };
            // The aiplugin path passes params through without the null check used on the
            // voice-engine path.
            aipluginTextTranslationImpl.detect(params, aiDetectListener);
        }
    }

    /**
     * 翻译初始化。
     *
     * @param params   请求参数
     * @param listener 结果回调
     */
    @Override
    public void init(Map<String, String> params, AiTranslationListener listener) {
        LogUtil.info(TAG, "init");
        if (isVoiceEngineAvailable) {
            if (voiceEngineTextTranslationImpl == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            // Relays both init outcomes unchanged to the caller's listener.
            InitCallback initCallback = new InitCallback() {
                @Override
                public void onError(int errorCode, String msg) {
                    listener.onError(errorCode, msg);
                }

                @Override
                public void onInited() {
                    listener.onInited();
                }
            };

            android.support.v4.media.SdkLogUtil.logVoiceInfo(TAG, "init called");
            RemoteService remoteService = voiceEngineTextTranslationImpl.remoteService;
            if (remoteService == null) {
                // With no remoteService, it reports 1007 synchronously and does not request a
                // binder.
                initCallback.onError(1007, "init call dead object");
            } else {
                ClientState clientState = voiceEngineTextTranslationImpl.clientState;
                // If the service is already connected, onInited fires immediately and
                // synchronously, and params are not sent anywhere.
                if (clientState != null && clientState.connected) {
                    initCallback.onInited();
                } else {
                    // 保存回调和参数，待翻译服务绑定后使用
                    voiceEngineTextTranslationImpl.initCallback = initCallback;
                    // The callback and params are stored on the client before the binder request
                    // goes out. A second init before connection overwrites the first call's
                    // callback and params.
                    voiceEngineTextTranslationImpl.initParams = params;
                    remoteService.requestBinder("translation_binder", voiceEngineTextTranslationImpl.binderCallback);
                }
            }
        } else {
            if (aipluginTextTranslationImpl == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }

            com.hihonor.aipluginengine.voice.interfaces.translation.AiTranslationListener aiTranslationListener = new
                com.hihonor.aipluginengine.voice.interfaces.translation.AiTranslationListener() {
                @Override
                public void onError(int errorCode, String msg) {
                    listener.onError(errorCode, msg);
                }

                @Override
                public void onInited() {
                    listener.onInited();
                }
            };
            // The aiplugin path hands params and a relaying listener straight to that engine's
            // init.
            aipluginTextTranslationImpl.init(params, aiTranslationListener);
        }
    }

}
