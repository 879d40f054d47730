/*
 * Holds the state of one binding to a plugin host service and passes its connect and disconnect
 * events on to a caller-supplied callback. When the host connects, a new thread asks the host
 * binder for a sub-service binder named by serviceName. It hands that binder, not the host binder,
 * to the callback. IdsServiceClient sets callback, serviceName and executor before binding and
 * sets connectState to 1 once bindService succeeds. unbind resets connectState to 0 and drops the
 * callback.
 */
package voice.ids;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import android.support.v4.media.SdkLogUtil;
import plugin.IPluginService2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public final class IdsEngineConnection {

    public Context context;
    /**
     * Volatile so the threads started by the connection events see the value the binding thread
     * wrote, or the null that unbind wrote.
     */
    public volatile ConnectionCallback callback;
    /**
     * 0 means not bound and 1 means bound; the compareAndSet in unbind lets only one caller do the
     * actual unbinding.
     */
    public AtomicInteger connectState;
    public String serviceName;
    public ExecutorService executor;
    public ServiceConnection connection = new ServiceConnection() {

        @Override
        public final void onServiceConnected(final ComponentName name, final IBinder service) {
            // Each event is handled on a fresh thread, so the remote getPluginBinder call and the
            // callback do not run on the thread that delivered the event.
            new Thread(new Runnable() {

                @Override
                public final void run() {
                    SdkLogUtil.logIdsDebug("service connected ");
                    // The volatile field is read once, so a concurrent unbind cannot make the null
                    // check and the call see different values.
                    ConnectionCallback cb = callback;
                    if (cb == null) {
                        SdkLogUtil.logIdsWarn("service connected, but callback has dead");
                        // With no callback to receive the binder, the binding is released at once.
                        unbind();
                    } else {
                        try {
                            IPluginService2 plu = IPluginService2.Stub.asInterface(service);
                            if (plu != null) {
                                // A null sub-service binder, a null host interface or a
                                // RemoteException is only logged, and the callback is not invoked.
                                IBinder serviceBinder = plu.getPluginBinder(serviceName);
                                if (serviceBinder != null) {
                                    cb.onServiceConnected(name, serviceBinder);
                                } else {
                                    SdkLogUtil.logIdsError("IdsEngineService", "sub service is null");
                                }
                            } else {
                                SdkLogUtil.logIdsError("IdsEngineService", "plu service is null");
                            }
                        } catch (RemoteException e) {
                            SdkLogUtil.logIdsWarnThrowable("service connected error", e);
                        }
                    }
                }
            }).start();
        }

        @Override
        public final void onServiceDisconnected(final ComponentName name) {
            new Thread(new Runnable() {

                @Override
                public final void run() {
                    SdkLogUtil.logIdsDebug("service disconnected");
                    ConnectionCallback cb = callback;
                    // cb was read before unbind clears the field, so the callback still hears of
                    // the disconnect after unbinding.
                    unbind();
                    if (cb == null) {
                        SdkLogUtil.logIdsWarn("service disconnected, but callback has dead");
                    } else {
                        cb.onServiceDisconnected(name);
                    }
                }
            }).start();
        }
    };

    public final void unbind() {
        // Only the call that moves the state from 1 to 0 unbinds. A repeated call, or a call
        // before any bind, goes straight to clearing callback.
        if (connectState.compareAndSet(1, 0)) {
            try {
                context.unbindService(connection);
                // The executor that was passed to bindService is shut down and cleared, so the
                // next init creates a new one.
                if (executor != null) {
                    executor.shutdown();
                    executor = null;
                }
                SdkLogUtil.logIdsInfo("IdsEngineService", "unbind service succ");
            } catch (SecurityException | IllegalArgumentException e) {
                SdkLogUtil.logIdsWarnThrowable("unbind service error", e);
            }
        }
        // Cleared in every case, so events arriving later are logged as having no callback.
        callback = null;
    }

    /**
     * Adds no members to ServiceConnection; its onServiceConnected receives the sub-service binder
     * rather than the host binder.
     */
    public interface ConnectionCallback extends ServiceConnection {
    }

    public IdsEngineConnection(Context context2) {
        // The application context is kept, so the connection does not hold on to a shorter-lived
        // context passed in.
        this.context = context2.getApplicationContext();
        this.connectState = new AtomicInteger(0);
    }
}
