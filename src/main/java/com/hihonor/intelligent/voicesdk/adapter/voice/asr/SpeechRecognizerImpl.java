/*
 * Adapts one speech-recognition interface onto one of two backends, chosen once in the
 * constructor: a voice-engine recognizer driven through a service connection, or an in-process
 * plugin recognizer. Every public call branches on the same final flag, logs and returns when the
 * chosen backend object is null, and otherwise forwards. On the voice-engine side, most calls go
 * through the recognizer wrapper held in the backend's field, and they log an error instead of
 * calling when that wrapper is null. Calls that carry an identification reach the identification
 * variant only when the second flag allows it, and fall back to the plain call otherwise. init
 * wraps the caller's listener so that results arrive in this package's result type, and on the
 * voice-engine side it picks a binder session name before binding.
 */
package com.hihonor.intelligent.voicesdk.adapter.voice.asr;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.SdkLogUtil;

import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.voicesdk.adapter.PluginUtils;

import app.service.EngineServiceConnector;
import speech.SpeechRecognizerListener2;
import speech2.EngineCallback;
import speech2.RecognizerWrapper;
import speech2.SpeechRecognizer2;

import java.util.Map;

/**
 * The backend is fixed for the object's lifetime: the constructor sets exactly one of the two
 * recognizer fields and leaves the other null, and neither flag can change afterwards.
 */
public class SpeechRecognizerImpl implements SpeechRecognizer {
    private static final String TAG = "SpeechRecognizerAdapter";

    /**
     * Chooses the backend for every method: true routes to the voice-engine recognizer, false to
     * the plugin recognizer.
     */
    private final boolean isVoiceEngineAvailable;

    /**
     * When false, every identification-taking method drops its identification and calls the plain
     * cancel, stop, destroy or write method of the chosen backend.
     */
    private final boolean isAsrSupportInterfaceWithParam;

    /**
     * Set only when the voice engine is available. This adapter reads and writes its public fields
     * (recognizer, connection, serviceConnection, engineCallback, listener, sessionId, params)
     * directly rather than through methods.
     */
    private SpeechRecognizer2 voiceEngineSpeechRecognizer;

    /**
     * Set only when the voice engine is not available, and otherwise left null.
     */
    private com.hihonor.aipluginengine.voice.service.asr.SpeechRecognizerImpl aipluginSpeechRecognizer;

    /**
     * Probes the context once and builds only the backend that the probe selects.
     */
    public SpeechRecognizerImpl(Context context) {
        isVoiceEngineAvailable = PluginUtils.checkPluginInVoiceEngine(context, "voice");
        // Must run after the voice-engine check, because that result is passed in here as an
        // argument.
        isAsrSupportInterfaceWithParam = PluginUtils.isAsrSupportInterfaceWithParam(context,
                isVoiceEngineAvailable);
        LogUtil.info(TAG, "use voice engine: " + isVoiceEngineAvailable);
        LogUtil.info(TAG, "isAsrSupportInterfaceWithParam: " + isAsrSupportInterfaceWithParam);
        if (isVoiceEngineAvailable) {
            this.voiceEngineSpeechRecognizer = new SpeechRecognizer2(context);
        } else {
            this.aipluginSpeechRecognizer = new com.hihonor.aipluginengine.voice.service.asr
                    .SpeechRecognizerImpl(context);
        }
    }

    /**
     * Cancels through whichever backend is active. On the voice-engine side nothing is cancelled
     * while the wrapper is null, and the only sign of this is an error log.
     */
    @Override
    public void cancelRecognize() {
        LogUtil.info(TAG, "cancelRecognize: " + isVoiceEngineAvailable + ", with param: "
                + isAsrSupportInterfaceWithParam);
        if (isVoiceEngineAvailable) {
            if (voiceEngineSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            SdkLogUtil.logVoiceInfo("SpeechRecognizerImpl", "cancelRecognize called");
            RecognizerWrapper recognizer = voiceEngineSpeechRecognizer.recognizer;
            if (recognizer != null) {
                recognizer.cancelRecognize();
            } else {
                SdkLogUtil.logVoiceError("SpeechRecognizerImpl", "cancelRecognize error");
            }
        } else {
            if (aipluginSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            aipluginSpeechRecognizer.cancelRecognize();
        }
    }

    /**
     * Example: with the voice engine active and the parameter flag false, the identification is
     * ignored and recognizer.cancelRecognize() runs, exactly as cancelRecognize() would.
     */
    @Override
    public void cancelRecognizeWithIdentification(String identification) {
        if (isVoiceEngineAvailable) {
            if (voiceEngineSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }

            if (isAsrSupportInterfaceWithParam) {
                SdkLogUtil.logVoiceInfo("SpeechRecognizerImpl", "cancelRecognize with parameters called");
                RecognizerWrapper recognizer = voiceEngineSpeechRecognizer.recognizer;
                if (recognizer != null) {
                    recognizer.cancelRecognizeWithIdentification(identification);
                } else {
                    SdkLogUtil.logVoiceError("SpeechRecognizerImpl", "cancelRecognize with parameters error");
                }
            } else {
                SdkLogUtil.logVoiceInfo("SpeechRecognizerImpl", "cancelRecognize called");
                RecognizerWrapper recognizer = voiceEngineSpeechRecognizer.recognizer;
                if (recognizer != null) {
                    recognizer.cancelRecognize();
                } else {
                    SdkLogUtil.logVoiceError("SpeechRecognizerImpl", "cancelRecognize error");
                }
            }
        } else {
            if (aipluginSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }

            if (isAsrSupportInterfaceWithParam) {
                aipluginSpeechRecognizer.cancelRecognizeWithIdentification(identification);
            } else {
                aipluginSpeechRecognizer.cancelRecognize();
            }
        }
    }

    /**
     * Hands the whole teardown to the backend's own destroy method, unlike
     * destroyWithIdentification, which on one path tears the voice-engine backend down field by
     * field.
     */
    @Override
    public void destroy() {
        LogUtil.info(TAG, "destroy: " + isVoiceEngineAvailable);
        if (isVoiceEngineAvailable) {
            if (voiceEngineSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            voiceEngineSpeechRecognizer.destroy();
        } else {
            if (aipluginSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            aipluginSpeechRecognizer.destroy();
        }
    }

    /**
     * With the voice engine and parameter support, the backend's destroy() is not called. Instead
     * the wrapper is destroyed with the identification, and then the connection, callback and
     * listener fields are cleared one at a time.
     */
    @Override
    public void destroyWithIdentification(String identification) {
        if (isVoiceEngineAvailable) {
            if (voiceEngineSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }

            if (isAsrSupportInterfaceWithParam) {
                SdkLogUtil.logVoiceInfo("SpeechRecognizerImpl", "destroy with parameters called");
                RecognizerWrapper recognizer = voiceEngineSpeechRecognizer.recognizer;
                if (recognizer != null) {
                    recognizer.destroyWithIdentification(identification);
                    // Clearing the wrapper makes later start, stop, write and cancel calls on this
                    // adapter take their logged-error branches instead of reaching the destroyed
                    // wrapper.
                    voiceEngineSpeechRecognizer.recognizer = null;
                }
                EngineServiceConnector connection = voiceEngineSpeechRecognizer.connection;
                if (connection != null) {
                    // Unbinds first and then clears the field, so a repeated destroy finds the
                    // connection null and skips a second unbind.
                    connection.unbind();
                    voiceEngineSpeechRecognizer.connection = null;
                }
                // With connection already null after this teardown, a later init on this adapter
                // takes the branch that reports error 1007 instead of binding again.
                voiceEngineSpeechRecognizer.serviceConnection = null;
                EngineCallback state = voiceEngineSpeechRecognizer.engineCallback;
                if (state != null) {
                    // Detaching the listener from the callback stops the engine callback from
                    // forwarding anything further to the caller's listener.
                    if (state.listener != null) {
                        state.listener = null;
                    }
                    voiceEngineSpeechRecognizer.engineCallback = null;
                }
                voiceEngineSpeechRecognizer.listener = null;
            } else {
                voiceEngineSpeechRecognizer.destroy();
            }
        } else {
            if (aipluginSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }

            if (isAsrSupportInterfaceWithParam) {
                aipluginSpeechRecognizer.destroyWithIdentification(identification);
            } else {
                aipluginSpeechRecognizer.destroy();
            }
        }
    }

    /**
     * On the voice-engine path there are three outcomes. If there is no connection, the caller
     * gets onError at once. If the engine callback is already finished, the caller gets onInited
     * without a rebind. Otherwise a session name is chosen and the connection is bound. The
     * caller's map may be modified in place and must be mutable.
     */
    @Override
    public void init(Map<String, String> map, SpeechRecognizerListener listener) {
        LogUtil.info(TAG, "init: " + isVoiceEngineAvailable + ", with param: "
                + isAsrSupportInterfaceWithParam);
        // The caller's listener is called without a null check inside every wrapper callback, so a
        // null listener fails at the first event rather than here.
        if (isVoiceEngineAvailable) {
            if (voiceEngineSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }

            // Translates voice-engine callbacks into calls on the caller's listener, adding a log
            // line for most events.
            SpeechRecognizerListener2 listener2 = new SpeechRecognizerListener2() {

                        @Override
                        public void onError(int errorCode, String msg) {
                            LogUtil.error(TAG, "onError: " + errorCode);
                            listener.onError(errorCode, msg);
                        }

                        @Override
                        public void onInited() {
                            LogUtil.info(TAG, "onInited");
                            listener.onInited();
                        }

                        @Override
                        public void onPartialResult(
                                com.hihonor.voicekit.voice.remote.asr.SpeechRecognizerResult speechRecognizerResult) {
                            // Result conversion copies five public fields (db, partialResult,
                            // finalResult, errorCode and msg) into a new adapter result. Any other
                            // field of the engine result is dropped.
                            SpeechRecognizerResult result = new SpeechRecognizerResult();
                            result.setDb(speechRecognizerResult.db);
                            result.setPartialResult(speechRecognizerResult.partialResult);
                            result.setFinalResult(speechRecognizerResult.finalResult);
                            result.setErrorCode(speechRecognizerResult.errorCode);
                            result.setMsg(speechRecognizerResult.msg);
                            listener.onPartialResult(result);
                        }

                        @Override
                        public void onResult(
                                com.hihonor.voicekit.voice.remote.asr.SpeechRecognizerResult speechRecognizerResult) {
                            LogUtil.info(TAG, "onResult");
                            // Same five-field copy as for partial results, delivered as the result
                            // call.
                            SpeechRecognizerResult result = new SpeechRecognizerResult();
                            result.setDb(speechRecognizerResult.db);
                            result.setPartialResult(speechRecognizerResult.partialResult);
                            result.setFinalResult(speechRecognizerResult.finalResult);
                            result.setErrorCode(speechRecognizerResult.errorCode);
                            result.setMsg(speechRecognizerResult.msg);
                            listener.onResult(result);
                        }

                        @Override
                        public void onRmsChanged(
                                com.hihonor.voicekit.voice.remote.asr.SpeechRecognizerResult speechRecognizerResult) {
                            // Level updates reuse the full result type, so all five fields are
                            // copied here too, not just db.
                            SpeechRecognizerResult result = new SpeechRecognizerResult();
                            result.setDb(speechRecognizerResult.db);
                            result.setPartialResult(speechRecognizerResult.partialResult);
                            result.setFinalResult(speechRecognizerResult.finalResult);
                            result.setErrorCode(speechRecognizerResult.errorCode);
                            result.setMsg(speechRecognizerResult.msg);
                            listener.onRmsChanged(result);
                        }

                        @Override
                        public void onSpeechEnd() {
                            LogUtil.info(TAG, "onSpeechEnd");
                            listener.onSpeechEnd();
                        }

                        @Override
                        public void onSpeechStart() {
                            LogUtil.info(TAG, "onSpeechStart");
                            listener.onSpeechStart();
                        }

                        @Override
                        public void onStart() {
                            LogUtil.info(TAG, "onStart");
                            listener.onStart();
                        }

                        @Override
                        public void onSpeechEndWithParam(Bundle bundle) {
                            // not forwarded to the adapter listener
                        }
                    };
            // Both early outcomes below report through the wrapped listener, so the caller sees
            // them as callbacks, possibly before init returns, rather than as a return value or an
            // exception.
            SdkLogUtil.logVoiceInfo("SpeechRecognizerImpl", "init called");
            EngineServiceConnector connection = voiceEngineSpeechRecognizer.connection;
            if (connection == null) {
                // 1007 is the error code the caller receives when init runs with no engine
                // connection, for example after destroyWithIdentification has cleared it.
                listener2.onError(1007, "init call dead aiengine");
            } else {
                EngineCallback state = voiceEngineSpeechRecognizer.engineCallback;
                // A finished callback short-circuits init, so params and the listener set by an
                // earlier init stay in effect, and this call's map and listener are not stored on
                // the backend.
                if (state != null && state.finished) {
                    SdkLogUtil.logVoiceInfo("SpeechRecognizerImpl", "already init");
                    listener2.onInited();
                } else {
                    // keep "asr_mode" and "engineType" in sync, "asr_mode" taking precedence
                    if (map.containsKey("asr_mode") || map.containsKey("engineType")) {
                        // Example: {asr_mode=normal, engineType=keyword} reads normal and writes
                        // it into engineType, so the session becomes asr_binder.
                        // {engineType=command} alone copies command into a new asr_mode entry.
                        String mode = map.get(map.containsKey("asr_mode") ? "asr_mode" : "engineType");
                        map.put(map.containsKey("asr_mode") ? "engineType" : "asr_mode", mode);
                    }
                    // Mapping: normal becomes asr_binder, keyword becomes keyword_binder, command
                    // becomes command_binder, and a missing engineType defaults to asr_binder.
                    if (map.containsKey("engineType")) {
                        String engineType = map.get("engineType");
                        if ("normal".equals(engineType)) {
                            voiceEngineSpeechRecognizer.sessionId = "asr_binder";
                        } else if ("keyword".equals(engineType)) {
                            voiceEngineSpeechRecognizer.sessionId = "keyword_binder";
                        } else {
                            // Any other engineType value, including a null value, returns after an
                            // error log. Nothing is bound and neither the listener nor params is
                            // stored, so the caller gets no callback at all.
                            if (!"command".equals(engineType)) {
                                SdkLogUtil.logVoiceError("SpeechRecognizerImpl", "engine type is unknown, please check and retry.");
                                return;
                            }
                            voiceEngineSpeechRecognizer.sessionId = "command_binder";
                        }
                    } else {
                        voiceEngineSpeechRecognizer.sessionId = "asr_binder";
                    }
                    SdkLogUtil.logVoiceInfo("SpeechRecognizerImpl", "binder name = " + voiceEngineSpeechRecognizer.sessionId);
                    // The wrapped listener and the possibly rewritten map reach the backend only
                    // through these fields, because bind itself receives just the session name and
                    // the service connection.
                    voiceEngineSpeechRecognizer.listener = listener2;
                    voiceEngineSpeechRecognizer.params = map;
                    // The field is read again here; it was found non-null through the local copy
                    // above.
                    voiceEngineSpeechRecognizer.connection.bind(voiceEngineSpeechRecognizer.sessionId,
                            voiceEngineSpeechRecognizer.serviceConnection);
                }
            }
        } else {
            if (aipluginSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }

            // Plugin-side equivalent of the voice-engine wrapper. It reads results through getters
            // instead of public fields and has no with-parameter speech-end callback.
            com.hihonor.aipluginengine.voice.interfaces.asr.SpeechRecognizerListener
                    listener2 =
                    new com.hihonor.aipluginengine.voice.interfaces.asr.SpeechRecognizerListener() {

                        @Override
                        public void onError(int errorCode, String msg) {
                            LogUtil.error(TAG, "onError: " + errorCode);
                            listener.onError(errorCode, msg);
                        }

                        @Override
                        public void onInited() {
                            LogUtil.info(TAG, "onInited");
                            listener.onInited();
                        }

                        @Override
                        public void onPartialResult(
                                com.hihonor.aipluginengine.voice.remote.asr.SpeechRecognizerResult speechRecognizerResult) {
                            // Copies the same five values as on the voice-engine side, here
                            // through the plugin result's getters.
                            SpeechRecognizerResult result = new SpeechRecognizerResult();
                            result.setDb(speechRecognizerResult.getDb());
                            result.setPartialResult(speechRecognizerResult.getPartialResult());
                            result.setFinalResult(speechRecognizerResult.getFinalResult());
                            result.setErrorCode(speechRecognizerResult.getErrorCode());
                            result.setMsg(speechRecognizerResult.getMsg());
                            listener.onPartialResult(result);
                        }

                        @Override
                        public void onResult(
                                com.hihonor.aipluginengine.voice.remote.asr.SpeechRecognizerResult speechRecognizerResult) {
                            LogUtil.info(TAG, "onResult");
                            // Same five-value copy, delivered as the final result call.
                            SpeechRecognizerResult result = new SpeechRecognizerResult();
                            result.setDb(speechRecognizerResult.getDb());
                            result.setPartialResult(speechRecognizerResult.getPartialResult());
                            result.setFinalResult(speechRecognizerResult.getFinalResult());
                            result.setErrorCode(speechRecognizerResult.getErrorCode());
                            result.setMsg(speechRecognizerResult.getMsg());
                            listener.onResult(result);
                        }

                        @Override
                        public void onRmsChanged(
                                com.hihonor.aipluginengine.voice.remote.asr.SpeechRecognizerResult speechRecognizerResult) {
                            // Level updates again carry the full five-value result.
                            SpeechRecognizerResult result = new SpeechRecognizerResult();
                            result.setDb(speechRecognizerResult.getDb());
                            result.setPartialResult(speechRecognizerResult.getPartialResult());
                            result.setFinalResult(speechRecognizerResult.getFinalResult());
                            result.setErrorCode(speechRecognizerResult.getErrorCode());
                            result.setMsg(speechRecognizerResult.getMsg());
                            listener.onRmsChanged(result);
                        }

                        @Override
                        public void onSpeechEnd() {
                            LogUtil.info(TAG, "onSpeechEnd");
                            listener.onSpeechEnd();
                        }

                        @Override
                        public void onSpeechStart() {
                            LogUtil.info(TAG, "onSpeechStart");
                            listener.onSpeechStart();
                        }

                        @Override
                        public void onStart() {
                            LogUtil.info(TAG, "onStart");
                            listener.onStart();
                        }
                    };
            // The plugin receives the caller's map untouched: the asr_mode/engineType syncing and
            // session-name choice happen only on the voice-engine path.
            aipluginSpeechRecognizer.init(map, listener2);
        }
    }

    /**
     * The map is passed to the backend as given, with none of the key rewriting that init applies.
     */
    @Override
    public void startRecognize(Map<String, String> map) {
        LogUtil.info(TAG, "startRecognize: " + isVoiceEngineAvailable + ", with param: "
                + isAsrSupportInterfaceWithParam);
        if (isVoiceEngineAvailable) {
            if (voiceEngineSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            SdkLogUtil.logVoiceInfo("SpeechRecognizerImpl", "startRecognize called");
            RecognizerWrapper recognizer = voiceEngineSpeechRecognizer.recognizer;
            if (recognizer != null) {
                recognizer.startRecognize(map);
            } else {
                SdkLogUtil.logVoiceError("SpeechRecognizerImpl", "startRecognize error");
            }
        } else {
            if (aipluginSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            aipluginSpeechRecognizer.startRecognize(map);
        }
    }

    /**
     * Stops through the active backend. On the voice-engine side, a null wrapper means only an
     * error log.
     */
    @Override
    public void stopRecognize() {
        LogUtil.info(TAG, "stopRecognize: " + isVoiceEngineAvailable);
        if (isVoiceEngineAvailable) {
            if (voiceEngineSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            SdkLogUtil.logVoiceInfo("SpeechRecognizerImpl", "stopRecognize called");
            RecognizerWrapper recognizer = voiceEngineSpeechRecognizer.recognizer;
            if (recognizer != null) {
                recognizer.stopRecognize();
            } else {
                SdkLogUtil.logVoiceError("SpeechRecognizerImpl", "stopRecognize error");
            }
        } else {
            if (aipluginSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            aipluginSpeechRecognizer.stopRecognize();
        }
    }

    /**
     * Same fallback rule as the other identification methods: without parameter support, the
     * identification is dropped and the plain stopRecognize of the active backend runs.
     */
    @Override
    public void stopRecognizeWithIdentification(String identification) {
        if (isVoiceEngineAvailable) {
            if (voiceEngineSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }

            if (isAsrSupportInterfaceWithParam) {
                SdkLogUtil.logVoiceInfo("SpeechRecognizerImpl", "stopRecognize with parameters called");
                RecognizerWrapper recognizer = voiceEngineSpeechRecognizer.recognizer;
                if (recognizer != null) {
                    recognizer.stopRecognizeWithIdentification(identification);
                } else {
                    SdkLogUtil.logVoiceError("SpeechRecognizerImpl", "stopRecognize with parameters error");
                }
            } else {
                SdkLogUtil.logVoiceInfo("SpeechRecognizerImpl", "stopRecognize called");
                RecognizerWrapper recognizer = voiceEngineSpeechRecognizer.recognizer;
                if (recognizer != null) {
                    recognizer.stopRecognize();
                } else {
                    SdkLogUtil.logVoiceError("SpeechRecognizerImpl", "stopRecognize error");
                }
            }
        } else {
            if (aipluginSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }

            if (isAsrSupportInterfaceWithParam) {
                aipluginSpeechRecognizer.stopRecognizeWithIdentification(identification);
            } else {
                aipluginSpeechRecognizer.stopRecognize();
            }
        }
    }

    /**
     * Lexicon entries are forwarded unchanged. On the voice-engine side they go nowhere while the
     * wrapper is null, apart from an error log.
     */
    @Override
    public void updateLexicon(Map<String, String> map) {
        LogUtil.info(TAG, "updateLexicon: " + isVoiceEngineAvailable + ", with param: "
                + isAsrSupportInterfaceWithParam);
        if (isVoiceEngineAvailable) {
            if (voiceEngineSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            SdkLogUtil.logVoiceInfo("SpeechRecognizerImpl", "update lexicon called");
            RecognizerWrapper recognizer = voiceEngineSpeechRecognizer.recognizer;
            if (recognizer != null) {
                recognizer.updateLexicon(map);
            } else {
                SdkLogUtil.logVoiceError("SpeechRecognizerImpl", "update lexicon error");
            }
        } else {
            if (aipluginSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            aipluginSpeechRecognizer.updateLexicon(map);
        }
    }

    /**
     * Offset and length are not checked here; the backend receives them exactly as given. No info
     * log is written per call.
     */
    @Override
    public void writeAudio(byte[] bytes, int offset, int length) {
        if (isVoiceEngineAvailable) {
            if (voiceEngineSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            RecognizerWrapper recognizer = voiceEngineSpeechRecognizer.recognizer;
            if (recognizer != null) {
                recognizer.writeAudio(bytes, offset, length);
            } else {
                SdkLogUtil.logVoiceError("SpeechRecognizerImpl", "writeAudio error");
            }
        } else {
            if (aipluginSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            aipluginSpeechRecognizer.writeAudio(bytes, offset, length);
        }
    }

    /**
     * Only the plugin backend receives the bytes and the flag. The voice-engine branch checks the
     * wrapper and logs an error when it is null, and forwards nothing either way.
     */
    @Override
    public void writeAudioOnFailed(byte[] bytes, boolean flag) {
        // Reads bytes.length before choosing a backend, so a null array throws here on both paths.
        LogUtil.info(TAG, "writeAudioOnFailed: " + bytes.length);
        if (isVoiceEngineAvailable) {
            if (voiceEngineSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            if (voiceEngineSpeechRecognizer.recognizer == null) {
                SdkLogUtil.logVoiceError("SpeechRecognizerImpl", "writeAudioOnFailed error");
            }
        } else {
            if (aipluginSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            aipluginSpeechRecognizer.writeAudioOnFailed(bytes, flag);
        }
    }

    /**
     * Example: plugin backend with the parameter flag false turns writeAudioWithIdentification(b,
     * 0, 320, "id") into writeAudio(b, 0, 320), and the "id" value is not passed on.
     */
    @Override
    public void writeAudioWithIdentification(byte[] bytes, int offset, int length, String identification) {
        if (isVoiceEngineAvailable) {
            if (voiceEngineSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }

            if (isAsrSupportInterfaceWithParam) {
                RecognizerWrapper recognizer = voiceEngineSpeechRecognizer.recognizer;
                if (recognizer != null) {
                    recognizer.writeAudioWithIdentification(bytes, offset, length, identification);
                } else {
                    SdkLogUtil.logVoiceError("SpeechRecognizerImpl", "writeAudio with parameters error");
                }
            } else {
                RecognizerWrapper recognizer = voiceEngineSpeechRecognizer.recognizer;
                if (recognizer != null) {
                    recognizer.writeAudio(bytes, offset, length);
                } else {
                    SdkLogUtil.logVoiceError("SpeechRecognizerImpl", "writeAudio error");
                }
            }
        } else {
            if (aipluginSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }

            if (isAsrSupportInterfaceWithParam) {
                aipluginSpeechRecognizer.writeAudioWithIdentification(bytes, offset, length, identification);
            } else {
                aipluginSpeechRecognizer.writeAudio(bytes, offset, length);
            }
        }
    }
}
