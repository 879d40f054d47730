/*
 * Connects to a plugin service, pulls a translation binder out of it and starts a remote
 * translation session. The public connection is handed to a bind call made elsewhere. Its
 * callbacks are moved onto a single-thread executor, so connect and disconnect handling run one at
 * a time and in arrival order. On connect, bindRemote resolves the interface, the listener is
 * wrapped in a CallbackStub, and a RemoteProxy is initialised with params. params and listener
 * must be set before the service connects, because they are read at that moment; errors reach the
 * listener as codes 1003 and 1006.
 */
package app.service.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.support.v4.media.StringHelper;
import android.support.v4.media.SdkLogUtil;

import multilingual.remote.IMultilingualTranslation;
import plugin.IPluginService2;
import translation.MultilingualTranslationListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ServiceClient {

    public static final int nRet = 0;
    /**
     * Volatile because callback and proxy are written on the executor thread and may be read from
     * other threads.
     */
    public volatile CallbackStub callback;
    public Context context;
    public ExecutorService executor;
    public MultilingualTranslationListener listener;
    public Bundle params;
    public volatile RemoteProxy proxy = null;
    public String sessionId = "";

    public ServiceClient(Context context) {
        this.context = context;
        // A single thread keeps connection and disconnection tasks strictly ordered.
        executor = Executors.newSingleThreadExecutor();
    }

    public final ServiceConnection connection = new ServiceConnection() {

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            SdkLogUtil.logLsmInfo("onServiceDisconnected...");
            executor.execute(new Runnable() {
                
                @Override
                public final void run() {
                    SdkLogUtil.logLsmInfo("lsm service disconnected");
                    // Clearing proxy and callback first means anything reading them after the
                    // disconnect sees null instead of a wrapper around the lost service.
                    proxy = null;
                    callback = null;
                    // Copied to a local so that the null check and the call use the same
                    // reference.
                    MultilingualTranslationListener currentListener = listener;
                    if (currentListener != null) {
                        currentListener.onError(1006, "service disconnected");
                    }
                }
            });
        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder binder) {
            SdkLogUtil.logLsmInfo("enter onServiceConnected...");
            executor.execute(new Runnable() {
                
                @Override
                public final void run() {
                    SdkLogUtil.logLsmInfo("voice-engine service connected");
                    IMultilingualTranslation sVar;
                    try {
                        // If bindRemote returns null, proxy.init below throws NullPointerException
                        // from RemoteProxy. A null listener makes the CallbackStub constructor
                        // throw the same exception. Both land in the catch and are reported as
                        // error 1003 when a listener exists.
                        sVar = bindRemote(ServiceClient.this, binder);
                        callback = new CallbackStub(listener);
                        proxy = new RemoteProxy(sVar);
                        proxy.init(params, callback);


                    } catch (IllegalStateException | NullPointerException e) {

                        String format = StringHelper.newBuilder("init error ").append(e.getMessage()).toString();
                        MultilingualTranslationListener listener = ServiceClient.this.listener;
                        if (listener != null) {
                            listener.onError(1003, format);
                        }

                    }

                }
            });
        }

    };

    /**
     * Returns null whenever any step fails, logging the reason; the client argument is used only
     * to log its package name.
     */
    public static final IMultilingualTranslation bindRemote(ServiceClient client, IBinder binder) {
        IMultilingualTranslation daService = null;
        try {
            IPluginService2 service = IPluginService2.Stub.asInterface(binder);
            if (service == null) {
                SdkLogUtil.logLsmError("onServiceConnected:Get PluginService Failed");
            } else {
                SdkLogUtil.logLsmInfo("caller packageName is " + client.context.getPackageName());
                // Asks the plugin service for the sub-binder stored under this fixed key; a null
                // reply ends the lookup with a null result.
                IBinder remoteBinder = service.getPluginBinder("lsm_binder");
                if (remoteBinder == null) {
                    SdkLogUtil.logLsmError("bind service failed, because remoteBinder is null.");
                } else {
                    // queryLocalInterface yields the real object when the service lives in this
                    // process; otherwise the raw binder is wrapped in a Stub.Proxy that marshals
                    // each call across processes.
                    IInterface localInterface = remoteBinder.queryLocalInterface(
                            "com.hihonor.voicekit.multilingualtranslation.remote.IMultilingualTranslation");
                    daService = localInterface instanceof IMultilingualTranslation
                            ? (IMultilingualTranslation) localInterface
                            : new IMultilingualTranslation.Stub.Proxy(remoteBinder);
                    SdkLogUtil.logLsmInfo("bind asrService success, caller pkg is %s.");
                }
            }
        } catch (RemoteException e) {
            SdkLogUtil.logLsmError("onServiceConnected:Get AsrService Failed");
        } finally {
            // Being in finally, this logs a null result whichever path produced it, including the
            // RemoteException path.
            if (daService == null) {
                SdkLogUtil.logLsmError("bind service failed, because daService is null.");
            }
        }
        return daService;
    }
}
