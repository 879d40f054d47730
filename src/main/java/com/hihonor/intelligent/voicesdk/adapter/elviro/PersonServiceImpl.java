/*
 * Adapts the personal TTS service calls to one of two backends, chosen once in the constructor
 * from a plugin check for "elviro": an ElviRoClient that binds to the external voice engine plugin
 * service, or an in-process plugin-engine PersonServiceImpl. Every method branches on that choice;
 * the plugin branch forwards the arguments and wraps the caller's listener in the plugin's own
 * callback type. The voice-engine branch reaches directly into the client's fields
 * (aiEngineService, personTtsWrapper, bindCallback, initCallback, synthesisCallback) and drives
 * them itself. Synthesis and stop calls on that branch only log and return until personTtsWrapper
 * has been set on the client, and destroyEngine clears these fields again.
 */
package com.hihonor.intelligent.voicesdk.adapter.elviro;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.SdkLogUtil;

import app.speech.ResultCallback;
import app.speech.SpeechCallback;
import ttsengine.CallbackBinder;
import ttsengine.PersonTtsWrapper;
import elviro.ipc.ElviRoClient;
import elviro.ipc.TtsServiceConnection;

import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.voicesdk.adapter.PluginUtils;

import java.util.Map;
import java.util.concurrent.Executors;

public class PersonServiceImpl implements PersonTtsService{
    private static final String TAG = "PersonServiceImpl";
    /**
     * Fixed at construction; exactly one of the two backend fields below is assigned and the other
     * stays null for the life of the object, so each method tests this flag before touching either
     * of them.
     */
    private final boolean isVoiceEngineAvailable;
    private ElviRoClient voiceEnginePersonService;
    private com.hihonor.aipluginengine.elviro.service.PersonServiceImpl aipluginEnginePersonService;

    /**
     * Runs the plugin check once and builds only the backend it selects; later changes in plugin
     * availability are not seen by this instance.
     */
    public PersonServiceImpl(Context context) {
        this.isVoiceEngineAvailable = PluginUtils.checkPluginInVoiceEngine(context, "elviro");
        LogUtil.info(TAG, "use voice engine: " + isVoiceEngineAvailable);
        if (isVoiceEngineAvailable) {
            voiceEnginePersonService = new ElviRoClient(context);
        } else {
            aipluginEnginePersonService = new com.hihonor.aipluginengine.elviro.service.PersonServiceImpl(context);
        }
    }
    /**
     * Same selection as the one-argument constructor, but passes mock through to whichever backend
     * is built; what it changes is decided inside those classes.
     */
    public PersonServiceImpl(Context context, boolean mock) {
        this.isVoiceEngineAvailable = PluginUtils.checkPluginInVoiceEngine(context, "elviro");
        LogUtil.info(TAG, "use voice engine: " + isVoiceEngineAvailable);
        if (isVoiceEngineAvailable) {
            voiceEnginePersonService = new ElviRoClient(context, mock);
        } else {
            aipluginEnginePersonService = new com.hihonor.aipluginengine.elviro.service.PersonServiceImpl(context, mock);
        }
    }

    @Override
    public void destroyEngine() {
        LogUtil.info(TAG, "destroyEngine");
        if (isVoiceEngineAvailable) {
            SdkLogUtil.logElviRoInfo("g", "PERSONAL_TTS_SDK destroy engine");
            PersonTtsWrapper personTtsWrapper = voiceEnginePersonService.personTtsWrapper;
            if (personTtsWrapper != null) {
                personTtsWrapper.destroyEngine();
                voiceEnginePersonService.personTtsWrapper = null;
            }
            TtsServiceConnection aiEngineService = voiceEnginePersonService.aiEngineService;
            if (aiEngineService != null) {
                aiEngineService.release();
                voiceEnginePersonService.aiEngineService = null;
            }
            voiceEnginePersonService.bindCallback = null;
            voiceEnginePersonService.initCallback = null;
            voiceEnginePersonService.engineBinder = null;
        } else {
            aipluginEnginePersonService.destroyEngine();
        }
    }

    @Override
    public void init(Map<String, String> handshake, InitListener listener) {
        LogUtil.info(TAG, "startSynthesis");
        if (isVoiceEngineAvailable) {
            ResultCallback resultCallback = new ResultCallback() {
                @Override
                public void onError(int i, String s) {
                    listener.onError(i, s);
                }

                @Override
                public void onSuccess() {
                    listener.onSuccess();
                }
            };
            SdkLogUtil.logElviRoInfo("g", "PERSONAL_TTS_SDK start init personal tts engine");
            // The null check covers only the handshake and only on this branch; the plugin branch
            // passes a null handshake through unchanged.
            if (handshake == null) {
                throw new NullPointerException("init parameters or listener is null");
            }
            TtsServiceConnection aiEngineService = voiceEnginePersonService.aiEngineService;
            if (aiEngineService == null) {
                // Reported synchronously through the listener, for example after destroyEngine has
                // cleared the connection; nothing is stored or bound in this case.
                resultCallback.onError(1007, "init call dead aiengine");
            } else {
                // Stored before any of the bind checks below, so even when binding is skipped or
                // fails these fields already hold the newest callback and parameters.
                voiceEnginePersonService.initCallback = resultCallback;
                voiceEnginePersonService.initParams = handshake;
                TtsServiceConnection.BindCallback bindCallback = voiceEnginePersonService.bindCallback;
                // With no bind callback on the client the call only warns; the caller's listener
                // is never invoked on this path.
                if (bindCallback == null) {
                    SdkLogUtil.logElviRoWarn("AiEngineService", "PERSONAL_TTS_SDK bind callback is null");
                } else if (aiEngineService.bindState.get() == 1) {
                    // a bind request is already running or done
                    SdkLogUtil.logElviRoWarn("AiEngineService", "PERSONAL_TTS_SDK bind service not repeat call");
                } else {
                    // Reached only when bindState is not 1, so a bind that already reported
                    // success keeps later init calls from binding a second time.
                    aiEngineService.bindCallback = bindCallback;
                    aiEngineService.binderName = "elviro_binder";
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.hihonor.voiceengine",
                            "com.hihonor.voiceengine.plugin.PluginService"));
                    // The executor is created lazily and kept on the connection, so later bind
                    // attempts reuse the same cached thread pool.
                    if (aiEngineService.executor == null) {
                        aiEngineService.executor = Executors.newCachedThreadPool();
                    }
                    try {
                        // Uses the Context.bindService overload that takes an Executor, so
                        // connection callbacks run on the pool rather than the main thread. A
                        // false result goes to bindCallback.onFailed and leaves bindState
                        // unchanged, so a later init may try again.
                        if (!aiEngineService.context.bindService(intent, Context.BIND_AUTO_CREATE,
                                aiEngineService.executor, aiEngineService.connection)) {
                            SdkLogUtil.logElviRoWarn("AiEngineService", "PERSONAL_TTS_SDK bind service fail");
                            bindCallback.onFailed("bind service fail");
                        } else {
                            SdkLogUtil.logElviRoInfo("AiEngineService", "PERSONAL_TTS_SDK bind service succ");
                            // Marks the bind as started; from here on the guard above turns away
                            // repeated init calls until something else resets the state.
                            aiEngineService.bindState.set(1);
                        }
                    } catch (SecurityException e) {
                        SdkLogUtil.logElviRoError("AiEngineService", "PERSONAL_TTS_SDK no permission to bind service");
                        bindCallback.onFailed("no permission");
                    }
                }
            }
        } else {
            aipluginEnginePersonService.init(handshake, new com.hihonor.aipluginengine.elviro.interfaces.InitListener() {
                @Override
                public void onError(int i, String s) {
                    listener.onError(i, s);
                }

                @Override
                public void onSuccess() {
                    listener.onSuccess();
                }
            });
        }
    }

    @Override
    public void loadCacheAudio(Bundle bundle, SynthesisCallback synthesisCallback) {
        LogUtil.info(TAG, "loadCacheAudio");
        if (isVoiceEngineAvailable) {
            SpeechCallback speechCallback = new SpeechCallback() {
                @Override
                public void onStart() {
                    synthesisCallback.onStart();
                }

                @Override
                public void onAudioAvailable(String voiceId) {
                    synthesisCallback.onAudioAvailable(voiceId);
                }

                @Override
                public void onError(int i, String voiceId) {
                    synthesisCallback.onError(i, voiceId);
                }

                @Override
                public void onDone() {
                    synthesisCallback.onDone();
                }
            };
            SdkLogUtil.logElviRoInfo("g", "PERSONAL_TTS_SDK start loadCacheAudio");
            // Without a wrapper the call logs and returns, and the caller's callback receives no
            // event at all, not even onError.
            if (voiceEnginePersonService.personTtsWrapper == null) {
                SdkLogUtil.logElviRoError("g", "PERSONAL_TTS_SDK personTtsWrapper is null, return");
            } else {
                // The client holds a single synthesisCallback, so each new request replaces the
                // previous one; the binder is built from that stored field and handed to the
                // wrapper.
                voiceEnginePersonService.synthesisCallback = speechCallback;
                CallbackBinder callbackBinder = new CallbackBinder(voiceEnginePersonService.synthesisCallback);
                voiceEnginePersonService.personTtsWrapper.loadCacheAudio(bundle, callbackBinder);
            }
        } else {
            aipluginEnginePersonService.loadCacheAudio(bundle, new com.hihonor.aipluginengine.elviro.interfaces.SynthesisCallback() {
                @Override
                public void onStart() {
                    synthesisCallback.onStart();
                }

                @Override
                public void onAudioAvailable(String voiceId) {
                    synthesisCallback.onAudioAvailable(voiceId);
                }

                @Override
                public void onError(int i, String voiceId) {
                    synthesisCallback.onError(i, voiceId);
                }

                @Override
                public void onDone() {
                    synthesisCallback.onDone();
                }
            });
        }
    }

    @Override
    public void startStreamSynthesis(Bundle bundle, SynthesisCallback synthesisCallback) {
        LogUtil.info(TAG, "startStreamSynthesis");
        if (isVoiceEngineAvailable) {
            SpeechCallback speechCallback = new SpeechCallback() {
                @Override
                public void onStart() {
                    synthesisCallback.onStart();
                }

                @Override
                public void onAudioAvailable(String voiceId) {
                    synthesisCallback.onAudioAvailable(voiceId);
                }

                @Override
                public void onError(int i, String voiceId) {
                    synthesisCallback.onError(i, voiceId);
                }

                @Override
                public void onDone() {
                    synthesisCallback.onDone();
                }
            };
            SdkLogUtil.logElviRoInfo("g", "PERSONAL_TTS_SDK start synthesis");
            if (voiceEnginePersonService.personTtsWrapper == null) {
                SdkLogUtil.logElviRoError("g", "PERSONAL_TTS_SDK personTtsWrapper is null, return");
            } else {
                // Checked only after the wrapper test, so with no wrapper a null bundle just logs
                // and returns instead of throwing.
                if (bundle == null) {
                    throw new NullPointerException("synthesis bundle or synthesisCallback is null");
                }
                voiceEnginePersonService.synthesisCallback = speechCallback;
                CallbackBinder callbackBinder = new CallbackBinder(voiceEnginePersonService.synthesisCallback);
                voiceEnginePersonService.personTtsWrapper.startStreamSynthesis(bundle, callbackBinder);
            }
        } else {
            aipluginEnginePersonService.startStreamSynthesis(bundle, new com.hihonor.aipluginengine.elviro.interfaces.SynthesisCallback() {
                @Override
                public void onStart() {
                    synthesisCallback.onStart();
                }

                @Override
                public void onAudioAvailable(String voiceId) {
                    synthesisCallback.onAudioAvailable(voiceId);
                }

                @Override
                public void onError(int i, String voiceId) {
                    synthesisCallback.onError(i, voiceId);
                }

                @Override
                public void onDone() {
                    synthesisCallback.onDone();
                }
            });
        }
    }

    @Override
    public void startSynthesis(String text,
            String voiceStyle,
            String optSql,
            SynthesisCallback synthesisCallback) {
        LogUtil.info(TAG, "startSynthesis");
        if (isVoiceEngineAvailable) {
            SpeechCallback speechCallback = new SpeechCallback() {
                @Override
                public void onStart() {
                    synthesisCallback.onStart();
                }

                @Override
                public void onAudioAvailable(String voiceId) {
                    synthesisCallback.onAudioAvailable(voiceId);
                }

                @Override
                public void onError(int i, String voiceId) {
                    synthesisCallback.onError(i, voiceId);
                }

                @Override
                public void onDone() {
                    synthesisCallback.onDone();
                }
            };
            SdkLogUtil.logElviRoInfo("g", "PERSONAL_TTS_SDK start synthesis");
            // Unlike startStreamSynthesis, the argument check comes before the wrapper test, so
            // any null argument throws here even when no wrapper is set; the plugin branch applies
            // no such check.
            if (text == null || voiceStyle == null || optSql == null) {
                throw new NullPointerException("synthesis param is null");
            }
            if (voiceEnginePersonService.personTtsWrapper == null) {
                SdkLogUtil.logElviRoError("g", "PERSONAL_TTS_SDK personTtsWrapper is null, return");
            } else {
                voiceEnginePersonService.synthesisCallback = speechCallback;
                CallbackBinder callbackBinder = new CallbackBinder(voiceEnginePersonService.synthesisCallback);
                // Events from the engine come back through the CallbackBinder to the stored
                // SpeechCallback and from there to the caller's callback.
                voiceEnginePersonService.personTtsWrapper.startSynthesis(text, voiceStyle, optSql, callbackBinder);
            }
        } else {
            aipluginEnginePersonService.startSynthesis(text, voiceStyle, optSql, new com.hihonor.aipluginengine.elviro.interfaces.SynthesisCallback() {
                @Override
                public void onStart() {
                    synthesisCallback.onStart();
                }

                @Override
                public void onAudioAvailable(String voiceId) {
                    synthesisCallback.onAudioAvailable(voiceId);
                }

                @Override
                public void onError(int i, String voiceId) {
                    synthesisCallback.onError(i, voiceId);
                }

                @Override
                public void onDone() {
                    synthesisCallback.onDone();
                }
            });
        }
    }

    @Override
    public void stopSynthesis(String voiceId) {
        LogUtil.info(TAG, "stopSynthesis");
        if (isVoiceEngineAvailable) {
            SdkLogUtil.logElviRoInfo("g", "PERSONAL_TTS_SDK stop synthesis");
            // A null voiceId throws only on the voice-engine branch, and does so before the
            // wrapper is checked.
            if (voiceId == null) {
                throw new NullPointerException("stop synthesis appId is null");
            }
            PersonTtsWrapper personTtsWrapper = voiceEnginePersonService.personTtsWrapper;
            if (personTtsWrapper == null) {
                SdkLogUtil.logElviRoError("g", "PERSONAL_TTS_SDK personTtsWrapper is null, return");
            } else {
                personTtsWrapper.stopSynthesis(voiceId);
            }
        } else {
            // The plugin branch forwards voiceId as given, including null.
            aipluginEnginePersonService.stopSynthesis(voiceId);
        }
    }
}
