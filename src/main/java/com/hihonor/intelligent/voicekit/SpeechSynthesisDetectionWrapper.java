/*
 * Adapts the SpeechSynthesisDetectionService interface onto a VoiceAddEngine, reading and writing
 * the engine's public fields directly. init stores the caller's listener and parameters on the
 * engine and binds a fixed engine service, with a bindState flag blocking a repeat bind.
 * getAddResult and startDetector wrap the caller's KitDetectorCallback in a DetectorCallback that
 * forwards every event unchanged, and each call replaces the stored detectorCallback. stopDetector
 * and getAddResult act only when the engine's voiceAddWrapper is set, and otherwise just log.
 */
package com.hihonor.intelligent.voicekit;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.SdkLogUtil;

import com.hihonor.intellianalytics.utils.EnvironmentUtil;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.KitDetectorCallback;
import com.hihonor.intelligent.interfaces.SpeechSynthesisDetectionService;
import com.hihonor.intelligent.util.LogUtil;

import java.util.Map;
import java.util.concurrent.Executors;

import voice.add.AiEngineConnector;
import voice.add.DetectorListenerAdapter;
import voice.add.VoiceAddEngine;
import voice.add.VoiceAddWrapper;
import listener.DetectorCallback;
import listener.InitCallback;

public class SpeechSynthesisDetectionWrapper implements SpeechSynthesisDetectionService {
    private static final String TAG = "SpeechSynthesisDetectionWrapper";

    /**
     * Built in the constructor from the application context; its connector, voiceAddWrapper,
     * detectorListener, initListener, params and connectionCallback fields are used directly by
     * this class.
     */
    private final VoiceAddEngine voiceAddService;

    private final VoiceKitConfig sdkConfig;

    /**
     * Holds the callback from the most recent init.
     */
    private InitCallback eventListener;

    /**
     * Replaced by each getAddResult or startDetector call.
     */
    private DetectorCallback detectorCallback;

    public SpeechSynthesisDetectionWrapper(VoiceKitConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
        voiceAddService = new VoiceAddEngine(EnvironmentUtil.getAppContext());
    }

    @Override
    public void destroyEngine() {
        // Shutdown is left entirely to the engine.
        try {
            if (false) {
                throw (RemoteException) null;
            }
            voiceAddService.destroy();
        } catch (RemoteException e) {
            LogUtil.error(TAG, "VOICE_ADD_SDK destroy engine exception:" + e.getMessage());
        }
    }

    @Override
    public void getAddResult(Bundle bundle, KitDetectorCallback callback) {
        try {
            if (false) {
                throw (RemoteException) null;
            }
            // Each method passes its arguments unchanged to the caller's callback.
            detectorCallback = new DetectorCallback() {
                @Override
                public void onAddResultAvailable(float[] data) {
                    callback.onAddResultAvailable(data);
                }

                @Override
                public void onDone() {
                    callback.onDone();
                }

                @Override
                public void onError(int code, String err) {
                    callback.onError(code, err);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }
            };
            DetectorCallback resultCallback = detectorCallback;
            SdkLogUtil.logVoiceAddInfo("g", "VOICE_ADD_SDK start getAddResult(");
            // With no wrapper, the caller's callback receives nothing; only an error is logged.
            if (voiceAddService.voiceAddWrapper == null) {
                SdkLogUtil.logVoiceAddError("g", "VOICE_ADD_SDK voiceAddWrapper is null, return");
            } else {
                // The forwarding callback is stored on the engine, and that stored value is
                // wrapped in an adapter for the request.
                voiceAddService.detectorListener = resultCallback;
                DetectorListenerAdapter adapter = new DetectorListenerAdapter(voiceAddService.detectorListener);
                voiceAddService.voiceAddWrapper.getAddResult(bundle, adapter);
            }
        } catch (RemoteException e) {
            LogUtil.error(TAG, "VOICE_ADD_SDK start detector exception:" + e.getMessage());
        }
    }

    @Override
    public void init(Map<String, String> initParams, EventListener<ExecuteResult> listener) {
        // Both checks happen before anything is stored, so a failed call leaves the engine
        // untouched.
        if (initParams == null || listener == null) {
            throw new NullPointerException("init parameters or listener is null");
        }
        InitCallback initCallback = new InitCallback() {
            @Override
            public void onSuccess() {
                ExecuteResult result = new ExecuteResult();
                // Success is reported with code "0", a string, and the message "success".
                result.setCode(String.valueOf(0));
                result.setMessage("success");
                listener.onEvent(result);
            }

            @Override
            public void onError(int errorCode, String err) {
                listener.onError(errorCode, err);
            }
        };
        eventListener = initCallback;
        SdkLogUtil.logVoiceAddInfo("g", "VOICE_ADD_SDK start init personal add engine");
        AiEngineConnector connector = voiceAddService.connector;
        // Without a connector, error 1007 is sent synchronously through the same callback, so it
        // reaches listener.onError.
        if (connector == null) {
            initCallback.onError(1007, "init call dead aiengine");
        } else {
            // The listener and params are stored on the engine before any bind is attempted.
            voiceAddService.initListener = initCallback;
            voiceAddService.params = initParams;
            AiEngineConnector.AiConnectionCallback bindCallback = voiceAddService.connectionCallback;
            // With no connection callback, only a warning is logged and the caller's listener is
            // never notified; with bindState 1, the repeat bind is skipped.
            if (bindCallback == null) {
                SdkLogUtil.logVoiceAddWarn("AiEngineService", "VOICE_ADD_SDK bind callback is null");
            } else if (connector.bindState.get() == 1) {
                SdkLogUtil.logVoiceAddWarn("AiEngineService", "VOICE_ADD_SDK bind service not repeat call");
            } else {
                connector.callback = bindCallback;
                connector.binderName = "voiceadd_binder";
                Intent intent = new Intent();
                // The binding uses an explicit component in the engine's package.
                intent.setComponent(new ComponentName("com.hihonor.voiceengine",
                        "com.hihonor.voiceengine.plugin.PluginService"));
                // Created when missing; a failed bind and unbind shut it down.
                if (connector.executor == null) {
                    connector.executor = Executors.newCachedThreadPool();
                }
                try {
                    // Flag 1 is Context.BIND_AUTO_CREATE, and connection callbacks run on the
                    // connector's executor.
                    if (!connector.context.bindService(intent, 1, connector.executor, connector.connection)) {
                        SdkLogUtil.logVoiceAddWarn("AiEngineService", "VOICE_ADD_SDK bind service fail");
                        try {
                            // The connection is unbound even after a false return; an
                            // IllegalArgumentException from that call is only logged.
                            connector.context.unbindService(connector.connection);
                        } catch (IllegalArgumentException exception) {
                            SdkLogUtil.logVoiceAddWarnThrowable("VOICE_ADD_SDK unbind service error", exception);
                        }
                        connector.executor.shutdown();
                        connector.executor = null;
                        // The failure goes to the bind callback, not directly to the init
                        // listener.
                        bindCallback.onError("bind service fail");
                    } else {
                        SdkLogUtil.logVoiceAddInfo("AiEngineService", "VOICE_ADD_SDK bind service succ");
                        // Set only after bindService returns true, which makes later init calls
                        // skip the bind.
                        connector.bindState.set(1);
                    }
                } catch (SecurityException securityException) {
                    // On a SecurityException the executor is kept and bindState is left unchanged,
                    // so a later init may try again.
                    SdkLogUtil.logVoiceAddError("AiEngineService", "VOICE_ADD_SDK no permission to bind service");
                    bindCallback.onError("no permission");
                }
            }
        }
    }

    @Override
    public void startDetector(String appId, float[] xVector, KitDetectorCallback callback) {
        LogUtil.info(TAG, "VOICE_ADD_SDK startDetector appId :" + appId);
        if (appId == null || xVector == null) {
            // A null appId or vector fails before any callback is stored.
            throw new NullPointerException("detector param is null");
        }
        detectorCallback = new DetectorCallback() {
            @Override
            public void onAddResultAvailable(float[] addResults) {
                callback.onAddResultAvailable(addResults);
            }

            @Override
            public void onDone() {
                callback.onDone();
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }

            @Override
            public void onStart() {
                callback.onStart();
            }
        };
        DetectorCallback startCallback = detectorCallback;
        try {
            if (false) {
                throw (RemoteException) null;
            }
            // The engine receives the forwarding callback, not the caller's callback.
            voiceAddService.startDetector(appId, xVector, startCallback);
        } catch (RemoteException e) {
            // If this call fails, the engine is destroyed before the error is logged.
            voiceAddService.destroy();
            LogUtil.error(TAG, "VOICE_ADD_SDK start detector exception:" + e.getMessage());
        }
    }

    @Override
    public void stopDetector(String appId) {
        if (appId == null) {
            // Only appId is checked; any wrapper state is handled below.
            throw new NullPointerException("stop detector appId is null");
        }
        try {
            if (false) {
                throw (RemoteException) null;
            }
            SdkLogUtil.logVoiceAddInfo("g", "VOICE_ADD_SDK stop detector");
            VoiceAddWrapper voiceAddWrapper = voiceAddService.voiceAddWrapper;
            // With no wrapper, the stop is only logged as an error.
            if (voiceAddWrapper == null) {
                SdkLogUtil.logVoiceAddError("g", "VOICE_ADD_SDK voiceAddWrapper is null, return");
            } else {
                voiceAddWrapper.stopDetector(appId);
            }
        } catch (RemoteException e) {
            LogUtil.error(TAG, "VOICE_ADD_SDK stop detector exception:" + e.getMessage());
        }
    }
}
