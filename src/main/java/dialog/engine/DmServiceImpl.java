/*
 * Drives the dialog service lifecycle. initDialog binds the engine plugin service through
 * DmEngineProxy. The connection callback wraps the returned binder in DmServiceWrapper and
 * registers the caller's InitListener through its init. doDialog, doDialogStream and destroy all
 * go through that wrapper. dmServiceWrapper is null until a connection arrives and again after a
 * disconnect, so calls made in those windows log an error and return null. destroy tears down the
 * remote engine and then releases the binding.
 */
package dialog.engine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import dmservice.IDialogInterface;
import dmservice.VoiceEngineDialogStreamListener;

import calviro.log.DmLog;

import java.util.concurrent.Executors;

public final class DmServiceImpl {
    public DmEngineProxy engineProxy;

    /**
     * Replaced on each connection and cleared on disconnect; every method copies it to a local so
     * the null check and the call see the same object.
     */
    public DmServiceWrapper dmServiceWrapper = null;

    /**
     * The listener from the latest initDialog; it is registered with the remote service on
     * connection and receives error codes 1001, 1006 and 1007.
     */
    public InitListener dialogCallback;

    /**
     * Set once in the constructor and handed to the proxy on each bind attempt.
     */
    public DmEngineProxy.DmConnectionCallback connectionCallback;

    public DmServiceImpl(Context context) {
        this.engineProxy = new DmEngineProxy(context);
        this.connectionCallback = new DmEngineProxy.DmConnectionCallback() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                DmLog.info("DmServiceImpl", "aiengine service connected");
                if (engineProxy == null) {
                    DmLog.error("DmServiceImpl", "service connected, but aiengine dead");
                    InitListener dialogCallback = DmServiceImpl.this.dialogCallback;
                    if (null != dialogCallback) {
                        dialogCallback
                            .onError(1001, "service connected, but aiengine dead");
                    }
                    return;
                }
                try {
                    IDialogInterface dialogInterface = IDialogInterface.Stub.asInterface(binder);
                    // Every connection builds a new wrapper and registers the current
                    // dialogCallback. If initDialog was given null, DialogListenerBinder throws
                    // NullPointerException, which the catch below only logs.
                    dmServiceWrapper = new DmServiceWrapper(dialogInterface);
                    dmServiceWrapper.init(new DialogListenerBinder(dialogCallback));
                } catch (IllegalStateException | NullPointerException e) {
                    DmLog.error("DmServiceImpl", "init dialog error:" + e.getMessage());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                DmLog.info("DmServiceImpl", "dialog service disconnected");
                dialogCallback.onError(1006, "aiengine disconnected");
                // With no wrapper, doDialog, doDialogStream and destroy take their not-initialised
                // branches until the next connection.
                dmServiceWrapper = null;
            }
        };
    }

    public final void initDialog(InitListener initListener) {
        DmLog.info("DmServiceImpl", "dialog init called");
        // Stored before any check, so even the error path below reports to this listener.
        this.dialogCallback = initListener;
        if (engineProxy == null) {
            DmLog.error("DmServiceImpl", "init call dead aiengine");
            dialogCallback.onError(1007, "init call dead aiengine");
            return;
        }
        // 绑定引擎插件服务
        DmEngineProxy.DmConnectionCallback callback = connectionCallback;
        if (callback == null) {
            DmLog.warn("bind callback is null");
        } else if (engineProxy.bindState.get() == 1) {
            DmLog.warn("bind service not repeat call");
        } else {
            // The callback and binder name must be on the proxy before bindService, since the
            // connect thread reads both.
            engineProxy.callback = callback;
            engineProxy.binderName = "intention_agent_binder";
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.hihonor.voiceengine",
                    "com.hihonor.voiceengine.plugin.CCNluPluginService"));
            // Reused if a previous attempt left one; it is shut down and cleared by a failed bind
            // below or by unbind.
            if (engineProxy.executor == null) {
                engineProxy.executor = Executors.newCachedThreadPool();
            }
            try {
                // This bindService overload delivers the connection callbacks on the given
                // executor; the proxy then moves the work to its own new thread.
                if (!engineProxy.context.bindService(intent, Context.BIND_AUTO_CREATE,
                        engineProxy.executor, engineProxy.connection)) {
                    DmLog.warn("bind service fail");
                    try {
                        // The connection is unregistered anyway; an IllegalArgumentException here,
                        // when it was never registered, is only logged.
                        engineProxy.context.unbindService(engineProxy.connection);
                    } catch (IllegalArgumentException exception) {
                        DmLog.warnWithException("unbind service error", exception);
                    }
                    engineProxy.executor.shutdown();
                    engineProxy.executor = null;
                } else {
                    DmLog.info("DmEngineProxy", "bind service succ");
                    // The state is set only when bindService returns true; a failed bind is
                    // released above, so it leaves unbind nothing to release.
                    engineProxy.bindState.set(1);
                }
            } catch (SecurityException e) {
                // On SecurityException bindState stays 0, so a later initDialog may try to bind
                // again.
                DmLog.error("DmEngineProxy", "no permission to bind service");
            }
        }
    }

    public final void destroy() {
        DmLog.info("DmServiceImpl", "destroy called");
        // Read once so a disconnect that clears the field cannot slip in between the check and the
        // call.
        DmServiceWrapper wrapper = dmServiceWrapper;
        if (wrapper != null) {
            wrapper.destroy();
        } else {
            DmLog.error("DmServiceImpl", "destroy error, dmServiceWrapper has not be init");
        }
        // Runs even when there is no wrapper, so the proxy's callback is cleared in either case.
        engineProxy.unbind();
    }

    public final String doDialog(String data) {
        DmLog.info("DmServiceImpl", "doDialog called");
        DmServiceWrapper wrapper = dmServiceWrapper;
        if (wrapper != null) {
            // Returns the remote reply, or an empty string if the remote call failed; null means
            // no connection exists yet.
            return wrapper.doDialog(data);
        } else {
            DmLog.error("DmServiceImpl", "doDialog error");
            return null;
        }
    }

    public final String doDialogStream(String data, VoiceEngineDialogStreamListener listener) {
        DmLog.info("DmServiceImpl", "doDialog stream called");
        DmServiceWrapper wrapper = dmServiceWrapper;
        if (wrapper != null) {
            // A new adapter is built for each call. A null listener is accepted; the adapter then
            // drops results and errors.
            DialogStreamListenerAdapter adapter = new DialogStreamListenerAdapter(listener);
            return wrapper.doDialogStream(data, adapter);
        } else {
            DmLog.error("DmServiceImpl", "doDialog stream error, dmServiceWrapper has not be init");
            return null;
        }
    }
}
