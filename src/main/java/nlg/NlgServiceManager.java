/*
 * Keeps a single shared connection to the remote NLG service and tells registered NlgClient
 * objects about its state. bindNlgService binds to a fixed plugin component using the manager's
 * context. When the platform calls back, NlgServiceConnection resolves the NLG binder on a
 * one-thread executor, stores the NlgService, sets connectionState and calls each client's
 * listener. connectionState and nlgService are volatile so clients can read them without the lock,
 * while state writes and client notification go through a write lock. context must be set before
 * binding, and clients register through addClient.
 */
package nlg;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import logging.NlgLogger;
import plugin.IPluginService2;
import util.StringFormatter;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.jar.JarException;
import java.util.stream.Collectors;

import org.json.JSONException;

/**
 * This class is created to manage
 * nlg service and describe nlg service
 * that now be connected.
 *
 */
public final class NlgServiceManager {
    /**
     * Shared instance.
     */
    public static final NlgServiceManager instance = new NlgServiceManager();

    /**
     * NLG clients.
     */
    public ArrayList clients = new ArrayList();

    /**
     * Connection state.
     */
    public volatile ConnectionState connectionState;

    /**
     * Nlg service provided by nlg kit.
     */
    public volatile NlgService nlgService;

    /**
     * Null until the owner sets it; while it is null, bindNlgService refuses to bind and
     * getCallerPackage returns a placeholder.
     */
    public Context context;

    /**
     * The write half of a reentrant read-write lock. Because it is reentrant, onServiceConnected
     * can hold it while calling updateConnectionStatus and notifyClients, which lock it again.
     */
    public Lock lock;

    /**
     * The same connection object is passed to every bind, so the platform delivers this manager's
     * connect and disconnect callbacks to it.
     */
    public final NlgServiceConnection serviceConnection;

    /**
     * A single worker with a queue of 8 runs connection callbacks one at a time in arrival order.
     * With one task running and eight queued, a further task is rejected with
     * RejectedExecutionException by the default policy.
     */
    public ThreadPoolExecutor executor;

    public NlgServiceManager() {
        // Starts as NOT_CONNECT, so client execute calls return empty strings until a bind
        // succeeds.
        this.connectionState = NlgServiceManager.ConnectionState.NOT_CONNECT;
        this.context = null;
        this.lock = (new ReentrantReadWriteLock()).writeLock();
        this.serviceConnection = this.new NlgServiceConnection();
        this.executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue(8));
    }

    /**
     * Status for NLG service connected.
     */
    public enum ConnectionState {
        /**
         * State of service is connected.
         */
        IS_CONNECTED(0, "IS_CONNECTED"),
        /**
         * State of service is not connected.
         */
        NOT_CONNECT(1, "NOT_CONNECT"),
        /**
         * State of service begin connect.
         */
        BEGIN_CREATE_CONNECTION(2, "BEGIN_CREATE_CONNECTION"),
        /**
         * State of service is dead.
         */
        SERVER_IS_DEAD(3, "SERVER_IS_DEAD");

        /**
         * Numeric code handed to client listeners, from 0 for IS_CONNECTED up to 3 for
         * SERVER_IS_DEAD.
         */
        private int code;
        private String message;

        ConnectionState(int code, String message) {
            this.code = code;
            this.message = message;
        }

        /**
         * Get code.
         *
         * @return code
         */
        public int getCode() {
            return this.code;
        }

        /**
         * Get message.
         *
         * @return message
         */
        public String getMessage() {
            return this.message;
        }
    }

    /**
     * Add a client to clients.
     *
     * @param client Client
     */
    public void addClient(NlgClient client) {
        // contains relies on NlgClient.equals, which NlgClient does not override, so only the very
        // same instance counts as already added.
        if (this.clients.contains(client)) {
            NlgLogger.warn("e", String.format(Locale.ENGLISH,
                    "current nlgClient is already in connectedClientList, "
                            + "no need add again, nlgClient is %s.",
                    client.hashCode()));
        } else {
            this.clients.add(client);
        }
        NlgLogger.debug("e",
                String.format(Locale.ENGLISH, "connectedClientList are %s.",
                        this.describeClients()));
    }

    /**
     * Get caller package name.
     *
     * @return package name
     */
    public String getCallerPackage() {
        // Placeholder package name used when no context is set; it is sent to the service as the
        // caller.
        return this.context != null ? this.context.getPackageName() : "UNKNOW_PKG";
    }

    /**
     * Describe clients.
     *
     * @return client info
     */
    public String describeClients() {
        // Lists client hash codes, for example [12345, 67890], for addClient's debug log. With no
        // clients it returns an empty string rather than [].
        if (this.clients.isEmpty()) {
            return "";
        }
        List list = (List)this.clients.stream().map(client -> Integer.valueOf(client.hashCode())).collect(Collectors.toList());
        return list.toString();
    }

    /**
     * Notify clients of connection status.
     */
    public void notifyClients() {
        // Every listener gets the current state, read inside the loop while the lock is held;
        // clients with a null listener are skipped.
        this.lock.lock();
        try {
            for (Object clien : this.clients) {
                NlgClient next = (NlgClient)clien;
                NlgClient.ServiceConnectCallback listener = next.listener;
                ConnectionState nlgState = this.connectionState;
                if (listener == null) {
                    continue;
                }
                int code = nlgState.getCode();
                String message = nlgState.getMessage();
                listener.onResult(code, message);
            }
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Bind nlg service.
     *
     * @return bind service result
     */
    public boolean bindNlgService() {
        // Without a context nothing is bound, and false is returned.
        if (this.context == null) {
            NlgLogger.error("e", "local service not init.");
            return false;
        } else {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.hihonor.voiceengine", "com.hihonor.voiceengine.plugin.NlgPluginService"));
            // BIND_AUTO_CREATE starts the service if needed. A true result only means the bind was
            // requested; the binder arrives later in onServiceConnected.
            if (!this.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                NlgLogger.debug("e", "NLGAPILocalService is not bound.");
                return false;
            }
            return true;
        }
    }

    /**
     * Try bind nlg service.
     *
     * @return try result
     */
    public boolean tryBind() {
        try {
            NlgLogger.debug("e", "start bind NLGLocalService.");
            boolean result = this.bindNlgService();
            NlgLogger.debug("e", "trigger bind service result is " + result);
            return result;
        } catch (SecurityException e) {
            // A SecurityException from bindService is logged only when NlgLogger.enabled is set,
            // and it always ends in false.
            if (NlgLogger.enabled) {
                String message = StringFormatter.concat("e", ": ", "bindService err SecurityException");

                if(JSONException.class.isAssignableFrom(e.getClass())) {
                    Log.e("NLG_SDK", NlgLogger.formatMessage(message) + " from JSONException!");
                }
                else if(FileNotFoundException.class.isAssignableFrom(e.getClass()) ||
                        JarException.class.isAssignableFrom(e.getClass()) ||
                		MissingResourceException.class.isAssignableFrom(e.getClass()) ||
                        ConcurrentModificationException.class.isAssignableFrom(e.getClass()) ||
                        BindException.class.isAssignableFrom(e.getClass()) ||
                        OutOfMemoryError.class.isAssignableFrom(e.getClass()) ||
                        StackOverflowError.class.isAssignableFrom(e.getClass())) {
                    Log.e("NLG_SDK", NlgLogger.formatMessage(message) + e.getClass());
                }
                else {
                    Log.e("NLG_SDK", NlgLogger.formatMessage(message), e);
                }
            }

            return false;
        }
    }

    /**
     * Update connection status.
     *
     * @param state new connection state
     */
    public void updateConnectionStatus(ConnectionState state) {
        NlgLogger.debug("e", String.format(Locale.ENGLISH, "begin to update "
                + "connectionStatus to %s.", state.getMessage()));
        // The write takes the same lock as notifyClients so the two cannot interleave; the field
        // is volatile, so readers outside the lock still see the new value.
        this.lock.lock();
        this.connectionState = state;
        this.lock.unlock();
        NlgLogger.debug("e", String.format(Locale.ENGLISH, "success to update "
                + "connectionStatus to %s.", state.getMessage()));
    }

    private final class NlgServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, final IBinder binder) {
            NlgServiceManager manager = NlgServiceManager.instance;
            NlgLogger.debug("e", "enter onServiceConnected...");
            NlgServiceManager.this.executor.execute(() -> {
                // Stays NOT_CONNECT unless an NlgService is obtained, so every failure path
                // reports NOT_CONNECT to clients.
                ConnectionState connectionState = ConnectionState.NOT_CONNECT;
                NlgService sService = null;
                try {
                    IPluginService2 daService = IPluginService2.Stub.asInterface(binder);
                    if (daService == null) {
                        NlgLogger.error("e", "onServiceConnected:Get PluginService Failed");
                    } else {
                        NlgLogger.debug("e", "caller packageName is "
                                + NlgServiceManager.this.context.getPackageName());

                        // Get nlg service binder
                        IBinder remoteBinder = daService.getPluginBinder("nlg_binder");

                        // Get NlgService
                        if (remoteBinder != null) {
                            int defaultCode = NlgService.Stub.DEFAULT_CODE;
                            // A binder from this same process yields its local object here, which
                            // is used directly. Otherwise the binder belongs to the service
                            // process and is wrapped in Proxy2 for parcel-based calls.
                            IInterface iface = remoteBinder.queryLocalInterface(
                                    "com.hihonor.voicekit.nlg.service.INLGService");
                            if (iface != null && iface instanceof NlgService) {
                                sService = (NlgService) iface;
                            } else {
                                sService = new NlgService.Stub.Proxy2(remoteBinder);
                            }
                        } else {
                            NlgLogger.error("e", "bind service failed, because remoteBinder is null.");
                        }
                    }
                } catch (RemoteException e) {
                    NlgLogger.error("e", "onServiceConnected:Get NlgService Failed");
                } finally {
                    // report the failed connection to the clients
                    if (sService == null) {
                        NlgLogger.error("e", "bind service failed, because daService is null.");
                        NlgServiceManager.this.updateConnectionStatus(connectionState);
                        NlgServiceManager.this.notifyClients();
                    }
                }
                // The finally block has already reported the failure, so only the success path
                // continues.
                if (sService == null) {
                    return;
                }
                NlgLogger.debug("e", String.format(Locale.ENGLISH,
                        "bind nlgService success,caller pkg is %s.",
                        NlgServiceManager.this.getCallerPackage()));
                connectionState = ConnectionState.IS_CONNECTED;
                // The lock is held across storing nlgService, setting IS_CONNECTED and notifying,
                // so no notification can see the new state before the service is stored.
                NlgServiceManager.this.lock.lock();
                try {
                    NlgServiceManager.this.nlgService = sService;
                    NlgServiceManager.this.updateConnectionStatus(connectionState);
                    NlgServiceManager.this.notifyClients();
                } finally {
                    NlgServiceManager.this.lock.unlock();
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            NlgServiceManager manager = NlgServiceManager.instance;
            NlgLogger.debug("e", "onServiceDisconnected...");
            // On disconnect the state becomes NOT_CONNECT and each client listener receives code 1
            // with NOT_CONNECT. nlgService keeps its old reference, but clients check
            // connectionState before using it.
            NlgServiceManager.this.executor.execute(() -> {
                ConnectionState connectionState = ConnectionState.NOT_CONNECT;
                // The state update takes and releases the lock before the notification loop takes
                // it again.
                NlgServiceManager.this.updateConnectionStatus(connectionState);
                NlgServiceManager.this.lock.lock();
                try {
                    Iterator nlgClientsIterator = NlgServiceManager.this.clients.iterator();

                    while(nlgClientsIterator.hasNext()) {
                        NlgClient nlgClient = (NlgClient)nlgClientsIterator.next();
                        NlgClient.ServiceConnectCallback nlgInitListener = nlgClient.listener;
                        if (nlgInitListener != null) {
                            nlgInitListener.onResult(connectionState.getCode(), connectionState.getMessage());
                        }
                    }
                } finally {
                    NlgServiceManager.this.lock.unlock();
                }
            });
        }
    }
}
