/*
 * Wraps an on-device speech engine behind the SpeechRecognizer interface. start builds a parameter
 * map from the request and stores it and the listener in volatile fields. Depending on initState,
 * it then starts engine init, starts recognition at once, or waits for init. An anonymous engine
 * listener turns engine callbacks into SpeechRecognizerResult events for the listener of the
 * latest start. stop, cancel, write and close forward to the engine tagged with the
 * serviceIdentificationCode of the latest start. close also drops the engine and resets initState,
 * so the next start builds and initializes a new engine.
 */
package com.hihonor.intelligent.asr.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.intellianalytics.utils.terminal.AppUtil;
import com.hihonor.intelligent.asr.interfaces.SpeechRecognizer;
import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.voicekit.VoiceKitContext;
import com.hihonor.intelligent.voicesdk.adapter.voice.asr.SpeechRecognizerImpl;
import com.hihonor.intelligent.voicesdk.adapter.voice.asr.SpeechRecognizerListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 离线语音识别服务实现类
 *
 */
public class SpeechRecognizerOfflineImpl implements SpeechRecognizer {

    static final Logger LOG = LoggerFactoryImpl.getLogger(SpeechRecognizerOfflineImpl.class);

    /**
     * Init moves from NONE to INITIALIZING in start, to INITIALIZED in onInited, and back to NONE
     * in close or on an error before onInited.
     */
    private static final int INIT_STATE_NONE = 0;
    private static final int INIT_STATE_INITIALIZING = 1;
    private static final int INIT_STATE_INITIALIZED = 2;

    /**
     * Null when the VoiceKit context was missing at construction, or after close; start creates a
     * new one in both cases.
     */
    private SpeechRecognizerImpl speechRecognizerOffline;
    /**
     * Business id of the latest start; before any start it is null, and stop, cancel, write and
     * close pass that null to the engine.
     */
    private String serviceIdentificationCode;
    /**
     * Read by onInited to start recognition once init finishes; volatile so a value written in
     * start is visible to a reader on another thread.
     */
    private volatile Map<String, String> pendingAsrParam;
    /**
     * Every engine callback reports to this field, so events from an earlier session reach the
     * listener of the newest start.
     */
    private volatile EventListener<SpeechRecognizerResult> activeEventListener;
    /**
     * Set true by onStart, and false by a final result, an error, stop, cancel or close.
     */
    final AtomicBoolean isRunning = new AtomicBoolean(false);
    final AtomicInteger initState = new AtomicInteger(INIT_STATE_NONE);

    /**
     * The engine is built here only if the VoiceKit context is already set; otherwise start builds
     * it later.
     */
    public SpeechRecognizerOfflineImpl(RequestParams requestParams) {
        Context context = VoiceKitContext.getInstance().getContext();
        if (context != null) {
            speechRecognizerOffline = new SpeechRecognizerImpl(context);
        } else {
            LOG.warn("context is null, maybe not init");
        }
    }

    /**
     * Lets stop, cancel, close and write do nothing when no engine exists.
     */
    final Optional<SpeechRecognizerImpl> getSpeechRecognizer() {
        return Optional.ofNullable(speechRecognizerOffline);
    }

    /**
     * The listener sends events to the eventListener of the latest start call, and after init
     * starts recognition with the parameters of the latest start made before init completed.
     */
    private SpeechRecognizerListener getSpeechRecognizerListener() {
        // A new listener is made for each init call; startRecognize reuses the listener given to
        // init.
        return new SpeechRecognizerListener() {
            @Override
            public void onStart() {
                LOG.debug("onStart");
                isRunning.set(true);

                SpeechRecognizerResult speechRecognizerResult = new SpeechRecognizerResult();
                speechRecognizerResult.setCode("0");
                speechRecognizerResult.setMessage("Connect Success");
                activeEventListener.onEvent(speechRecognizerResult);
            }

            @Override
            public void onInited() {
                LOG.info("onInited");
                // Marking the state first makes later starts call startRecognize directly; then
                // the parameters of the latest start, if any, begin recognition.
                initState.set(INIT_STATE_INITIALIZED);
                Map<String, String> params = pendingAsrParam;
                if (params != null) {
                    getSpeechRecognizer().ifPresent(
                            speechRecognizer -> speechRecognizer.startRecognize(params));
                }
            }

            @Override
            public void onRmsChanged(
                    com.hihonor.intelligent.voicesdk.adapter.voice.asr.SpeechRecognizerResult speechRecognizerResult) {
                LOG.debug("onRmsChanged");
            }

            @Override
            public void onPartialResult(
                    com.hihonor.intelligent.voicesdk.adapter.voice.asr.SpeechRecognizerResult speechRecognizerResult) {
                LOG.debug("onPartialResult");
                SpeechRecognizerResult result = new SpeechRecognizerResult();
                // The engine's numeric error code becomes the string code, and the type "partial"
                // separates interim text from the final result.
                result.setCode(String.valueOf(speechRecognizerResult.getErrorCode()));
                result.setResultType("partial");
                result.setText(speechRecognizerResult.getPartialResult());
                activeEventListener.onEvent(result);
            }

            @Override
            public void onSpeechStart() {
                LOG.info("onSpeechStart");
            }

            @Override
            public void onSpeechEnd() {
                LOG.info("onSpeechEnd");
            }

            @Override
            public void onResult(
                    com.hihonor.intelligent.voicesdk.adapter.voice.asr.SpeechRecognizerResult speechRecognizerResult) {
                LOG.info("onResult");
                SpeechRecognizerResult speechRecognizerResultNew = new SpeechRecognizerResult();
                speechRecognizerResultNew.setCode(String.valueOf(speechRecognizerResult.getErrorCode()));
                // isRunning is cleared only after onEvent returns, so isRunning() still reads true
                // inside the listener's handling of the final result.
                speechRecognizerResultNew.setResultType("final");
                speechRecognizerResultNew.setText(speechRecognizerResult.getFinalResult());
                activeEventListener.onEvent(speechRecognizerResultNew);
                isRunning.set(false);
            }

            @Override
            public void onError(int i, String errMsg) {
                LOG.error("onFailure");
                // The listener receives code 2, and the engine's own code i is carried in the text.
                String errorMsg = String.format(Locale.ROOT, "error code: %s , %s", i, errMsg);
                // Resets the state only while init is still pending, so an init failure lets the
                // next start call init again; an error after init keeps INITIALIZED, and the next
                // start calls startRecognize.
                initState.compareAndSet(INIT_STATE_INITIALIZING, INIT_STATE_NONE);
                activeEventListener.onError(2, errorMsg);
                isRunning.set(false);
            }
        };
    }

    /**
     * 基本参数组装
     */
    private Map<String, String> toRecognizeParamsMap(SpeechRecognizerRequest speechRecognizeRequest) {
        HashMap<String, String> asrParam = new HashMap<>();
        asrParam.put("pkgName", AppUtil.getCurrentPkgName(VoiceKitContext.getInstance().getContext()));
        // A null or empty duration defaults to "long".
        if (TextUtils.isEmpty(speechRecognizeRequest.getSpeechDuration())) {
            asrParam.put("speechDuration", "long");
        } else {
            asrParam.put("speechDuration", speechRecognizeRequest.getSpeechDuration());
        }
        asrParam.put("businessId", speechRecognizeRequest.getBusinessId());
        // The business id is sent under two keys and also stored as serviceIdentificationCode; for
        // business id "abc" the map holds pkgName, speechDuration "long", businessId "abc" and
        // serviceIdentificationCode "abc".
        asrParam.put("serviceIdentificationCode", speechRecognizeRequest.getBusinessId());
        serviceIdentificationCode = speechRecognizeRequest.getBusinessId();
        return asrParam;
    }


    @Override
    public void cancel() {
        LOG.info("cancel Recognize");
        // isRunning is cleared at once, without waiting for the engine to confirm.
        isRunning.set(false);
        getSpeechRecognizer().ifPresent(
                speechRecognizer -> speechRecognizer.cancelRecognizeWithIdentification(serviceIdentificationCode));
    }

    @Override
    public void close() {
        LOG.info("close action");
        isRunning.set(false);
        getSpeechRecognizer().ifPresent(
                speechRecognizer -> speechRecognizer.destroyWithIdentification(serviceIdentificationCode));
        // With the engine gone and the state NONE, the next start creates a new engine and runs
        // init again.
        speechRecognizerOffline = null;
        initState.set(INIT_STATE_NONE);
    }

    @Override
    public void delete(String devId, EventListener<ExecuteResult> eventListener) {
        LOG.info("asr delete");
        if (eventListener != null) {
            // Code 8 tells the caller that delete has no offline form; without a listener nothing
            // is reported.
            eventListener.onError(8, "not support method");
        }
    }

    @Override
    public boolean isRunning() {
        return isRunning.get();
    }


    /**
     * 启动语音识别,参数使用key-value形式传递组装,可根据业务要求传递数据
     */
    @Override
    public void start(SpeechRecognizerRequest speechRecognizeRequest,
                      EventListener<SpeechRecognizerResult> eventListener) {
        LOG.info("asr start");
        // With no listener there is nowhere to report, so the call only logs.
        if (eventListener == null) {
            LOG.error("EventListener is null");
            return;
        }
        if (speechRecognizeRequest == null) {
            LOG.error("speechRecognizeRequest is null");
            // Code 4 marks bad input, here and for a missing context below.
            eventListener.onError(4, "speechRecognizeRequest is null");
            return;
        }
        // Rebuilds the engine after close, or when the context was missing at construction.
        if (speechRecognizerOffline == null) {
            Context context = VoiceKitContext.getInstance().getContext();
            if (context == null) {
                eventListener.onError(4, "context is null");
                return;
            } else {
                speechRecognizerOffline = new SpeechRecognizerImpl(context);
            }
        }

        // Parameters are built before the state check, and every start replaces
        // serviceIdentificationCode, which stop, cancel, write and close pass to the engine.
        Map<String, String> asrParam = toRecognizeParamsMap(speechRecognizeRequest);
        pendingAsrParam = asrParam;
        activeEventListener = eventListener;
        // The state is read once. NONE starts engine init, INITIALIZED starts recognition at once,
        // and INITIALIZING waits, because the pending init starts with the parameters and listener
        // of the latest start.
        int state = initState.get();
        if (state == INIT_STATE_NONE) {
            initState.set(INIT_STATE_INITIALIZING);
            speechRecognizerOffline.init(asrParam, getSpeechRecognizerListener());
        } else if (state == INIT_STATE_INITIALIZED) {
            speechRecognizerOffline.startRecognize(asrParam);
        } else {
            // Nothing is sent now; onInited starts recognition with pendingAsrParam and reports to
            // activeEventListener, both set above.
            LOG.info("waiting init");
        }
    }

    @Override
    public void stop() {
        LOG.info("stop Recognize");
        // Like cancel, this clears isRunning immediately rather than on the final result.
        isRunning.set(false);
        getSpeechRecognizer().ifPresent(
                speechRecognizer -> speechRecognizer.stopRecognizeWithIdentification(serviceIdentificationCode));

    }

    @Override
    public void update(Bundle bundle) {
        LOG.info("update params not implement");
    }

    @Override
    public void write(byte[] bytes) {
        LOG.debug("write");
        if (bytes == null) {
            LOG.error("writePcm bytes is null");
            return;
        }
        // The whole array is written, from offset 0 to bytes.length.
        getSpeechRecognizer().ifPresent(speechRecognizer -> speechRecognizer.writeAudioWithIdentification(bytes,
                0, bytes.length, serviceIdentificationCode));
    }

    @Override
    public void write(Bundle bundle, byte[] bytes) {
        LOG.debug("SpeechRecognizerOfflineImpl don’t use this function");
        // The bundle is ignored; only the audio bytes go to the engine.
        write(bytes);
    }
}
