/*
 * Binds to an external plugin host service and reaches the sub-service binder named "ids_binder"
 * through IdsEngineConnection, then exposes the IdsService calls on it. init must come first.
 * Binding is asynchronous, so until the connect callback sets service, each call returns null, and
 * destroy returns "-1". Once connected, each method reads service once and forwards to
 * IdsServiceForwarder, which calls either the same-process implementation or the Binder proxy. A
 * disconnect clears service after IdsEngineConnection has already unbound.
 */
package voice.ids;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;

import android.support.v4.media.SdkLogUtil;

import java.util.concurrent.Executors;

public final class IdsServiceClient {
    public IdsEngineConnection engine;
    public IdsEngineConnection.ConnectionCallback callback;
    /**
     * Null until the connect callback builds it, and null again after a disconnect; every
     * forwarding method tests it for null.
     */
    public IdsServiceForwarder service = null;

    public IdsServiceClient(Context context) {
        this.engine = new IdsEngineConnection(context);
        // This callback receives the sub-service binder that IdsEngineConnection fetched from the
        // host, not the host binder.
        this.callback = new IdsEngineConnection.ConnectionCallback() {

            @Override
            public final void onServiceConnected(ComponentName name, IBinder cn) {
                SdkLogUtil.logIdsInfo("IdsServiceClient",
                        "aiengine service ids connected");
                if (engine == null) {
                    SdkLogUtil.logIdsError("IdsServiceClient",
                            "service connected, but aiengine dead");
                } else {
                    try {
                        int unused = IdsService.IdsServiceStub.DEFAULT_CODE;
                        IdsService iService;
                        if (cn == null) {
                            iService = null;
                        } else {
                            // queryLocalInterface returns an object only when the binder belongs
                            // to this process. An IdsService found that way is called directly,
                            // and any other binder is wrapped in the Parcel-based proxy.
                            IInterface local = cn.queryLocalInterface("com.hihonor.voicekit.ids.service.IDSServiceInterface");
                            iService = local != null && local instanceof IdsService
                                    ? (IdsService) local
                                    : new IdsService.IdsServiceStub.IdsServiceProxy(cn);
                        }
                        service = new IdsServiceForwarder(iService);
                    } catch (IllegalStateException | NullPointerException e) {
                        SdkLogUtil.logIdsError("IdsServiceClient", "init error");
                    }
                }
            }

            @Override
            public final void onServiceDisconnected(ComponentName name) {
                SdkLogUtil.logIdsInfo("IdsServiceClient", "ids service disconnected");
                // Cleared so later calls return null at once instead of using the lost binder.
                service = null;
            }
        };
    }

    public final void init() {
        SdkLogUtil.logIdsInfo("IdsServiceClient", "init called");
        if (engine == null) {
            SdkLogUtil.logIdsError("IdsServiceClient",
                    "init call dead aiengine");
        } else {
            IdsEngineConnection.ConnectionCallback cb = callback;
            if (cb == null) {
                SdkLogUtil.logIdsWarn("bind callback is null");
            } else if (engine.connectState.get() == 1) {
                SdkLogUtil.logIdsWarn("bind service not repeat call");
            } else {
                // callback and serviceName must be set before bindService, because the connection
                // thread reads both when the host connects.
                engine.callback = cb;
                engine.serviceName = "ids_binder";
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.hihonor.voiceengine",
                        "com.hihonor.voiceengine.plugin.PluginService"));
                // An executor left from an earlier init is reused; unbind and a failed bind both
                // shut it down and set it to null.
                if (engine.executor == null) {
                    engine.executor = Executors.newCachedThreadPool();
                }
                try {
                    // This bindService overload delivers the connection events on the given
                    // executor.
                    if (!engine.context.bindService(intent, Context.BIND_AUTO_CREATE, engine.executor, engine.connection)) {
                        SdkLogUtil.logIdsWarn("bind service fail");
                        try {
                            // After a failed bind the connection is still unbound and the executor
                            // discarded, and connectState stays 0, so init can be retried.
                            engine.context.unbindService(engine.connection);
                        } catch (IllegalArgumentException e) {
                            SdkLogUtil.logIdsWarnThrowable("unbind service error", e);
                        }
                        engine.executor.shutdown();
                        engine.executor = null;
                    } else {
                        SdkLogUtil.logIdsInfo("IdsEngineService", "bind service succ");
                        // Set only after a successful bind; unbind's compareAndSet(1, 0) relies on
                        // it.
                        engine.connectState.set(1);
                    }
                } catch (SecurityException e) {
                    // A SecurityException leaves connectState at 0, so a later init tries again.
                    SdkLogUtil.logIdsError("IdsEngineService", "no permission to bind service");
                }
            }
        }

    }

    public final String update(String params) {
        SdkLogUtil.logIdsInfo("IdsServiceClient", "ids update called");
        // The field is read once into a local, so a disconnect that clears it during the call
        // cannot slip in between the null check and the call.
        IdsServiceForwarder current = service;
        if (current != null) {

            SdkLogUtil.logIdsInfo("IdsServiceClient", "init, params: " + params);
            // Exceptions from the proxy, including RemoteException, are not caught here and reach
            // the caller.
            return current.update(params);
        } else {
            SdkLogUtil.logIdsError("IdsServiceClient", "ids update error");
            // Null tells the caller the service is not connected; a connected service may also
            // return null.
            return null;
        }
    }

    public final String updateHotWords(String params) {

        SdkLogUtil.logIdsInfo("IdsServiceClient", "ids update HotWords called");

        IdsServiceForwarder current = service;
        if (current != null) {
            SdkLogUtil.logIdsInfo("IdsServiceClient", "init, params: " + params);
            // Same pattern as update.
            return current.updateHotWords(params);
        } else {
            SdkLogUtil.logIdsError("IdsServiceClient", "ids update error");
            return null;
        }
    }

    public final String query(String params) {
        SdkLogUtil.logIdsInfo("IdsServiceClient", "ids query called");
        IdsServiceForwarder current = service;
        if (current != null) {

            SdkLogUtil.logIdsInfo("IdsServiceClient", "init, params: " + params);
            // Same pattern as update.
            return current.query(params);
        } else {
            SdkLogUtil.logIdsError("IdsServiceClient", "ids query error");
            return null;
        }
    }

    public final String delete(String params) {
        SdkLogUtil.logIdsInfo("IdsServiceClient", "ids delete kv called");
        IdsServiceForwarder current = service;
        if (current != null) {

            SdkLogUtil.logIdsInfo("IdsServiceClient", "init, params: " + params);
            // Same pattern as update.
            return current.delete(params);
        } else {
            SdkLogUtil.logIdsError("IdsServiceClient", "ids delete error");
            return null;
        }
    }

    public final String queryHotWords(String params) {
        SdkLogUtil.logIdsInfo("IdsServiceClient", "ids query HotWords called");
        IdsServiceForwarder current = service;
        if (current != null) {

            SdkLogUtil.logIdsInfo("IdsServiceClient", "init, params: " + params);
            // Same pattern as update.
            return current.queryHotWords(params);
        } else {
            SdkLogUtil.logIdsError("IdsServiceClient", "ids query error");
            return null;
        }
    }

    public final String deleteHotWords(String params) {
        SdkLogUtil.logIdsInfo("IdsServiceClient", "ids delete HotWords called");
        IdsServiceForwarder current = service;
        if (current != null) {

            SdkLogUtil.logIdsInfo("IdsServiceClient", "init, params: " + params);
            // Same pattern as update.
            return current.deleteHotWords(params);
        } else {
            SdkLogUtil.logIdsError("IdsServiceClient", "ids delete error");
            return null;
        }
    }

    public final String updateDialogHistory(String params) {
        SdkLogUtil.logIdsInfo("IdsServiceClient", "ids  updateDialogHistory called");
        IdsServiceForwarder current = service;
        if (current != null) {
            SdkLogUtil.logIdsInfo("IdsServiceClient", "init, params: " + params);
            // Same pattern as update.
            return current.updateDialogHistory(params);
        } else {
            SdkLogUtil.logIdsError("IdsServiceClient",
                    "ids updateDialogHistory error");
            return null;
        }
    }

    public final String queryDialogHistory(String params) {
        SdkLogUtil.logIdsInfo("IdsServiceClient", "ids  queryDialogHistory called");
        IdsServiceForwarder current = service;
        if (current != null) {

            SdkLogUtil.logIdsInfo("IdsServiceClient", "init, params: " + params);
            // Same pattern as update.
            return current.queryDialogHistory(params);
        } else {
            SdkLogUtil.logIdsError("IdsServiceClient",
                    "ids queryDialogHistory error");
            return null;
        }
    }

    public final String destroy() {
        SdkLogUtil.logIdsInfo("IdsServiceClient", "ids  destroy called");
        IdsServiceForwarder current = service;
        if (current != null) {
            // "0" only means the call was forwarded; service is not cleared and the binding is
            // kept.
            current.destroy();
            return "0";
        } else {
            SdkLogUtil.logIdsError("IdsServiceClient", "ids delete error");
            return "-1";
        }
    }
}
