/*
 * Binds to a plugin service for a ConnectionCallback and forwards connect and disconnect events to
 * it. Framework callbacks are reposted as named tasks onto the QueueWorker thread, so they run
 * serially with other queued work. state is 1 while a bind is held and 0 otherwise. The bind
 * itself is started by VoiceService.init, which sets callback, bindAction and executor first.
 * unbind releases the bind at most once, clears the callback and drops pending queued tasks, so
 * events arriving after it find no callback.
 */
package app.voice.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import plugin.IPluginService2;
import util.VoiceLog;
import app.queue.QueueWorker;
import voice.VoiceListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public final class ServiceConnector {
    public ExecutorService executor;
    /**
     * 0 means not bound and 1 means bound; compareAndSet in unbind stops two callers from
     * unbinding the same connection.
     */
    public AtomicInteger state;
    public Context context;
    /**
     * Posts tasks to a handler on the shared QueueWorker thread's looper.
     */
    public QueueWorker.MessagePoster handler;
    /**
     * Key passed to getPluginBinder to pick the sub-service binder; it must be set before the
     * service connects.
     */
    public String bindAction;
    /**
     * Volatile because it is set on the caller's thread and read on the queue thread; null means
     * the owner has gone away.
     */
    public volatile ConnectionCallback callback;


    public ServiceConnection connection;

    public ServiceConnector(Context context) {
        // Keeps the application context, so the bind is not tied to the lifetime of whatever
        // context was passed in.
        this.context = context.getApplicationContext();
        state = new AtomicInteger(0);
        handler = new QueueWorker.MessagePoster(
                new QueueWorker.WorkerHandler(QueueWorker.INSTANCE.thread.getLooper()));
        connection = new ServiceConnection() {

            @Override
            public final void onServiceDisconnected(ComponentName name) {
                ServiceConnector.this.handler.post(new QueueWorker.QueueTask("onServiceDisconnected") {

                    @Override
                    public void run() {
                        ConnectionCallback callbackRef;
                        ComponentName componentName = name;
                        ServiceConnector serviceConnector = ServiceConnector.this;
                        VoiceLog.debug("service disconnected");
                        // Read before unbind, because unbind sets callback to null.
                        callbackRef = serviceConnector.callback;
                        // Releases the bind before notifying, so state is already 0 by the time
                        // the owner hears of the loss.
                        serviceConnector.unbind();
                        if (callbackRef == null) {
                            VoiceLog.warn("VoiceServiceEngineService", "service disconnected, but callback has dead");
                        } else {
                            ((VoiceService.VoiceConnection) callbackRef).onServiceDisconnected(componentName);
                        }
                    }
                });
            }

            @Override
            public final void onServiceConnected(ComponentName componentName, IBinder service) {
                handler.post(new QueueWorker.QueueTask("onServiceConnected") {

                    @Override
                    public final void run() {
                        ConnectionCallback callbackRef;
                        IBinder iBinder = service;
                        ServiceConnector serviceConnector = ServiceConnector.this;
                        VoiceLog.debug("service connected ");
                        callbackRef = serviceConnector.callback;
                        // A null callback means unbind or destroy has already run, so the fresh
                        // connection is released instead of delivered.
                        if (callbackRef == null) {
                            VoiceLog.warn("VoiceServiceEngineService", "service connected, but callback has dead");
                            serviceConnector.unbind();
                            return;
                        }
                        // The callback must be a VoiceService.VoiceConnection, because every
                        // branch casts to it to reach the owning service's listener.
                        try {
                            // The binder from the framework is the plugin service; the binder
                            // handed on is the sub-binder fetched with bindAction.
                            IPluginService2 pluginService = IPluginService2.Stub.asInterface(iBinder);
                            if (pluginService != null) {
                                IBinder serviceBinder = pluginService.getPluginBinder(serviceConnector.bindAction);
                                if (serviceBinder != null) {
                                    ((VoiceService.VoiceConnection) callbackRef).onServiceConnected(componentName, serviceBinder);
                                } else {
                                    // Every failure on this path is reported as 1001, and the
                                    // cases differ only in message text.
                                    VoiceListener listener = ((VoiceService.VoiceConnection) callbackRef).voiceService.listener;
                                    if (listener != null) {
                                        listener.onError(1001, "sub service is null");
                                    }
                                }
                            } else {
                                VoiceListener listener = ((VoiceService.VoiceConnection) callbackRef).voiceService.listener;
                                if (listener != null) {
                                    listener.onError(1001, "plu service is null");
                                }
                            }
                        } catch (RemoteException e) {
                            VoiceLog.logException("service connected error", e);
                            VoiceListener listener = ((VoiceService.VoiceConnection) callbackRef).voiceService.listener;
                            if (listener != null) {
                                listener.onError(1001, "connected error");
                            }
                        }
                    }
                });
            }
        };
    }

    public final void unbind() {
        // Only a caller that moves state from 1 to 0 unbinds and shuts the executor; a second
        // call, or a call with no bind, goes straight to the cleanup below.
        if (state.compareAndSet(1, 0)) {
            try {
                context.unbindService(connection);
                if (executor != null) {
                    executor.shutdown();
                    executor = null;
                }
                VoiceLog.info("VoiceServiceEngineService", "unbind service succ");
            } catch (SecurityException | IllegalArgumentException e) {

                // Failures are only logged; state stays 0 because compareAndSet has already
                // changed it.
                VoiceLog.logException("unbind service error", e);
            }
        }
        // Runs on every call, so connection tasks that run later find no callback.
        callback = null;
        // Removes every task still queued on the worker handler, including connect or disconnect
        // events that have not yet run.
        handler.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Marker type that lets VoiceConnection be stored as callback; it adds nothing to
     * ServiceConnection.
     */
    public interface ConnectionCallback extends ServiceConnection {
    }
}
