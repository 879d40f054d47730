/*
 * Client for a remote voice service reached through a plugin service. init stores params and
 * listener, then binds through ServiceConnector. When the sub-binder arrives, VoiceConnection
 * turns it into an IVoiceService, wraps the listener in a CallbackBridge and calls the remote
 * init. destroy asks the remote side to destroy, unbinds and drops references, after which init
 * only reports error 1007. Failures reach the listener as error codes: 1001 for bind problems,
 * 1006 for disconnection and 1007 for use after destroy.
 */
package app.voice.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.media.StringHelper;
import android.util.Log;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.util.ConcurrentModificationException;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.concurrent.Executors;
import java.util.jar.JarException;

import org.json.JSONException;

import util.VoiceLog;
import voice.VoiceListener;
import voiceservice.IVoiceService;

public final class VoiceService {
    /**
     * Volatile because it is set on the queue thread in onServiceConnected and read by destroy on
     * the caller's thread.
     */
    public volatile IVoiceService aiService;

    /**
     * Set to null by destroy; init and onServiceConnected treat that null as a destroyed instance.
     */
    public ServiceConnector connector;
    public VoiceConnection connection;

    public VoiceListener listener;
    public CallbackBridge engineCallback;
    /**
     * Kept so the remote init can be called with these values once the service connects, which may
     * be long after init returns.
     */
    public Map<String, String> params;

    public VoiceService(Context context) {
        connector = new ServiceConnector(context);
        connection = new VoiceConnection(this);
    }

    public final void init(Map<String, String> params, VoiceListener listener) {
        VoiceLog.info("VoiceServiceImpl", "init called");
        ServiceConnector serviceConnector = connector;
        if (serviceConnector == null) {
            // After destroy, the listener is called directly on the caller's thread; a null
            // listener here throws NullPointerException.
            listener.onError(1007, "init call dead aiengine");
            return;
        }
        // Stored before binding because onServiceConnected reads them later, on the queue thread.
        this.params = params;
        this.listener = listener;
        VoiceConnection connectionCallback = connection;
        if (connectionCallback == null) {
            VoiceLog.warn("VoiceServiceEngineService", "bind callback is null");
        } else if (serviceConnector.state.get() == 1) {
            VoiceLog.warn("VoiceServiceEngineService", "bind service not repeat call");
        } else {
            // callback and bindAction must be in place before bindService, since the connection
            // task reads them as soon as the service connects.
            serviceConnector.callback = connectionCallback;
            serviceConnector.bindAction = "voiceservice_binder";
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.hihonor.voiceengine",
                    "com.hihonor.voiceengine.plugin.PluginService"));
            // The executor receives the framework callbacks; unbind or a failed bind shuts it down
            // and sets it to null, so each bind gets a fresh one.
            if (serviceConnector.executor == null) {
                serviceConnector.executor = Executors.newCachedThreadPool();
            }
            try {
                // 65 = BIND_AUTO_CREATE | BIND_IMPORTANT
                if (!serviceConnector.context.bindService(intent, 65, serviceConnector.executor, serviceConnector.connection)) {
                    VoiceLog.warn("VoiceServiceEngineService", "bind service fail");
                    try {
                        // unbindService is still called after a false return; an
                        // IllegalArgumentException here means nothing was registered and is only
                        // logged.
                        serviceConnector.context.unbindService(serviceConnector.connection);
                    } catch (IllegalArgumentException e) {
                        VoiceLog.logException("unbind service error", e);
                    }
                    serviceConnector.executor.shutdown();
                    serviceConnector.executor = null;
                    VoiceListener listener2 = connectionCallback.voiceService.listener;
                    if (listener2 != null) {
                        listener2.onError(1001, "bind service fail");
                    }
                } else {
                    VoiceLog.info("VoiceServiceEngineService", "bind service succ");
                    // state becomes 1 only here, after a successful bindService; every failure
                    // path leaves it at 0, so init can be retried.
                    serviceConnector.state.set(1);
                }
            } catch (SecurityException e) {
                // bindService throws SecurityException when the caller may not bind; this is
                // reported as 1001 with the message no permission.
                VoiceLog.error("VoiceServiceEngineService", "no permission to bind service");
                VoiceListener listener3 = connectionCallback.voiceService.listener;
                if (listener3 != null) {
                    listener3.onError(1001, "no permission");
                }
            }
        }
    }

    /**
     * Receives events from ServiceConnector on the queue thread and updates the owning
     * VoiceService.
     */
    static final class VoiceConnection implements ServiceConnector.ConnectionCallback {
        final VoiceService voiceService;

        VoiceConnection(VoiceService voiceService) {
            this.voiceService = voiceService;
        }

        public final void onServiceDisconnected(ComponentName name) {
            VoiceLog.info("VoiceServiceImpl", "voice service disconnected");
            VoiceService voiceService = this.voiceService;
            voiceService.engineCallback = null;
            // Dropping aiService after a disconnect makes destroy skip the remote call.
            voiceService.aiService = null;
            VoiceListener listener = voiceService.listener;
            if (listener != null) {
                listener.onError(1006, "service disconnected");
            }
        }

        public final void onServiceConnected(ComponentName name, IBinder binder) {
            VoiceLog.info("VoiceServiceImpl", "aiengine service connected");
            // A null connector means destroy has already run, so the new binder is ignored.
            if (voiceService.connector == null) {
                return;
            }
            try {
                // Converts the sub-binder handed on by ServiceConnector into the voice service
                // interface.
                voiceService.aiService = IVoiceService.Stub.asInterface(binder);
                // A null listener makes the CallbackBridge constructor throw NullPointerException,
                // which is caught below and only logged; init failures are never reported to the
                // listener.
                voiceService.engineCallback = new CallbackBridge(voiceService.listener);
                voiceService.aiService.init(voiceService.params, voiceService.engineCallback);
            } catch (IllegalStateException | NullPointerException e) {
                VoiceLog.error("VoiceServiceImpl", "voice service init error");
            } catch (RemoteException e) {
                VoiceLog.error("VoiceServiceImpl",
                        StringHelper.newBuilder("voice service init RemoteException: ").append(e.getMessage()).toString());
            }
        }
    }

    /**
     * The remote destroy runs first, while aiService still points at the service; the bind is
     * released and references dropped afterwards.
     */
    public final void destroy() {
        try {
            IVoiceService current = aiService;
            if (current != null) {
                current.destroy();
            }
        } catch (RemoteException e) {
            // Logging only; a RemoteException never stops the unbind and cleanup below.
            if (VoiceLog.logEnabled) {
                Class<?> errorClass = e.getClass();
                if (JSONException.class.isAssignableFrom(errorClass)) {
                    Log.e("AI_VOICE_SERVICE", VoiceLog.format("VoiceServiceImpl: ") + " from JSONException!");
                } else if (FileNotFoundException.class.isAssignableFrom(errorClass)
                        || JarException.class.isAssignableFrom(errorClass)
                        || MissingResourceException.class.isAssignableFrom(errorClass)
                        || ConcurrentModificationException.class.isAssignableFrom(errorClass)
                        || BindException.class.isAssignableFrom(errorClass)
                        || OutOfMemoryError.class.isAssignableFrom(errorClass)
                        || StackOverflowError.class.isAssignableFrom(errorClass)) {
                    // For these types only the class name is logged
                    Log.e("AI_VOICE_SERVICE", VoiceLog.format("VoiceServiceImpl: ") + String.valueOf(errorClass));
                } else {
                    Log.e("AI_VOICE_SERVICE", VoiceLog.format("VoiceServiceImpl: "), e);
                }
            }
        }
        if (connector != null) {
            // unbind also clears the connector's callback and queued tasks, so no later connection
            // event reaches VoiceConnection.
            connector.unbind();
            // A null connector makes any later init call fail with 1007.
            connector = null;
        }
        connection = null;

        CallbackBridge callbackBridge2 = engineCallback;
        if (callbackBridge2 != null) {
            // The bridge's listener is cleared along with this instance's, so neither reference
            // keeps the listener reachable.
            if (callbackBridge2.listener != null) {
                callbackBridge2.listener = null;
            }
            engineCallback = null;
        }
        listener = null;
    }
}
