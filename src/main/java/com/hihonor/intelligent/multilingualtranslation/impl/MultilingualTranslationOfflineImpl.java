/*
 * Runs on-device speech recognition and translation by binding to a separate voice engine service
 * and driving it through a ServiceClient's RemoteProxy. Each start rebuilds four parameter bundles
 * from the request. The first start binds the service and moves initState from none to
 * initializing. OfflineTranslationListener.onInited then marks the engine initialized and starts
 * it with the start bundle; after that, start calls the proxy directly. cancel, stop, update and
 * write forward to the proxy only while a client exists, and each remote call logs an error
 * instead of running when the proxy is null. isRunning is set true by the listener's onStarted and
 * onUpdated, and cleared by cancel, stop, close and the listener's onError.
 */
package com.hihonor.intelligent.multilingualtranslation.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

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

import app.service.client.CallbackStub;
import app.service.client.RemoteProxy;
import app.service.client.ServiceClient;
import translation.MultilingualTranslationListener;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MultilingualTranslationOfflineImpl implements SpeechRecognizer {
    /**
     * initState moves from 0 (not bound) to 1 (bind requested) in start. It becomes 2 only through
     * the listener's onInited, and close or a failed bind returns it to 0.
     */
    private static final int INIT_STATE_INITIALIZED = 2;
    private static final int INIT_STATE_INITIALIZING = 1;
    private static final int INIT_STATE_NONE = 0;
    static final Logger LOG = LoggerFactoryImpl.getLogger(MultilingualTranslationOfflineImpl.class);
    /**
     * These are package-visible so OfflineTranslationListener can update the run and init state
     * from engine callbacks.
     */
    final AtomicBoolean isRunning = new AtomicBoolean(false);
    final AtomicInteger initState = new AtomicInteger(INIT_STATE_NONE);
    /**
     * The four bundles are filled by toRecognizeParamsBundle and kept as the same objects for the
     * instance's life. initParamsBundle is used for binding, startParamsBundle for starting,
     * otherParamsBundle for cancel, stop and destroy, and writeParamsBundle for the default write.
     */
    private Bundle initParamsBundle = new Bundle();
    private ServiceClient multilingualTranslationOffline;
    private Bundle otherParamsBundle = new Bundle();
    private Bundle startParamsBundle = new Bundle();
    private Bundle writeParamsBundle = new Bundle();

    /**
     * The client is created here only when a context is available. Otherwise start creates it on
     * first use, or reports "context is null".
     */
    public MultilingualTranslationOfflineImpl(RequestParams requestParams) {
        Context context = VoiceKitContext.getInstance().getContext();
        if (context != null) {
            this.multilingualTranslationOffline = new ServiceClient(context);
        } else {
            LOG.warn("context is null, maybe not init");
        }
    }

    private MultilingualTranslationListener getMultilingualTranslationListener(Bundle bundle, EventListener<SpeechRecognizerResult> eventListener) {
        return new OfflineTranslationListener(this, bundle, eventListener);
    }

    /**
     * The Optional is empty before any client exists and after close, which turns cancel, stop,
     * update and write into no-ops.
     */
    final Optional<ServiceClient> getSpeechRecognizer() {
        return Optional.ofNullable(this.multilingualTranslationOffline);
    }

    /**
     * Cancel sends only otherParamsBundle, which carries just the businessId. A null proxy means
     * the engine is not connected, so the call is only logged.
     */
    private void cancelTranslation(ServiceClient serviceClient) {
        Bundle otherParamsBundle = this.otherParamsBundle;
        RemoteProxy remoteProxy = serviceClient.proxy;
        if (remoteProxy != null) {
            remoteProxy.cancel(otherParamsBundle);
        } else {
            android.support.v4.media.SdkLogUtil.logLsmError("cancelTranslation error");
        }
    }

    // Releases the remote engine, unbinds the service and drops the callbacks
    private void closeClient(ServiceClient serviceClient) {
        Bundle otherParamsBundle = this.otherParamsBundle;
        RemoteProxy remoteProxy = serviceClient.proxy;
        if (remoteProxy != null) {
            remoteProxy.destroy(otherParamsBundle);
            // Clearing the proxy makes any later call through this client log an error instead of
            // reaching the engine.
            serviceClient.proxy = null;
        }
        Context context = serviceClient.context;
        if (context != null) {
            ServiceConnection connection = serviceClient.connection;
            if (connection != null) {
                try {
                    // unbindService throws IllegalArgumentException when the connection was never
                    // bound, for example after a failed bind. Catching it lets the callback
                    // cleanup below still run.
                    context.unbindService(connection);
                } catch (IllegalArgumentException e) {
                    android.support.v4.media.SdkLogUtil.logLsmError("unbindService error, not bound");
                }
            }
        }
        CallbackStub callbackStub = serviceClient.callback;
        if (callbackStub != null) {
            if (callbackStub.listener != null) {
                callbackStub.listener = null;
            }
            serviceClient.callback = null;
        }
        serviceClient.listener = null;
    }

    private void stopTranslation(ServiceClient serviceClient) {
        Bundle otherParamsBundle = this.otherParamsBundle;
        RemoteProxy remoteProxy = serviceClient.proxy;
        if (remoteProxy != null) {
            remoteProxy.stop(otherParamsBundle);
        } else {
            android.support.v4.media.SdkLogUtil.logLsmError("stopTranslation error");
        }
    }

    /**
     * This is static and uses the bundle passed in, so update and write can send per-call
     * parameters rather than the stored bundles.
     */
    private static void updateEngine(Bundle bundle, ServiceClient serviceClient) {
        RemoteProxy remoteProxy = serviceClient.proxy;
        if (remoteProxy != null) {
            remoteProxy.update(bundle);
        } else {
            android.support.v4.media.SdkLogUtil.logLsmError("updateEngine error");
        }
    }

    private static void writeAudio(Bundle bundle, byte[] bArr, ServiceClient serviceClient) {
        RemoteProxy remoteProxy = serviceClient.proxy;
        if (remoteProxy != null) {
            remoteProxy.write(bundle, bArr);
        } else {
            android.support.v4.media.SdkLogUtil.logLsmError("writeAudio error");
        }
    }

    /**
     * Each call puts values into the same bundle objects, overwriting their keys. A key that is
     * not written again keeps its old value. For example, pkgName from an earlier call stays when
     * the package name is now null or empty, because that case is skipped.
     */
    private void toRecognizeParamsBundle(SpeechRecognizerRequest speechRecognizerRequest) {
        String currentPkgName = AppUtil.getCurrentPkgName(VoiceKitContext.getInstance().getContext());
        if (!"".equals(currentPkgName) && currentPkgName != null) {
            this.initParamsBundle.putString("pkgName", currentPkgName);
        }
        this.initParamsBundle.putString("engineType", speechRecognizerRequest.getEngineType());
        this.initParamsBundle.putString("businessId", speechRecognizerRequest.getBusinessId());
        LOG.info("initParamsBundle:" + this.initParamsBundle.toString());
        this.startParamsBundle.putString("audioLink", speechRecognizerRequest.getAudioLink());
        this.startParamsBundle.putString("updateType", speechRecognizerRequest.getUpdateType());
        this.startParamsBundle.putString("engineType", speechRecognizerRequest.getEngineType());
        this.startParamsBundle.putInt("translateMode", speechRecognizerRequest.getTranslateMode());
        this.startParamsBundle.putString("localLanguage", speechRecognizerRequest.getLocalLanguage());
        this.startParamsBundle.putString("remoteLanguage", speechRecognizerRequest.getRemoteLanguage());
        this.startParamsBundle.putString("businessId", speechRecognizerRequest.getBusinessId());
        LOG.info("startParamsBundle:" + this.startParamsBundle.toString());
        // otherParamsBundle holds only businessId, and that is all cancel, stop and destroy send
        // to the engine.
        this.otherParamsBundle.putString("businessId", speechRecognizerRequest.getBusinessId());
        LOG.info("otherParamsBundle:" + this.otherParamsBundle.toString());
        // The one-argument write sends this bundle, so every chunk carries the businessId and
        // isNearEnd flag from the latest start.
        this.writeParamsBundle.putString("businessId", speechRecognizerRequest.getBusinessId());
        this.writeParamsBundle.putBoolean("isNearEnd", speechRecognizerRequest.isNearEnd());
        LOG.info("writeParamsBundle:" + this.writeParamsBundle.toString());
    }

    @Override // com.hihonor.intelligent.asr.interfaces.SpeechRecognizer
    public void cancel() {
        LOG.info("cancel Recognize");
        // isRunning is cleared at once, without waiting for the engine to confirm the cancel.
        this.isRunning.set(false);
        getSpeechRecognizer().ifPresent(serviceClient -> cancelTranslation(serviceClient));
    }

    @Override // com.hihonor.intelligent.asr.interfaces.SpeechRecognizer
    public void close() {
        LOG.info("close action");
        this.isRunning.set(false);
        getSpeechRecognizer().ifPresent(serviceClient -> closeClient(serviceClient));
        // Dropping the client and resetting to the none state makes the next start build a new
        // ServiceClient and bind again.
        this.multilingualTranslationOffline = null;
        this.initState.set(INIT_STATE_NONE);
    }

    @Override // com.hihonor.intelligent.asr.interfaces.SpeechRecognizer
    public void delete(String str, EventListener<ExecuteResult> eventListener) {
        LOG.info("asr delete");
        // Delete is not supported: the listener gets code 8, and with no listener nothing happens.
        if (eventListener != null) {
            eventListener.onError(8, "not support method");
        }
    }

    @Override // com.hihonor.intelligent.asr.interfaces.SpeechRecognizer
    public boolean isRunning() {
        return this.isRunning.get();
    }

    @Override // com.hihonor.intelligent.asr.interfaces.SpeechRecognizer
    public void start(SpeechRecognizerRequest speechRecognizerRequest, EventListener<SpeechRecognizerResult> eventListener) {
        LOG.info("asr start");
        // With no listener, start only logs; no client, bundle or state is touched.
        if (eventListener == null) {
            LOG.error("EventListener is null");
        } else if (speechRecognizerRequest == null) {
            LOG.error("speechRecognizeRequest is null");
            eventListener.onError(4, "speechRecognizeRequest is null");
        } else {
            // This recreates the client after close, or when the constructor had no context.
            if (this.multilingualTranslationOffline == null) {
                Context context = VoiceKitContext.getInstance().getContext();
                if (context == null) {
                    eventListener.onError(4, "context is null");
                    return;
                }
                this.multilingualTranslationOffline = new ServiceClient(context);
            }
            // The bundles are rebuilt before the state check, so even a start that only waits
            // updates them. Because the listener holds this same startParamsBundle object,
            // onInited starts the engine with these newest values.
            toRecognizeParamsBundle(speechRecognizerRequest);
            int i = this.initState.get();
            if (i == INIT_STATE_NONE) {
                // The state is marked initializing before binding, so a second start during the
                // bind takes the waiting branch instead of binding twice.
                this.initState.set(INIT_STATE_INITIALIZING);
                ServiceClient serviceClient = this.multilingualTranslationOffline;
                Bundle bundle = this.initParamsBundle;
                // The listener receives the start bundle so it can start recognition itself once
                // the engine reports init, with no further start call.
                MultilingualTranslationListener multilingualTranslationListener = getMultilingualTranslationListener(this.startParamsBundle, eventListener);
                android.support.v4.media.SdkLogUtil.logVoiceInfo("t7.a", "init called");
                StringBuilder append = new StringBuilder();
                append.append("lsm");
                append.append("_");
                append.append("binder");
                // The session id is always "lsm_binder".
                serviceClient.sessionId = append.toString();
                android.support.v4.media.SdkLogUtil.logLsmInfo("binder name = " + serviceClient.sessionId);
                serviceClient.listener = multilingualTranslationListener;
                serviceClient.params = bundle;
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.hihonor.voiceengine", "com.hihonor.voiceengine.plugin.LsmPluginService"));
                Context context2 = serviceClient.context;
                // Without a context the error goes through the engine listener as code 1007, which
                // the app sees as code 2. initState stays initializing on this path, so later
                // starts only log "waiting init" until close resets it.
                if (context2 == null) {
                    multilingualTranslationListener.onError(1007, "context is null, return.");
                } else {
                    // BIND_AUTO_CREATE starts the service if it is not running. A failed bind
                    // resets the state and is reported through the engine listener.
                    boolean bound = context2.bindService(intent, serviceClient.connection, Context.BIND_AUTO_CREATE);
                    android.support.v4.media.SdkLogUtil.logLsmInfo("binder service res = " + bound);
                    if (!bound) {
                        this.initState.set(INIT_STATE_NONE);
                        multilingualTranslationListener.onError(1007, "bind service failed");
                    }
                }
            } else if (i == INIT_STATE_INITIALIZED) {
                ServiceClient serviceClient2 = this.multilingualTranslationOffline;
                Bundle bundle2 = this.startParamsBundle;
                RemoteProxy remoteProxy = serviceClient2.proxy;
                if (remoteProxy != null) {
                    remoteProxy.start(bundle2);
                } else {
                    android.support.v4.media.SdkLogUtil.logLsmError("startTranslation error");
                }
            } else {
                // While the bind is in progress nothing is sent. The pending start happens in
                // onInited, using the bundles just refreshed above.
                LOG.info("waiting init");
            }
        }
    }

    @Override // com.hihonor.intelligent.asr.interfaces.SpeechRecognizer
    public void stop() {
        LOG.info("stop Recognize");
        // As in cancel, isRunning is cleared before the engine answers.
        this.isRunning.set(false);
        getSpeechRecognizer().ifPresent(serviceClient -> stopTranslation(serviceClient));
    }

    @Override // com.hihonor.intelligent.asr.interfaces.SpeechRecognizer
    public void update(Bundle bundle) {
        LOG.info("update");
        // A null bundle is ignored. A missing or empty businessId is filled from initParamsBundle,
        // writing into the caller's bundle. For example, a bundle without businessId after a start
        // with "b1" is sent with "b1"; before any start it gets "".
        if (bundle == null) {
            LOG.error("params is null, not update");
        } else if ("".equals(bundle.getString("businessId", ""))) {
            bundle.putString("businessId", this.initParamsBundle.getString("businessId", ""));
            getSpeechRecognizer().ifPresent(serviceClient -> updateEngine(bundle, serviceClient));
        } else {
            getSpeechRecognizer().ifPresent(serviceClient -> updateEngine(bundle, serviceClient));
        }
    }

    @Override // com.hihonor.intelligent.asr.interfaces.SpeechRecognizer
    public void write(byte[] bArr) {
        // Before any start, writeParamsBundle is empty, so the chunk is sent with no businessId.
        LOG.debug("MultilingualTranslationOfflineImpl use this with default params");
        write(this.writeParamsBundle, bArr);
    }

    @Override // com.hihonor.intelligent.asr.interfaces.SpeechRecognizer
    public void write(Bundle bundle, byte[] bArr) {
        LOG.debug("write with params");
        // Null audio is dropped, but the bundle is passed on as given.
        if (bArr == null) {
            LOG.error("writePcm bytes is null");
            return;
        }
        getSpeechRecognizer().ifPresent(serviceClient -> writeAudio(bundle, bArr, serviceClient));
    }
}
