package app.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.media.SdkLogUtil;

import app.queue.QueueWorker;
import plugin.IPluginService2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Binds the voice-engine plugin host, asks it for the sub-binder named at bind time and hands that
 * to the callback, as AiEngineConnector and its siblings do. Connection events run as tasks on the
 * shared QueueWorker thread, and every failure reaches the caller through onBindError.
 */
public final class EngineServiceConnector {
    private static final String TAG = "EngineServiceConnector";

    public volatile Callback callback;

    public ServiceConnection connection;

    public Context context;

    public String binderName;

    public ExecutorService executor;

    /** 0 while unbound, 1 while bound */
    public AtomicInteger bindState;

    public QueueWorker.MessagePoster handler;

    public EngineServiceConnector(Context ctx) {
        // The application context, so the binding holds no Activity and unbind runs on the same
        // context that bound.
        this.context = ctx.getApplicationContext();
        this.bindState = new AtomicInteger(0);
        this.handler = new QueueWorker.MessagePoster(
                new QueueWorker.WorkerHandler(QueueWorker.INSTANCE.thread.getLooper()));
        this.connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder service) {
                handler.post(new QueueWorker.QueueTask("onServiceConnected") {
                    @Override
                    public void run() {
                        SdkLogUtil.logVoiceInfo(TAG, "service connected");
                        // Read once, because unbind can clear the field.
                        Callback callbackTmp = callback;
                        if (callbackTmp == null) {
                            SdkLogUtil.logVoiceWarn(TAG, "service connected, but callback has dead");
                            unbind();
                            return;
                        }
                        try {
                            IPluginService2 pluginService = IPluginService2.Stub.asInterface(service);
                            if (pluginService == null) {
                                callbackTmp.onBindError("plugin service is null");
                                return;
                            }
                            IBinder subService = pluginService.getPluginBinder(binderName);
                            if (subService == null) {
                                callbackTmp.onBindError("bind service is null");
                                return;
                            }
                            callbackTmp.onServiceConnected(componentName, subService);
                        } catch (RemoteException e) {
                            SdkLogUtil.logVoiceWarnThrowable("service connected error", e);
                            callbackTmp.onBindError("connected error");
                        }
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                handler.post(new QueueWorker.QueueTask("onServiceDisconnected") {
                    @Override
                    public void run() {
                        SdkLogUtil.logVoiceInfo(TAG, "service disconnected");
                        // Taken before unbind clears the field, so the caller still hears of the
                        // disconnect.
                        Callback callbackTmp = callback;
                        unbind();
                        if (callbackTmp == null) {
                            SdkLogUtil.logVoiceWarn(TAG, "service disconnected, but callback has dead");
                            return;
                        }
                        callbackTmp.onServiceDisconnected(componentName);
                    }
                });
            }
        };
    }

    /**
     * Binds com.hihonor.voiceengine/.plugin.PluginService and, once connected, hands the plugin
     * binder called name to callback. A second bind while bound is ignored.
     */
    public void bind(String name, Callback bindCallback) {
        if (bindCallback == null) {
            SdkLogUtil.logVoiceWarn(TAG, "bind callback is null");
            return;
        }
        if (bindState.get() == 1) {
            SdkLogUtil.logVoiceWarn(TAG, "bind service not repeat call");
            return;
        }
        // Both must be in place before bindService, because connection events may come at once.
        this.callback = bindCallback;
        this.binderName = name;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.hihonor.voiceengine",
                "com.hihonor.voiceengine.plugin.PluginService"));
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        try {
            if (!context.bindService(intent, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT, executor,
                    connection)) {
                SdkLogUtil.logVoiceWarn(TAG, "bind service fail");
                try {
                    context.unbindService(connection);
                } catch (IllegalArgumentException e) {
                    SdkLogUtil.logVoiceWarnThrowable("unbind service error", e);
                }
                executor.shutdown();
                executor = null;
                bindCallback.onBindError("bind service fail");
            } else {
                SdkLogUtil.logVoiceInfo(TAG, "bind service succ");
                // Set only on success, so a failed bind can be tried again.
                bindState.set(1);
            }
        } catch (SecurityException e) {
            SdkLogUtil.logVoiceError(TAG, "no permission to bind service");
            bindCallback.onBindError("no permission");
        }
    }

    public void unbind() {
        // Only one caller gets past the 1-to-0 swap.
        if (bindState.compareAndSet(1, 0)) {
            try {
                context.unbindService(connection);
                if (executor != null) {
                    executor.shutdown();
                    executor = null;
                }
                SdkLogUtil.logVoiceInfo(TAG, "unbind service succ");
            } catch (SecurityException | IllegalArgumentException e) {
                SdkLogUtil.logVoiceWarnThrowable("unbind service error", e);
            }
        }
        this.callback = null;
        // Drops connection tasks still queued, so none runs after unbind.
        handler.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Receives the sub-binder, the disconnect, and bind errors (text only).
     */
    public interface Callback extends ServiceConnection {
        void onBindError(String error);
    }
}
