/*
 * Holds the service connection to the engine's plugin service and turns it into a connection to
 * one named sub-binder. When a connection is reported, a new thread asks the plugin service for
 * the binder named by binderName and hands it to the volatile callback. On disconnect, a new
 * thread unbinds first and then notifies. unbind releases the binding and executor only when it
 * moves bindState from 1 to 0, and every call clears the callback. Callers set callback,
 * binderName and executor before binding, and set bindState to 1 after a successful bind.
 */
package dialog.engine;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import calviro.log.DmLog;
import plugin.IPluginService2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public final class DmEngineProxy {
    /**
     * Volatile because it is read on the connect and disconnect threads and cleared by unbind on
     * other threads; null means no caller is waiting.
     */
    public volatile DmConnectionCallback callback;

    public Context context;

    public String binderName;

    public ServiceConnection connection;

    public ExecutorService executor;

    /**
     * 0 means not bound and 1 means bound; no other value is used here.
     */
    public AtomicInteger bindState;

    /**
     * 构造函数
     *
     * @param context 入参context
     */
    public DmEngineProxy(Context context) {
        this.context = context;
        this.bindState = new AtomicInteger(0);
        this.connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // 开启线程
                Thread connectThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DmLog.debug("service connected ");
                        // Read once into a local so a concurrent unbind that clears the field
                        // cannot make it null between the check and the call.
                        DmConnectionCallback callbackTmp = callback;
                        if (null == callbackTmp) {
                            // 引擎意图链接成功，但是接口链接无效
                            DmLog.warn("service connected, but callback has dead");
                            // No caller is waiting for this connection, so it is released rather
                            // than left bound.
                            unbind();
                            return;
                        }

                        try {
                            // 从插件中获取服务
                            IPluginService2 pluginService =
                                IPluginService2.Stub.asInterface(service);
                            if (null != pluginService) {
                                // binderName chooses which sub-service the plugin returns, so it
                                // must be set before the bind starts.
                                IBinder subService = pluginService.getPluginBinder(binderName);
                                if (null != subService) {
                                    // 接口服务链接成功
                                    callbackTmp.onServiceConnected(name, subService);
                                } else {
                                    // binder为空
                                    DmLog.error("DmEngineProxy", "sub service is null");
                                }
                            } else {
                                // In both null cases the callback is never invoked; only the log
                                // records the failure.
                                DmLog.error("DmEngineProxy", "plu service is null");
                            }

                        } catch (RemoteException e) {
                            // 获取服务异常
                            DmLog.warnWithException("service connected error", e);
                        }
                    }
                });

                connectThread.start();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // 开启线程
                Thread disconnectThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DmLog.debug("service disconnected");
                        // Captured before unbind, because unbind sets the field to null and a
                        // later read would always skip the notification.
                        DmConnectionCallback callbackTmp = callback;
                        // 接口服务断链
                        unbind();
                        if (null == callbackTmp) {
                            DmLog.warn("service disconnected, but callback has dead");
                            return;
                        }
                        // 回调给调用者
                        callbackTmp.onServiceDisconnected(name);
                    }
                });
                disconnectThread.start();
            }
        };
    }

    public final void unbind() {
        // compareAndSet(1, 0) lets exactly one of several concurrent calls release the binding;
        // when the state is already 0, nothing is unbound.
        if (this.bindState.compareAndSet(1, 0)) {
            try {
                context.unbindService(this.connection);
                // The executor is shut down only after a real unbind; the next bind creates a new
                // one when this is null.
                if (null != executor) {
                    executor.shutdown();
                    executor = null;
                }
                DmLog.info("DmEngineProxy", "unbind service succ");
            } catch (SecurityException | IllegalArgumentException exception) {
                DmLog.warnWithException("unbind service error", exception);
            }
        }
        // Cleared even when nothing was bound, so a late connection event finds no callback and
        // unbinds itself.
        this.callback = null;
    }

    /**
     * Adds no methods to ServiceConnection; it marks the caller's side of the connection.
     */
    public interface DmConnectionCallback extends ServiceConnection {}
}
