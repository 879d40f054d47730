/*
 * Wraps several speech engines behind one recognizer interface. It picks a local recognition
 * engine, a local translation engine or a cloud engine from the mode and execution strategy given
 * at construction, the request language and which local plugins are installed. start resolves the
 * engine kind into createEngineType, then either calls startRecognize directly or, for the cloud
 * strategy, calls the inherited authAsync; onAuthSuccessed forwards headers to startRecognize. The
 * one engine lives in the volatile speechRecognizer field and is created lazily by
 * getSpeechRecognizerImpl, so write, cancel, stop, close, delete and update all act on whatever
 * engine that field holds at the time. When auto_type is 1, a background thread records microphone
 * audio and feeds the engine until stopRecording clears the flag.
 */
package com.hihonor.intelligent.voicekit;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioRecord;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.asr.impl.SpeechRecognizerImpl;
import com.hihonor.intelligent.asr.impl.SpeechRecognizerOfflineImpl;
import com.hihonor.intelligent.asr.interfaces.BaseSpeechRecognizer;
import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechRecognizer;
import com.hihonor.intelligent.multilingualtranslation.impl.MultilingualTranslationOfflineImpl;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.voicesdk.adapter.PluginUtils;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

public class SpeechRecognizerMultiWrapper extends RequestWrapper implements SpeechRecognizer {
    private static final int AUDIO_FORMAT = 2;
    private static final int AUDIO_SOURCE = 0;
    private static final String BEARER = "Bearer ";
    private static final int CHANNEL_CONFIG = 16;
    private static final int SAMPLE_RATE_HZ = 16000;
    private static final String TAG = "SpeechRecognizerMultiWrapper";
    private static final String X_TOKEN = "x-token";
    /**
     * Created only by autoWrite after the permission check, and released and nulled by
     * stopRecording; a non-null value is what tells stopRecording there is a recorder to stop.
     */
    private AudioRecord audioRecord;
    /**
     * Minimum buffer size reported for the configured rate, channel and format; it sizes both the
     * recorder's buffer and each read in recordLoop.
     */
    private int mBufferSizeInBytes;
    private SpeechRecognizerRequest request;
    /**
     * Volatile because recordLoop polls it on the recording thread while stopRecording clears it
     * from the caller's thread.
     */
    private volatile boolean isRecording = false;

    /**
     * Copied from auto_type in start's data bundle: 1 makes startRecognize begin SDK-side
     * recording, 0 lets callers push audio through write, and any other value enables neither.
     */
    private int type;

    private Thread recordingThread;

    private EventListener<SpeechRecognizerResult> listener;
    /**
     * Shared with the recording thread; methods copy it into a local before the null check, so a
     * concurrent close that nulls it cannot slip in between the check and the call.
     */
    private volatile com.hihonor.intelligent.asr.interfaces.SpeechRecognizer speechRecognizer;
    /**
     * Set from start or delete data; when non-empty it is added as x-business-tag to any header
     * map passed toward the engine.
     */
    private String businessTag;
    private final VoiceKitConfig sdkConfig;

    // host传入的前后端标识，其中包含common\translate\keyword\command
    private String asrMode;
    // 限定的执行策略：0 仅本地，1 云侧，2 本地优先
    private int execStrategy = 2;
    // 实际使用的asr语种：默认中文，如果从request中获取的lauguage不为空，则使用该语种
    private String asrLanguage = "zh-CN";
    // 唯一创建的引擎类型： asr，translate，cloud
    private String createEngineType = "";
    /**
     * With a null bundle, asrMode stays null and execStrategy keeps its default of 2, so a later
     * fresh start ends in the unsupported-mode branch of parseCreateEngineType.
     */
    public SpeechRecognizerMultiWrapper(VoiceKitConfig sdkConfig, Bundle asrParams) {
        this.sdkConfig = sdkConfig;
        if (asrParams != null) {
            this.asrMode = getAsrMode(asrParams);
            this.execStrategy = asrParams.getInt("execStrategy", 2);
            return;
        }
        LogUtil.error(TAG, "empty params");
    }

    private String getAsrMode(Bundle asrParams) {
        return asrParams != null ? asrParams.getString("asrMode", "common") :
                "common";
    }

    private void autoWrite() {
        isRecording = true;

        mBufferSizeInBytes = AudioRecord.getMinBufferSize(SAMPLE_RATE_HZ, CHANNEL_CONFIG, AUDIO_FORMAT);
        // Permission is checked for this process's own pid and uid; with no context or no grant it
        // only logs and returns, so no AudioRecord exists and stopRecording has nothing to
        // release.
        Context context = VoiceKitContext.getInstance().getContext();
        if (context == null
            || context.checkPermission(Manifest.permission.RECORD_AUDIO, Process.myPid(), Process.myUid())
            != PackageManager.PERMISSION_GRANTED) {
            LogUtil.error(TAG, "no RECORD_AUDIO permission");
            return;
        }
        audioRecord = new AudioRecord(AUDIO_SOURCE, SAMPLE_RATE_HZ, CHANNEL_CONFIG, AUDIO_FORMAT, mBufferSizeInBytes);
        audioRecord.startRecording();
        LogUtil.info(TAG, "start audio record");
        // The loop thread is created only after startRecording, so its first read hits an active
        // recorder; the thread is kept so stopRecording can join it.
        recordingThread = new Thread(this::recordLoop);
        recordingThread.start();
    }

    /**
     * Used by update when moving from the local recognition engine to translation: nulling the
     * field makes the next getSpeechRecognizerImpl call build a fresh engine of the new
     * createEngineType.
     */
    private void destroyEndAsrEngine() {
        if (speechRecognizer != null) {
            speechRecognizer.close();
            // 释放End_asr引擎
            speechRecognizer = null;
        }
    }

    // 获取传递下来的语种，为空时默认中文
    private String getAsrLanguage(SpeechRecognizerRequest request) {
        // Only an exact empty string falls back; a null language is returned as is, and since it
        // is not zh-CN, parseCreateEngineType then treats it like any other non-Chinese language.
        if (!"".equals(request.getLanguage())) {
            return request.getLanguage();
        }
        return "zh-CN";
    }

    /**
     * Returns the existing engine untouched when one is set, so requestParams only matter on the
     * first call after creation or release. Otherwise it builds the engine named by
     * createEngineType, allowing only cloud under strategy 1 and only translate or asr under other
     * strategies; any other value reports code 2 to the listener, if set, and returns null.
     */
    private com.hihonor.intelligent.asr.interfaces.SpeechRecognizer getSpeechRecognizerImpl(
            RequestParams requestParams) {
        if (speechRecognizer == null) {
            // 云侧执行只创建云侧引擎
            if (execStrategy == 1) {
                if ("cloud".equals(createEngineType)) {
                    LogUtil.info(TAG, "create SpeechRecognizerImpl");
                    speechRecognizer = new SpeechRecognizerImpl(requestParams);
                } else if (listener != null) {
                    listener.onError(2, "wrong createEngineType = " + createEngineType +
                        ", execStrategy = " + execStrategy);
                }
            } else {
                // 根据createEngineType获取引擎
                if ("translate".equals(createEngineType)) {
                    LogUtil.info(TAG, "create MultilingualTranslationOfflineImpl");
                    speechRecognizer = new MultilingualTranslationOfflineImpl(requestParams);

                } else if ("asr".equals(createEngineType)) {
                    LogUtil.info(TAG, "create SpeechRecognizerOfflineImpl");
                    speechRecognizer = new SpeechRecognizerOfflineImpl(requestParams);
                } else if (listener != null) {
                    listener.onError(2, "wrong createEngineType = " + createEngineType +
                        ", execStrategy = " + execStrategy);
                }
            }

        }
        return speechRecognizer;
    }

    /**
     * Runs on recordingThread until isRecording is cleared. Only the bytes actually read are
     * written; reads that return ERROR_INVALID_OPERATION are dropped, and any other error ends it.
     */
    private void recordLoop() {
        // One buffer of the recorder's minimum size is allocated once and reused for every read in
        // the loop.
        byte[] audioData = new byte[mBufferSizeInBytes];
        while (isRecording) {
            int result = audioRecord.read(audioData, 0, mBufferSizeInBytes);
            if (result > 0) {
                // The engine is reread from the volatile field on every pass, so after update
                // swaps engines a running loop writes to the new one, and while the field is null
                // the audio read is dropped.
                BaseSpeechRecognizer recognizer = speechRecognizer;
                if (recognizer != null) {
                    recognizer.write(result == audioData.length ? audioData : Arrays.copyOf(audioData, result));
                    LogUtil.debug(TAG, "write audio data->" + result);
                }
            } else if (result < 0 && result != AudioRecord.ERROR_INVALID_OPERATION) {
                LogUtil.error(TAG, "audio record read error: " + result);
                break;
            }
        }
    }

    /**
     * Code 0 means success: the response's own header map gets x-token set to Bearer plus the
     * access token and, if present, x-business-tag, and goes to the private delete. Any other code
     * reports code 3 with the response description, and no delete is sent.
     */
    private void onDeleteAuthResult(String id, EventListener<ExecuteResult> eventListener,
            IntelligentAccessAuthResp authResp) {
        if (authResp.getCode() == 0) {
            Map<String, String> headers = authResp.getRequestHeaders();
            headers.put(X_TOKEN, BEARER + authResp.getAccessToken());
            if (!TextUtils.isEmpty(businessTag)) {
                headers.put("x-business-tag", businessTag);
            }
            delete(id, headers, eventListener);
            return;
        }
        String msg = String.format(Locale.ROOT, "request token error: %s", authResp.getDesc());
        LogUtil.error(TAG, msg);
        eventListener.onError(3, msg);
    }

    /**
     * Serves cloud authentication failures after start; code 3 reaches the caller only when start
     * has registered a listener.
     */
    private void onAuthError(String msg) {
        LogUtil.error(TAG, msg);
        if (listener != null) {
            listener.onError(3, msg);
        }
    }

    /**
     * Builds an engine through getSpeechRecognizerImpl if none exists, so before any start, with
     * createEngineType still empty, it gets null and the caller receives code 2 with no request
     * sent. The engine's callbacks are relayed to eventListener, with errors logged first.
     */
    private void delete(String id, Map<String, String> headers, final EventListener<ExecuteResult> eventListener) {
        RequestParams requestParams = new RequestParams();
        requestParams.setEndpoint(sdkConfig.getEndpoint());
        if (headers != null) {
            if (!TextUtils.isEmpty(businessTag)) {
                headers.put("x-business-tag", businessTag);
            }
            requestParams.setHeaders(headers);
        }
        com.hihonor.intelligent.asr.interfaces.SpeechRecognizer speechRecognizer =
                getSpeechRecognizerImpl(requestParams);
        if (speechRecognizer == null) {
            LogUtil.error(TAG, "SpeechRecognizer released");
            eventListener.onError(2, "SpeechRecognizer released");
            return;
        }
        speechRecognizer.delete(id, new EventListener<ExecuteResult>() {
            public void onError(int errCode, String errMessage) {
                LogUtil.error(TAG, String.format(Locale.ROOT, "error code: %s , %s", errCode, errMessage));
                eventListener.onError(errCode, errMessage);
            }

            public void onEvent(ExecuteResult result) {
                eventListener.onEvent(result);
            }
        });
    }

    @Override
    public void cancel() {
        // Recording stops first so no audio reaches the engine after cancel; unlike close, the
        // engine is kept, so a later start reuses it.
        stopRecording();
        com.hihonor.intelligent.asr.interfaces.SpeechRecognizer recognizer = speechRecognizer;
        if (recognizer != null) {
            recognizer.cancel();
        }
    }

    @Override
    public void close() {
        // After the engine is closed the field is nulled, so the next start or delete builds a new
        // engine from createEngineType.
        stopRecording();
        com.hihonor.intelligent.asr.interfaces.SpeechRecognizer recognizer = speechRecognizer;
        if (recognizer != null) {
            recognizer.close();
        }
        speechRecognizer = null;
    }

    @Override
    public void delete(Bundle data, EventListener<ExecuteResult> eventListener) {
        if (eventListener == null || data == null) {
            LogUtil.error(TAG, "delete error,parameter illegal");
            throw null;
        }
        // The id defaults to null when the bundle lacks it and is passed on unchecked.
        String id = data.getString("id", null);
        // 执行策略为仅本地时，先鉴权获取token再删除
        if (execStrategy != 0) {
            // For strategy 1 or 2 the delete goes straight out with null headers.
            delete(id, null, eventListener);
        } else {
            // The business tag is stored before authentication so onDeleteAuthResult can add it to
            // the token headers.
            businessTag = data.getString("businessTag", "");
            AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(),
                    authResp -> onDeleteAuthResult(id, eventListener, authResp));
        }
    }

    @Override
    public boolean isRunning() {
        // Reports false when no engine exists, for example after close, instead of asking an
        // engine.
        com.hihonor.intelligent.asr.interfaces.SpeechRecognizer recognizer = speechRecognizer;
        if (recognizer == null) {
            return false;
        }
        return recognizer.isRunning();
    }

    @Override
    public void onAuthFailed(Exception e) {
        // Under strategy 0 recognition starts with null headers, so a failure here is only logged;
        // other strategies report code 3 with the exception message.
        if (execStrategy == 0) {
            LogUtil.info(TAG, "execStrategy device, auth failed");
            return;
        }
        onAuthError(String.format(Locale.ROOT, "request token error: %s", e.getMessage()));
    }

    @Override
    public void onAuthSuccessed(Map<String, String> headers) {
        // The headers go into startRecognize, which adds x-business-tag and hands them to the
        // engine if that call creates one.
        startRecognize(headers);
    }

    @Override
    public void start(SpeechRecognizerRequest request, Bundle data, EventListener<SpeechRecognizerResult> listener) {

        LogUtil.info(TAG,"ASR start, execStrategy: " + execStrategy);
        // Each call replaces the stored request, listener, language, auto_type and business tag,
        // so update calling start with an empty Bundle resets auto_type to 0 and the business tag
        // to empty.
        if (request == null || listener == null || data == null) {
            LogUtil.error(TAG, "start error,parameter illegal");
            throw null;
        }
        this.request = request;
        // 记录下引擎类型
        this.request.setEngineType(asrMode);
        this.listener = listener;
        this.asrLanguage = getAsrLanguage(request);
        this.type = data.getInt("auto_type", 0);
        this.businessTag = data.getString("businessTag", "");

        // 根据识别模式不同，在start阶段需要做create
        if ("".equals(this.request.getUpdateType())) {
            LogUtil.info(TAG, "start, not update, need parseCreateEngineType");
            parseCreateEngineType();
        }

        // 根据执行策略，云侧执行先进行鉴权获取token
        if (execStrategy == 1) {
            authAsync();
        } else {
            startRecognize(null);
        }
    }

    /**
     * Local starts arrive with null headers, so the request carries only the endpoint; a missing
     * sdkConfig falls back to an empty Endpoint instead of failing.
     */
    private void startRecognize(Map<String, String> headers) {
        LogUtil.info(TAG, "ASR auth success");
        RequestParams requestParams = new RequestParams();
        if (sdkConfig != null) {
            requestParams.setEndpoint(sdkConfig.getEndpoint());
        } else {
            LogUtil.warning(TAG, "sdkConfig is null");
            requestParams.setEndpoint(new Endpoint());
        }

        if (headers != null) {
            if (!TextUtils.isEmpty(businessTag)) {
                headers.put("x-business-tag", businessTag);
            }
            requestParams.setHeaders(headers);
        }

        final com.hihonor.intelligent.asr.interfaces.SpeechRecognizer speechRecognizer =
                getSpeechRecognizerImpl(requestParams);
        if (speechRecognizer != null) {
            // The engine is started before autoWrite, so recorded audio has a started engine to go
            // to.
            speechRecognizer.start(this.request, this.listener);
            // type为1时由SDK自行录音并写入音频
            if (type == 1) {
                autoWrite();
            }
        } else {
            // Reached when getSpeechRecognizerImpl cannot build an engine for createEngineType; it
            // has then already reported code 2 if a listener is set.
            LogUtil.error(TAG, "SpeechRecognizer released");
        }
    }

    /**
     * The flag is cleared first so recordLoop stops writing, and the recording thread is joined
     * before the recorder is released.
     */
    private void stopRecording() {
        isRecording = false;
        if (audioRecord != null) {
            audioRecord.stop();
            Thread thread = recordingThread;
            // The join is skipped when called from the recording thread itself, which would
            // otherwise wait on itself forever.
            if (thread != null && thread != Thread.currentThread()) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    // The interrupt flag is restored, and the recorder is still released even
                    // though the join was cut short.
                    Thread.currentThread().interrupt();
                }
            }
            // Release follows the join so, unless the join was interrupted, recordLoop has exited
            // before the recorder is freed.
            audioRecord.release();
            audioRecord = null;
            recordingThread = null;
        }
    }

    @Override
    public void stop() {
        // Recording is halted before the engine stops, so no audio is written after the engine's
        // stop.
        stopRecording();
        BaseSpeechRecognizer recognizer = speechRecognizer;
        if (recognizer != null) {
            recognizer.stop();
        }
    }

    @Override
    public void update(SpeechRecognizerRequest request) {
        // State moves: asr with REC2TRANS rebuilds as local translation, translate_trans;
        // translate_rec with REC2TRANS restarts the same engine in translate mode; translate_trans
        // with TRANS2REC restarts it in common mode, translate_rec; SWITCHLANG on either translate
        // state forwards languages through the engine's update. Cloud states, and asr with
        // TRANS2REC or SWITCHLANG, report code 2. endState feeds only the final log.
        LogUtil.info(TAG, "update called");

        String endState = "";
        // 根据Type和端云执行模式联动获取真实执行的模式
        String curUseEngineModeType = parseCurUseEngineModeType();
        // An empty state means asrMode and createEngineType form no known pair, for example common
        // mode before any engine kind was resolved, so nothing changes.
        if ("".equals(curUseEngineModeType)) {
            listener.onError(2, "cur useEnginetype is wrong, not update");
            return;
        }
        String updateType = request.getUpdateType();
        LogUtil.info(TAG, "updateType = " + updateType);
        if ("REC2TRANS".equals(updateType)) {
            // 执行切换为实时翻译模式，从实时语音识别
            switch (curUseEngineModeType) {
                case "asr":
                    // 场景：之前是端侧asr引擎，释放后创建翻译引擎并重新执行start
                    // 唯一引擎类型设置为translate
                    destroyEndAsrEngine();
                    createEngineType = "translate";
                    asrMode = "translate";
                    request.setEngineType("translate");
                    if (listener != null) {
                        // The empty Bundle resets auto_type to 0 and the business tag to empty, so
                        // SDK recording is not started again; a recording thread that is already
                        // running keeps going and, rereading the field, feeds the new engine.
                        start(request, new Bundle(), listener);
                        endState = "translate_trans";
                    } else {
                        LogUtil.error(TAG, "listener is null");
                    }

                    break;
                case "translate_trans":
                    // 场景：端侧翻译，之前已经是实时翻译模式，则打印
                    LogUtil.info(TAG, "not update, updateType = " + updateType + " , " +
                        "curUseEngineModeType = " + curUseEngineModeType);
                    break;
                case "translate_rec":
                    // 场景：翻译引擎之前处于实时语音识别模式，切换为翻译模式
                    com.hihonor.intelligent.asr.interfaces.SpeechRecognizer recognizer = speechRecognizer;
                    if (recognizer == null) {
                        listener.onError(2, "speech recognizer is null");
                        break;
                    }
                    asrMode = "translate";
                    request.setEngineType("translate");
                    recognizer.cancel();
                    recognizer.start(request, listener);
                    endState = "translate_trans";
                    break;
                case "cloud_asr":
                    // 场景：云侧语音识别，不支持该场景，返回错误码，不支持切换
                    listener.onError(2, "not support cloud update");
                    break;
                default:
                    break;
            }
        } else if ("TRANS2REC".equals(updateType)) {
            switch (curUseEngineModeType) {
                case "asr":
                    // 场景：端侧识别，之前未创建翻译引擎
                    listener.onError(2, "wrong updateType, updateType = " + updateType
                        + " , curUseEngineModeType = " + curUseEngineModeType);
                    break;
                case "translate_trans":
                    // 场景：之前是实时翻译模式，切换为识别模式并执行start
                    com.hihonor.intelligent.asr.interfaces.SpeechRecognizer recognizer = speechRecognizer;
                    if (recognizer == null) {
                        listener.onError(2, "speech recognizer is null");
                        break;
                    }
                    asrMode = "common";
                    request.setEngineType("common");
                    // The engine is only cancelled, not closed, so start's getSpeechRecognizerImpl
                    // returns this same translation engine and restarts it under the common engine
                    // type.
                    recognizer.cancel();
                    start(request, new Bundle(), listener);
                    endState = "translate_rec";
                    break;
                 case "translate_rec":
                    // 场景：之前已经是实时识别模式，不切换
                    LogUtil.error(TAG, "not update, updateType = " + updateType + " , " +
                        "curUseEngineModeType = " + curUseEngineModeType);
                     endState = "translate_rec";
                    break;
                case "cloud_asr":
                    // 场景：云侧识别，不支持该场景，返回错误码，未支持
                    listener.onError(2,  "not support cloud update");
                    break;
                default:
                    break;
            }
        } else if ("SWITCHLANG".equals(updateType)) {
            // 最新的语言和类型从request中获取用于更新
            switch (curUseEngineModeType) {
                case "asr":
                    // 场景：端侧识别，之前未创建翻译引擎
                    listener.onError(2, "wrong updateType, updateType = " + updateType
                        + " , curUseEngineModeType = " + curUseEngineModeType);
                    break;
                case "translate_trans":
                case "translate_rec":
                    // 执行update同步到引擎
                    com.hihonor.intelligent.asr.interfaces.SpeechRecognizer recognizer = speechRecognizer;
                    if (recognizer == null) {
                        listener.onError(2, "speech recognizer is null");
                        break;
                    }
                    // Only update type, both languages, translate mode and business id are
                    // forwarded; no cancel or start happens on this path.
                    Bundle requestParams = toGetUpdateParameters(request);
                    recognizer.update(requestParams);
                    break;
                case "cloud_asr":
                    // 场景：云侧识别，不支持更新
                    listener.onError(2, "not support cloud update");
                    break;
                default:
                    break;
            }
        } else {
            // Any update type other than the three handled above, including null, ends in code 2
            // without touching the engine.
            listener.onError(2, "wrong updateType" + "," + updateType);
        }

        LogUtil.info(TAG, "update from " + curUseEngineModeType + " to " + endState);
    }

    @Override
    public void write(byte[] data) {
        // Accepted only for auto_type 0; with 1 the recording thread supplies audio, and any other
        // value is rejected too. Audio that arrives with no engine is reported as code 2 when a
        // listener exists.
        if (type == 0) {
            BaseSpeechRecognizer recognizer = speechRecognizer;
            if (recognizer != null) {
                recognizer.write(data);
            } else if (listener != null) {
                listener.onError(2, "speech recognizer is null");
            } else {
                LogUtil.error(TAG, "write error,listener is null");
            }
        } else {
            LogUtil.error(TAG, "current mode not allow the method to be executed :" + type);
        }
    }

    /**
     * 根据asrMode、执行策略和语种确定需要创建的引擎类型
     *
     * @return false：表示当前模式不支持 true:表示能正常创建
     */
    private boolean parseCreateEngineType() {
        // 关键词和命令词模式暂不支持
        if (("keyword".equals(asrMode))
            || ("command".equals(asrMode))) {
            // Keyword and command report code 2, then fall back to common mode with strategy 0.
            // createEngineType is left as it was, so on a first start it stays empty and
            // getSpeechRecognizerImpl finds no engine to build.
            listener.onError(2, "not support asrMode:" + asrMode);
            // 专有模式的异常情况，回退到普通识别模式（执行策略为仅本地）
            execStrategy = 0;
            asrMode = "common";
            return false;
        }

        // Plugin presence is checked on every fresh start, so installing or removing a plugin
        // between sessions changes the chosen engine.
        boolean haveEndAsr = PluginUtils.isSupportLocalAsr(VoiceKitContext.getInstance().getContext());
        boolean haveEndTrans = PluginUtils.checkPluginInVoiceEngine(VoiceKitContext.getInstance().getContext(),
            "multilingualtranslation");
        if ("common".equals(asrMode)) {
            // Examples: strategy 2 with en-US and both plugins gives translate and strategy 0.
            // Strategy 2 without local recognition gives cloud and strategy 1 for every language,
            // so start then authenticates. Strategy 0 with zh-CN needs the recognition plugin, and
            // any other language needs the translation plugin.
            switch (execStrategy) {
                case 0:
                    // 仅本地，需要先检查，本地的创建asr还是translate,还是说都不支持创建
                    if ("zh-CN".equals(asrLanguage)) {
                        // 中文本地识别
                        if (haveEndAsr) {
                            createEngineType = "asr";
                        } else {
                            listener.onError(2,
                                    "not support end asr");
                            return false;
                        }
                    } else {
                        // 其它语言本地识别
                        if (haveEndTrans) {
                            createEngineType = "translate";
                        } else {
                            listener.onError(2, "not support end translate");
                            return false;
                        }
                    }
                    break;
                case 2:
                    // 本地优先，本地不支持asr时使用云侧
                    if (haveEndAsr) {
                        if ("zh-CN".equals(asrLanguage)) {
                            // 中文本地识别
                            createEngineType = "asr";
                            execStrategy = 0;
                        } else {
                            // 其它语言本地识别
                            if (haveEndTrans) {
                                createEngineType = "translate";
                                execStrategy = 0;
                            } else {
                                listener.onError(2, "not support end translate");
                                return false;
                            }
                        }
                    } else {
                        execStrategy = 1;
                        createEngineType = "cloud";
                    }
                    break;
                case 1:
                    createEngineType = "cloud";
                    break;
                default:
                    break;
            }
        } else if ("translate".equals(asrMode)) {
            // 实时翻译模式，需要检查本地lt能力是否下载
            if (execStrategy == 1) {
                listener.onError(2, "not support cloud translate");
                return false;
            }
            if (execStrategy != 0 && execStrategy != 2) {
                return true;
            }
            if (haveEndTrans) {
                // 创建端侧翻译引擎
                createEngineType = "translate";
                execStrategy = 0;
            } else {
                listener.onError(2, "not support end translate");
                return false;
            }
        } else {
            listener.onError(2, "not support asrMode:" + asrMode);
            return false;
        }

        return true;
    }

    /**
     * 根据asrMode和定义的变量，返回真实使用的状态，用于跟updateType联动
     * @return curuseEngineType
     */
    private String parseCurUseEngineModeType() {
        // Common mode with asr, translate or cloud maps to asr, translate_rec or cloud_asr;
        // translate mode is valid only with translate, giving translate_trans. Every other pair,
        // including a null asrMode or an empty createEngineType, yields an empty string, which
        // update takes as a reason to stop.
        String curuseEngineType = "";
        // 当前执行的引擎类型 是asr， translate， cloud， 根据执行策略和asrMode做区分
        if ("common".equals(asrMode)) {
            // 普通模式
            switch (createEngineType) {
                case "asr":
                    // 本地asr
                    curuseEngineType = "asr";
                    break;
                case "translate":
                    // 本地翻译
                    curuseEngineType = "translate_rec";
                    break;
                case "cloud":
                    // 云端引擎
                    curuseEngineType = "cloud_asr";
                    break;
                default:
                    break;
            }
        } else if ("translate".equals(asrMode)) {
            // 翻译模式：执行策略只能是仅本地，且不会创建cloud引擎
            switch (createEngineType) {
                case "asr":
                    LogUtil.error(TAG, "wrong with createEngineType = " + createEngineType + ", " +
                        "asrMode = " + asrMode);
                    break;
                case "translate":
                    // 本地翻译的引擎
                    curuseEngineType = "translate_trans";
                    break;
                case "cloud":
                    LogUtil.error(TAG, "wrong with createEngineType = " + createEngineType + ", " +
                        "asrMode = " + asrMode);
                    break;
                default:
                    break;
            }

        }
        LogUtil.info(TAG, "curUseEngineType = " + curuseEngineType);
        return curuseEngineType;
    }

    private Bundle toGetUpdateParameters(SpeechRecognizerRequest request) {
        // A new Bundle is built on each call from the request's current fields; null strings are
        // stored as null values.
        Bundle bundle = new Bundle();
        String fromLanguage = request.getLocalLanguage();
        String toLanguage = request.getRemoteLanguage();
        int translateMode = request.getTranslateMode();
        String updateType = request.getUpdateType();
        String businessId = request.getBusinessId();
        // 拼装对应的参数给到引擎
        bundle.putString("updateType", updateType);
        bundle.putString("localLanguage", fromLanguage);
        bundle.putString("remoteLanguage", toLanguage);
        bundle.putInt("translateMode", translateMode);
        bundle.putString("businessId", businessId);

        return bundle;
    }


}
