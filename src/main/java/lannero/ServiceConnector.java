/*
 * Binds to a fixed voice engine service component and moves the system's connection events onto
 * the QueueWorker looper thread. There they are passed to the single registered ServiceCallback.
 * bindState stops repeat binds and lets only one unbind call release the binding. bind must be
 * given an EngineConnection first. unbind clears the callback and drops any queued events that
 * have not run yet, so late events after unbind are not delivered.
 */
package lannero;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import app.queue.QueueWorker;
import basesdk.SdkLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import app.dalvidex.BaseEventCallback;

public final class ServiceConnector {
    /** 0 while unbound, 1 while bound */
    public final AtomicInteger bindState;
    public final QueueWorker.MessagePoster handler;
    public final Context context;
    public final ServiceConnection connection;
    /**
     * Written by bind and unbind and read on the worker thread, hence volatile.
     */
    public volatile ServiceCallback callback;
    public ExecutorService executor;

    public ServiceConnector(final Context context) {
        // Only the application context is kept, so the connector holds no shorter-lived context.
        this.context = context.getApplicationContext();
        this.bindState = new AtomicInteger(0);
        // Every connection event is posted to this one looper thread, so events run one at a time
        // in the order they arrive.
        this.handler = new QueueWorker.MessagePoster(
            new QueueWorker.WorkerHandler(QueueWorker.INSTANCE.thread.getLooper()));
        this.connection =
            new ServiceConnection() {

                @Override
                public void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {
                    handler.post(
                        new QueueWorker.QueueTask("onServiceConnected") {
                            @Override
                            public void run() {
                                SdkLog.info("ServiceConnector", "service connected ");
                                // The callback is read once into a local, so an unbind that nulls
                                // the field between the check and the call cannot cause a
                                // NullPointerException.
                                final ServiceCallback cb = callback;
                                if (cb == null) {
                                    SdkLog.warn("ServiceConnector", "service connected, but callback has dead");
                                    // With no callback left the connection has no user, so it is
                                    // released at once.
                                    unbind();
                                } else if (iBinder != null) {
                                    cb.onServiceConnected(componentName, iBinder);
                                } else {
                                    // bind only stores EngineConnection instances, which is what
                                    // makes this cast hold; a null binder is reported to the
                                    // listener as error 1001.
                                    final BaseEventCallback listener =
                                        ((CapabilityEngineImpl.EngineConnection) cb).getListener();
                                    if (listener != null) {
                                        listener.onError(1001, "voice engine service is null");
                                    }
                                }
                            }
                        });
                }

                @Override
                public void onServiceDisconnected(final ComponentName componentName) {
                    handler.post(
                        new QueueWorker.QueueTask("onServiceDisconnected") {
                            @Override
                            public void run() {
                                SdkLog.info("ServiceConnector", "service disconnected");
                                // The callback is captured before unbind, because unbind sets the
                                // field to null.
                                final ServiceCallback cb = callback;
                                unbind();
                                if (cb == null) {
                                    SdkLog.warn("ServiceConnector", "service disconnected, but callback has dead");
                                    return;
                                }
                                cb.onServiceDisconnected(componentName);
                            }
                        });
                }
            };
    }

    public void bind(final CapabilityEngineImpl.EngineConnection callback) {
        if (callback == null) {
            SdkLog.warn("ServiceConnector", "bind callback is null");
            return;
        }
        // While bound, a second bind is ignored and the first callback stays in place.
        if (bindState.get() == 1) {
            SdkLog.warn("ServiceConnector", "bind service not repeat call");
            return;
        }
        // The callback is stored before bindService, so a connection event that arrives quickly
        // already finds it.
        this.callback = callback;
        final Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.hihonor.voiceengine",
                "com.hihonor.voiceengine.service.LanneRoEngineService"));
        // The executor that delivers ServiceConnection callbacks is created on demand and reused
        // until a failed bind or an unbind shuts it down.
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        try {
            if (!context.bindService(intent, 65, executor, connection)) {
                SdkLog.warn("ServiceConnector", "bind service fail");
                try {
                    // After a refused bind the connection is unregistered anyway; if it was never
                    // registered, the IllegalArgumentException is only logged.
                    context.unbindService(connection);
                } catch (final IllegalArgumentException e) {
                    if (SdkLog.loggable) {
                        Log.w("BASE_SDK", SdkLog.format("ServiceConnector: unbind service error"), e);
                    }
                }
                // Shutting down and clearing the executor makes the next bind create a fresh one.
                executor.shutdown();
                executor = null;
                final BaseEventCallback listener = callback.getListener();
                if (listener != null) {
                    listener.onError(1001, "bind service fail");
                }
            } else {
                SdkLog.info("ServiceConnector", "bind service succ");
                // bindState becomes 1 only on success, so after any failure bind can be called
                // again.
                bindState.set(1);
            }
        } catch (final SecurityException e) {
            SdkLog.error("ServiceConnector", "no permission to bind service");
            final BaseEventCallback listener = callback.getListener();
            if (listener != null) {
                listener.onError(1001, "no permission");
            }
        }
    }

    public void unbind() {
        // compareAndSet lets only one caller see state 1 and unbind. If the state is already 0,
        // unbinding is skipped but the callback and queued messages are still cleared.
        if (bindState.compareAndSet(1, 0)) {
            try {
                context.unbindService(connection);
                // The executor is shut down only if unbindService did not throw; otherwise it is
                // left as it was.
                if (executor != null) {
                    executor.shutdown();
                    executor = null;
                }
                SdkLog.info("ServiceConnector", "unbind service succ");
            } catch (final SecurityException | IllegalArgumentException e) {
                if (SdkLog.loggable) {
                    Log.w("BASE_SDK", SdkLog.format("ServiceConnector: unbind service error"), e);
                }
            }
        }
        callback = null;
        // Passing null removes every pending task on this handler, including connect or disconnect
        // events that are queued but not yet run.
        handler.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Adds no methods, so a callback receives the same two events as a plain ServiceConnection.
     */
    public interface ServiceCallback extends ServiceConnection {}
}
