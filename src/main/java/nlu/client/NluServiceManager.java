/*
 * Process-wide singleton that owns the one binding to the remote plugin service, the list of
 * NluAnalyzerClient instances using it, and the connection status they all read. A client's init
 * triggers bindNluService; the platform then delivers ServiceConnection callbacks on a
 * single-thread executor, where onServiceConnected asks the plugin binder for a named binder,
 * wraps it as NluService, stores it, sets IS_CONNECTED and calls notifyClients. A reentrant write
 * lock guards the client list and status changes, and unlockWriteLock releases one hold so nested
 * locking by client methods stays balanced. A disconnect callback resets the status and reports it
 * to every listed client.
 */
package nlu.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import nlu.NluConnectionListener;
import nlu.service.NluService;
import plugin.IPluginService2;
import util.StringFormatter;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.jar.JarException;
import java.util.stream.Collectors;

import org.json.JSONException;

/********************************************************************************
 *  NLU 服务管理类
 ********************************************************************************/
public final class NluServiceManager {
    /**
     * The constant INSTANCE for singleton
     */
    public static final NluServiceManager INSTANCE = new NluServiceManager();

    /**
     * nlu service interface
     */
    public volatile NluService nluService;

    /**
     * Tag name
     */
    public static final String TAG = NluServiceManager.class.getSimpleName();

    /**
     * List of nluClients that are currently connected to nluService
     */
    public ArrayList<NluAnalyzerClient> clientList = new ArrayList<>();

    /**
     * Connection status
     */
    public volatile ConnectStatus connectStatus = ConnectStatus.NOT_CONNECT;

    /**
     * application context used to bind the service
     */
    public Context context = null;

    /**
     * read and write lock of the server connection status.
     */
    public final ReentrantReadWriteLock.WriteLock writeLock = new ReentrantReadWriteLock().writeLock();

    /**
     * connection between sdk and service
     */
    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, final IBinder serviceBinder) {
            NluLog.info(TAG, "enter onServiceConnected...");
            // Binding work is moved to another task on the same single-thread executor, so
            // connect, disconnect and bind-failure handling run one at a time and in arrival
            // order.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    NluService service = null;
                    try {
                        // The bound binder is a plugin host interface; the service itself is
                        // fetched from it by name in the next steps.
                        IPluginService2 pluginService = IPluginService2.Stub.asInterface(serviceBinder);
                        if (pluginService == null) {
                            NluLog.error(TAG, "onServiceConnected:Get PluginService Failed");
                        } else {
                            NluLog.info(TAG, "caller packageName is " + context.getPackageName());
                            // Asks the plugin host for the binder registered under this fixed
                            // name; a null reply means that plugin is not available.
                            IBinder remoteBinder = pluginService.getPluginBinder("central_control_nlu_binder");
                            if (remoteBinder == null) {
                                NluLog.error(TAG, "bind service failed, because remoteBinder is null.");
                            } else {
                                int transactionCode = NluService.Stub.TRANSACTION_CODE;
                                IInterface localInterface = remoteBinder.queryLocalInterface(
                                        "com.hihonor.voicekit.ccnlu.service.INLUService");
                                // Standard AIDL resolution: when the binder lives in this process,
                                // queryLocalInterface returns the implementation itself; otherwise
                                // calls go through a Proxy over the remote binder.
                                service = localInterface instanceof NluService ? (NluService) localInterface
                                        : new NluService.Stub.Proxy(remoteBinder);
                            }
                        }
                    } catch (RemoteException exception) {
                        NluLog.error(TAG, "onServiceConnected:Get NluService Failed");
                    } finally {
                        // every failure above, thrown or not, leaves the service unset and resets the connection
                        if (service == null) {
                            NluLog.error(TAG, "bind service failed, because daService is null.");
                            updateConnectionStatus(ConnectStatus.NOT_CONNECT);
                            notifyClients();
                        }
                    }
                    // Failure was already handled in the finally block, so nothing more is stored
                    // or reported.
                    if (service == null) {
                        return;
                    }

                    String nlpPkgName = context != null ? context.getPackageName() : "UNKNOW_PKG";
                    NluLog.info(TAG, String.format(Locale.ENGLISH, "bind nluService success,caller pkg is %s.", nlpPkgName));

                    // The service reference, the IS_CONNECTED status and the notifications are set
                    // together under the lock, so an init on another thread sees either none or
                    // all of them.
                    writeLock.lock();
                    try {
                        nluService = service;
                        updateConnectionStatus(ConnectStatus.IS_CONNECTED);
                        notifyClients();
                    } finally {
                        unlockWriteLock();
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            NluLog.info(TAG, "onServiceDisconnected...");
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The status is changed before the loop lock is taken, and nluService is kept;
                    // client calls are stopped by isConnected instead.
                    updateConnectionStatus(ConnectStatus.NOT_CONNECT);

                    writeLock.lock();
                    try {
                        // Every listed client with a listener receives code 1 "NOT_CONNECT", read
                        // from the shared status while the lock is held.
                        for (NluAnalyzerClient nluClient : clientList) {
                            NluConnectionListener holder = nluClient.clientHolder;
                            if (holder != null) {
                                holder.onServiceConnect(connectStatus.getCode(), connectStatus.getMessage());
                            }
                        }
                    } finally {
                        unlockWriteLock();
                    }
                }
            });
        }
    };

    /**
     * single-thread executor for binding and connection callbacks.
     */
    public ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(8));

    /**
     * inner class to indicate connection status.
     */
    public enum ConnectStatus {
        /**
         * client already connected to service.
         */
        IS_CONNECTED(0, "IS_CONNECTED"),
        /**
         * client not connect to service and no try to build connection.
         */
        NOT_CONNECT(1, "NOT_CONNECT"),
        /**
         * client is already trigger bind service, need wait callback.
         */
        BEGIN_CREATE_CONNECTION(2, "BEGIN_CREATE_CONNECTION"),
        /**
         * service died.
         */
        SERVER_IS_DEAD(3, "SERVER_IS_DEAD");

        /**
         * status code.
         */
        private int code;

        /**
         * status message.
         */
        private String message;

        /**
         * The code and message are what listeners receive in onServiceConnect: 0 connected, 1 not
         * connected, 2 connecting, 3 service dead.
         */
        ConnectStatus(int code, String message) {
            this.code = code;
            this.message = message;
        }

        /**
         * get status code.
         *
         * @return status code
         */
        public final int getCode() {
            return code;
        }

        /**
         * get status message.
         *
         * @return status message
         */
        public final String getMessage() {
            return message;
        }
    }

    /**
     * if current client is not in clientList, add it to list.
     *
     * @param nluClient instance of NluAnalyzerClient
     */
    public final void addClient(NluAnalyzerClient nluClient) {
        // Keeping entries unique means notifyClients calls each client's listener once, even when
        // init runs twice on the same client.
        if (clientList.contains(nluClient)) {
            NluLog.warn(TAG, String.format(Locale.ENGLISH,
                    "current nluClient is already in connectedClientList, no need add again, nluClient is %s.",
                    nluClient.hashCode()));
        } else {
            clientList.add(nluClient);
        }
        NluLog.info(TAG, String.format(Locale.ENGLISH, "connectedClientList are %s.", clientListToString()));
    }

    /**
     * ArrayList<NluAnalyzerClient> to string.
     *
     * @return string of clientList
     */
    public final String clientListToString() {
        if (clientList.isEmpty()) {
            return "";
        }
        // Lists clients by hash code, for example "[1234, 5678]"; an empty list yields "" rather
        // than "[]".
        return clientList.stream()
                .map(nluAnalyzerClient -> nluAnalyzerClient.hashCode())
                .collect(Collectors.toList())
                .toString();
    }

    /**
     * inform all client of the current server connection status.
     */
    public final void notifyClients() {
        // Takes the lock itself, so it works both from callers already holding it, as init and the
        // connection callback do, and from callers that do not; listeners run while it is held.
        writeLock.lock();
        try {
            for (NluAnalyzerClient nluClient : clientList) {
                NluConnectionListener holder = nluClient.clientHolder;
                if (holder == null) {
                    continue;
                }
                int code = connectStatus.getCode();
                String message = connectStatus.getMessage();
                holder.onServiceConnect(code, message);
            }
        } finally {
            unlockWriteLock();
        }
    }

    /**
     * Bind NLU Server.
     *
     * @return return whether bind is success.
     */
    public final boolean bindNluService() {
        // Without a stored application context, which only init sets, binding cannot start.
        if (context == null) {
            NluLog.error(TAG, "local service not init.");
            return false;
        }
        // An explicit component is targeted, so only that plugin service can answer the bind.
        Intent tntent = new Intent();
        tntent.setComponent(new ComponentName("com.hihonor.voiceengine",
                "com.hihonor.voiceengine.plugin.CCNluPluginService"));
        // BIND_AUTO_CREATE starts the service if it is not running; the executor overload delivers
        // both connection callbacks on the single-thread executor, which holds one running task
        // and up to eight queued ones.
        boolean bindFlag = context.bindService(tntent, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT,
                executor, connection);
        // false means the system refused or could not find the service, so no connection callback
        // will follow.
        if (!bindFlag) {
            NluLog.info(TAG, "NLPAPILocalService is not bound.");
            return false;
        }

        return true;
    }

    /**
     * safely bind NLPLocalService.
     *
     * @return return trigger bind service result.
     */
    public final boolean bindNluServiceSafely() {
        // Wraps bindNluService so a SecurityException from the platform bind is logged and
        // reported as false instead of thrown into init.
        try {
            NluLog.info(TAG, "start bind NLPLocalService.");
            boolean result = bindNluService();
            NluLog.info(TAG, "trigger bind service result is " + result);
            return result;
        } catch (SecurityException securityException) {
            // Logging goes straight to android.util.Log under the same tag NluLog uses, and only
            // when error logging is on.
            if (NluLog.errorEnabled) {
                String message = StringFormatter.concat(TAG, ": ", "bindService err SecurityException");
                if (JSONException.class.isAssignableFrom(securityException.getClass())) {
                    Log.e("CC_NLU_SDK", NluLog.escapeMessage(message) + " from JSONException!");
                } else if (FileNotFoundException.class.isAssignableFrom(securityException.getClass())
                        || JarException.class.isAssignableFrom(securityException.getClass())
                        || MissingResourceException.class.isAssignableFrom(securityException.getClass())
                        || ConcurrentModificationException.class.isAssignableFrom(securityException.getClass())
                        || BindException.class.isAssignableFrom(securityException.getClass())
                        || OutOfMemoryError.class.isAssignableFrom(securityException.getClass())
                        || StackOverflowError.class.isAssignableFrom(securityException.getClass())) {
                    // for these types only the exception class is logged, not the stack trace
                    Log.e("CC_NLU_SDK", NluLog.escapeMessage(message) + String.valueOf(securityException.getClass()));
                } else {
                    // The full stack trace is logged.
                    Log.e("CC_NLU_SDK", NluLog.escapeMessage(message), securityException);
                }
            }
        }
        // Reached only after a caught SecurityException.
        return false;
    }

    /**
     * unlock write lock.
     */
    public final void unlockWriteLock() {
        // Unlocking without holding the lock would throw IllegalMonitorStateException, so a
        // release on a thread that does not hold it does nothing; each call drops one hold of a
        // reentrant lock.
        if (writeLock.isHeldByCurrentThread()) {
            writeLock.unlock();
        }
    }

    /**
     * update the value of connectionStatus.
     *
     * @param newStatus new value for connectionStatus
     */
    public final void updateConnectionStatus(ConnectStatus newStatus) {
        NluLog.info(TAG, String.format(Locale.ENGLISH, "begin to update connectionStatus to %s.", newStatus.getMessage()));
        // The write happens under the lock so the status cannot change inside another thread's
        // locked section; reads such as isConnected skip the lock and rely on the field being
        // volatile.
        writeLock.lock();
        connectStatus = newStatus;
        unlockWriteLock();
        NluLog.info(TAG, String.format(Locale.ENGLISH, "success to update connectionStatus to %s.", newStatus.getMessage()));
    }
}
