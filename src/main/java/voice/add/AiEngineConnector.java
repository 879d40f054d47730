/*
 * Binds to an engine plugin service and resolves one named sub-binder for the voice-add engine.
 * Connect and disconnect events are posted as tasks to the MessageQueue worker looper, so they run
 * one after another, off the binder thread. The connect task asks the plugin for the binder named
 * by binderName and passes it to the callback, or reports the failure through onError. unbind
 * releases the binding and executor only when it moves bindState from 1 to 0; it always clears the
 * callback and drops any queued tasks.
 */
package voice.add;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import android.support.v4.media.SdkLogUtil;

import messagequeue.MessageQueue;

import plugin.IPluginService2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public final class AiEngineConnector {
    /**
     * Volatile because queued tasks read it while unbind may clear it from another thread.
     */
    public volatile AiConnectionCallback callback;

    public ServiceConnection connection;

    public Context context;

    public String binderName;

    public ExecutorService executor;

    public AtomicInteger bindState;

    public MessageQueue.QueueSender handler;

    /**
     * 构造函数
     *
     * @param ctx 入参context
     */
    public AiEngineConnector(Context ctx) {
        // The application context is kept, so the binding is tied to the application rather than
        // to the caller's component.
        this.context = ctx.getApplicationContext();
        this.bindState = new AtomicInteger(0);
        // All connection events run on this single worker looper, in the order they were posted.
        this.handler = new MessageQueue.QueueSender(
                new MessageQueue.WorkerHandler(MessageQueue.INSTANCE.workerThread.getLooper()));
        this.connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder service) {
                handler.post(new MessageQueue.QueueTask("onServiceConnected") {
                    @Override
                    public void run() {
                        SdkLogUtil.logVoiceAddDebug("VOICE_ADD_SDK service connected ");
                        // Read once into a local so the check and the calls below use the same
                        // callback even if unbind clears the field.
                        AiConnectionCallback callbackTmp = callback;
                        if (callbackTmp == null) {
                            SdkLogUtil.logVoiceAddWarn("AiEngineService",
                                    "VOICE_ADD_SDK service connected, but callback has dead");
                            // No caller is waiting for this connection, so the binding is
                            // released.
                            unbind();
                            return;
                        }

                        try {
                            // 从插件中获取服务
                            IPluginService2 pluginService =
                                    IPluginService2.Stub.asInterface(service);
                            IBinder subService;
                            // Each of the three failure paths reaches the caller through onError:
                            // a null plugin service, a null sub-binder or a RemoteException.
                            if (pluginService != null) {
                                // binderName selects which sub-service the plugin returns and must
                                // be set before binding.
                                subService = pluginService.getPluginBinder(binderName);
                                if (subService != null) {
                                    // 接口服务链接成功
                                    callbackTmp.onServiceConnected(componentName, subService);
                                } else {
                                    // binder为空
                                    callbackTmp.onError("bind service is null");
                                }
                            } else {
                                callbackTmp.onError("plugin service is null");
                            }

                        } catch (RemoteException e) {
                            // 获取服务异常
                            SdkLogUtil.logVoiceAddWarnThrowable("VOICE_ADD_SDK service connected error", e);
                            callbackTmp.onError("connected error");
                        }
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                handler.post(new MessageQueue.QueueTask("onServiceDisconnected") {
                    @Override
                    public void run() {
                        SdkLogUtil.logVoiceAddDebug("VOICE_ADD_SDK service disconnected");
                        // Captured before the unbind below, which nulls the field; reading it
                        // afterwards would always skip the notification.
                        AiConnectionCallback callbackTmp = callback;
                        // 接口服务断链
                        unbind();
                        if (callbackTmp == null) {
                            SdkLogUtil.logVoiceAddWarn("AiEngineService",
                                    "VOICE_ADD_SDK service disconnected, but callback has dead");
                            return;
                        }
                        // 回调给调用者
                        callbackTmp.onServiceDisconnected(componentName);
                    }
                });
            }
        };
    }

    public final void unbind() {
        // Only the call that changes the state from 1 to 0 unbinds and shuts the executor down;
        // later calls go straight to the clearing below.
        if (bindState.compareAndSet(1, 0)) {
            try {
                context.unbindService(connection);
                if (executor != null) {
                    executor.shutdown();
                    executor = null;
                }
                SdkLogUtil.logVoiceAddInfo("AiEngineService", "VOICE_ADD_SDK unbind service successfully");
            } catch (SecurityException | IllegalArgumentException exception) {
                SdkLogUtil.logVoiceAddWarnThrowable("VOICE_ADD_SDK unbind service error", exception);
            }
        }
        // Cleared on every call, so a late connection task finds no callback and unbinds itself.
        this.callback = null;
        // Removes every pending task and message on the worker handler, including connection
        // events not yet run; a task already running is not interrupted.
        handler.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Extends ServiceConnection with onError, which receives plugin lookup failures as text.
     */
    public interface AiConnectionCallback extends ServiceConnection {
        public void onError(String message);
    }
}
