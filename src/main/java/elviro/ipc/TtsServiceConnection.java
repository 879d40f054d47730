/*
 * Receives the platform's bind results, resolves the plugin binder for appId and passes it to a
 * ConnectionCallback. Both ServiceConnection events are posted as QueueTasks to a handler on
 * QueueWorker's thread, so the callback runs there rather than on the thread the platform calls
 * back on. On connect it asks IPluginService2 for the binder belonging to appId, then reports
 * onServiceConnected or onConnectionError. On disconnect, or when no callback is set, it calls
 * unbindService, which clears the callback and drops queued tasks. callback is volatile and read
 * once per task into a local, so clearing it does not affect a task already holding it.
 */
package elviro.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.media.SdkLogUtil;
import app.queue.QueueWorker;
import app.queue.QueueWorker.MessagePoster;
import app.queue.QueueWorker.QueueTask;
import app.queue.QueueWorker.WorkerHandler;
import plugin.IPluginService2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 自训练服务连接
 * 
 */
public final class TtsServiceConnection {
    /**
     * 自训练服务连接回调定义
     * 
     *
     */
    public interface ConnectionCallback extends ServiceConnection {
        /**
         * 自训练服务连接异常回调
         * 
         * @param error 异常信息
         */
        void onConnectionError(String error);
    }

    /**
     * Application context taken in the constructor and used for unbindService.
     */
    public Context context;

    /**
     * Listener given to the platform; unbindService passes this same object, which must be the one
     * the service was bound with.
     */
    public ServiceConnection serviceConnection;

    public AtomicInteger connectState; // 1表示已绑定服务，解绑后置为0

    /**
     * Key passed to getPluginBinder to select which plugin binder the manager returns.
     */
    public String appId;

    /**
     * Shut down and cleared on a successful unbind.
     */
    public ExecutorService executor;

    /**
     * Queues connection events onto the worker thread; unbindService removes its pending messages.
     */
    public MessagePoster taskHandler;

    /**
     * Read from tasks on the worker thread and cleared by unbindService, so it is volatile and
     * each task copies it once.
     */
    public volatile ConnectionCallback callback;

    /**
     * 连接自训练服务类
     * 
     * @param context application context
     */
    public TtsServiceConnection(Context context) {
        this.context = context.getApplicationContext();
        connectState = new AtomicInteger(0);
        // Handler on QueueWorker's looper, so posted tasks run one at a time, in order, on that
        // thread.
        taskHandler = new MessagePoster(new WorkerHandler(QueueWorker.INSTANCE.thread.getLooper()));
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(final ComponentName name, final IBinder service) {
                taskHandler.post(new QueueTask("onServiceConnected") {
                    @Override
                    public void run() {
                        SdkLogUtil.logElviRoDebug("PERSONAL_TTS_SDK service connected ");
                        ConnectionCallback currentCallback = callback;
                        // A connect that arrives after the callback was cleared releases the
                        // binding instead of delivering a binder no one will use.
                        if (currentCallback == null) {
                            SdkLogUtil.logElviRoWarn(
                                    "AiEngineService",
                                    "PERSONAL_TTS_SDK service connected, but callback has dead");
                            unbindService();
                            return;
                        }

                        try {
                            // asInterface turns the connected binder into the plugin manager; a
                            // null manager or a null plugin binder becomes onConnectionError with
                            // the text shown.
                            IPluginService2 manager = IPluginService2.Stub.asInterface(service);
                            if (manager != null) {
                                IBinder pluginBinder = manager.getPluginBinder(appId);
                                if (pluginBinder != null) {
                                    currentCallback.onServiceConnected(name, pluginBinder);
                                } else {
                                    currentCallback.onConnectionError("bind service is null");
                                }
                            } else {
                                currentCallback.onConnectionError("plugin service is null");
                            }
                        } catch (RemoteException ex) {
                            SdkLogUtil.logElviRoWarnThrowable(
                                    "PERSONAL_TTS_SDK service connected error", ex);
                            // A RemoteException from getPluginBinder is reported as
                            // onConnectionError, which ElviRoClient's callback forwards as code
                            // 1001.
                            currentCallback.onConnectionError("connected error");
                        }
                    }
                });
            }

            @Override
            public void onServiceDisconnected(final ComponentName name) {
                taskHandler.post(new QueueTask("onServiceDisconnected") {
                    @Override
                    public void run() {
                        SdkLogUtil.logElviRoDebug("PERSONAL_TTS_SDK service disconnected");
                        // Read before unbindService, because unbindService sets callback to null;
                        // the local keeps the listener so it can still be notified.
                        ConnectionCallback tempCallback = callback;

                        // 释放服务引用
                        unbindService();

                        // 通知连接断开
                        if (tempCallback == null) {
                            SdkLogUtil.logElviRoWarn(
                                    "AiEngineService",
                                    "PERSONAL_TTS_SDK service disconnected, but callback has dead");
                        } else {
                            tempCallback.onServiceDisconnected(name);
                        }
                    }
                });
            }
        };
    }

    public final void unbindService() {
        // compareAndSet makes the unbind happen once: only a state of 1 becomes 0, so repeated or
        // concurrent calls skip the platform call but still run the cleanup below.
        if (connectState.compareAndSet(1, 0)) {
            try {
                context.unbindService(serviceConnection);
                if (executor != null) {
                    executor.shutdown();
                    executor = null;
                }
                SdkLogUtil.logElviRoInfo("AiEngineService",
                        "PERSONAL_TTS_SDK unbind service successfully");
            } catch (SecurityException | IllegalArgumentException ex) {
                SdkLogUtil.logElviRoWarnThrowable("PERSONAL_TTS_SDK unbind service error", ex);
            }
        }

        callback = null;
        // Drops every pending task on the handler, including connect or disconnect events that
        // have not yet run.
        taskHandler.handler.removeCallbacksAndMessages(null);
    }
}
