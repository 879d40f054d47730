/*
 * Manages one binding to an NLU service in another package and passes its connection state to
 * registered NluClient callbacks. bindNluService picks the engine type, either preset or detected,
 * and binds through context. The ServiceConnection then hands its work to a single-thread
 * executor, which resolves the raw binder to INLUService or INLUService2, stores it in
 * serviceBinder, updates connectionStatus and notifies every client. The static execute helpers
 * forward requests to a given binder and turn a null binder or a RemoteException into an empty
 * result. context must be set before binding.
 */
package nlu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import com.hihonor.aipluginengine.nlu.service.INLUService;
import com.hihonor.aipluginengine.pdk.central.ICoreService;
import com.hihonor.aipluginengine.pdk.pluginservice.IPluginService;
import plugin.IPluginService2;
import app.nlu.INLUService2;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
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

public final class NluServiceManager {

    /**
     * Process-wide instance; the init request sent after connecting takes its caller package name
     * from this object.
     */
    public static final NluServiceManager INSTANCE = new NluServiceManager();

    public static final String TAG = NluServiceManager.class.getSimpleName();
    /**
     * Registered clients in insertion order; the notify and disconnect paths iterate this list
     * while holding lock.
     */
    public final ArrayList<NluClient> connectedClients = new ArrayList<>();
    /**
     * Volatile so that threads reading without the lock still see the latest value; starts as
     * NOT_CONNECT.
     */
    public volatile ConnectionStatus connectionStatus;
    /**
     * bindNluService returns false while this is null; it also supplies the caller package name
     * sent with requests.
     */
    public Context context = null;
    /**
     * Selects both the binder resolution path and the request helper; if it is null at bind time,
     * bindNluService fills it by detection.
     */
    public ServiceType engineType;
    /**
     * Write lock of a ReentrantReadWriteLock, used as a plain reentrant mutex; reentrancy lets
     * notifyConnectionStatus take it again while the connect task already holds it.
     */
    public final Lock lock = new ReentrantReadWriteLock().writeLock();
    /**
     * When this is null, empty or "common", no init request follows a connection; any other value
     * is sent as the body of an "INIT_SOURCE" request.
     */
    public String methodName;
    /**
     * Holds an INLUService when engineType is not VOICE_ENGINE and an INLUService2 when it is; the
     * code that runs after connecting casts it on that basis.
     */
    public volatile IInterface serviceBinder;

    /**
     * Both callbacks hand their work to executor, so it runs on one worker thread in arrival
     * order.
     */
    public final ServiceConnection serviceCallback = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder service) {
            NluLog.info(TAG, "enter onServiceConnected...");
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    IInterface iInterface;
                    // Status reported to clients when resolution yields nothing or throws.
                    ConnectionStatus connectionStatus = ConnectionStatus.NOT_CONNECT;

                    // With no engineType nothing is resolved or reported, but the init-request
                    // steps below still run.
                    if (NluServiceManager.this.engineType == null) {
                        NluLog.error(TAG, "onServiceConnected:engineType is null");
                    } else {
                        try {
                            NluLog.info(TAG, "caller packageName is " + NluServiceManager.this.context.getPackageName());
                            if (ServiceType.VOICE_ENGINE.equals(NluServiceManager.this.engineType)) {
                                iInterface = NluServiceManager.getVoiceNluService(service);
                            } else {
                                iInterface = NluServiceManager.this.getNluService(service);
                            }
                        } catch (RemoteException unused) {
                            NluLog.error(TAG, "onServiceConnected:Get NluService Failed");
                            iInterface = null;
                        } catch (Throwable th) {
                            NluLog.error(TAG, "bind service failed, because daService is null.");
                            // On an unexpected throwable, clients are told NOT_CONNECT before it
                            // is rethrown, so they still get a callback.
                            NluServiceManager.this.updateConnectionStatus(connectionStatus);
                            NluServiceManager.this.notifyConnectionStatus();
                            throw th;
                        }
                        if (iInterface != null) {
                            NluLog.info(TAG, String.format(Locale.ENGLISH,
                                    "bind nluService success,caller pkg is %s.",
                                    NluServiceManager.this.getCallerPackageName()));
                            // The binder assignment, status change and notification happen under
                            // one lock hold, so a client callback that reads serviceBinder already
                            // finds the new binder.
                            NluServiceManager.this.lock.lock();
                            try {
                                NluServiceManager.this.serviceBinder = iInterface;
                                NluServiceManager.this.updateConnectionStatus(ConnectionStatus.IS_CONNECTED);
                                NluServiceManager.this.notifyConnectionStatus();
                            } finally {
                                NluServiceManager.this.lock.unlock();
                            }
                        } else {
                            // A null result means a step of the lookup returned nothing, such as
                            // the plugin service or the remote binder, and clients get
                            // NOT_CONNECT.
                            NluLog.error(TAG, "bind service failed, because daService is null.");
                            NluServiceManager.this.updateConnectionStatus(connectionStatus);
                            NluServiceManager.this.notifyConnectionStatus();
                        }
                    }
                    if (NluServiceManager.this.methodName == null || NluServiceManager.this.methodName.isEmpty()) {
                        NluLog.debug(TAG, "methodName is empty");
                        return;
                    }
                    if ("common".equals(NluServiceManager.this.methodName)) {
                        NluLog.debug(TAG, "methodName is common");
                        return;
                    }

                    // The init request carries an SDK version entry in its params map; the string
                    // it returns is discarded.
                    HashMap sceneInfoHashMap = new HashMap();
                    sceneInfoHashMap.put("nlu-sdk-version", "1.2.3");
                    NluServiceManager instance = NluServiceManager.INSTANCE;
                    String nluService = instance.getCallerPackageName();
                    // If serviceBinder is null at this point, the helper returns an empty string
                    // without making a remote call.
                    if (ServiceType.VOICE_ENGINE.equals(NluServiceManager.this.engineType)) {
                        NluServiceManager.executeVoiceNluRequest((INLUService2) NluServiceManager.this.serviceBinder,
                                "INIT_SOURCE", NluServiceManager.this.methodName, nluService, sceneInfoHashMap);
                    } else {
                        NluServiceManager.executeNluServiceRequest((INLUService) NluServiceManager.this.serviceBinder,
                                "INIT_SOURCE", NluServiceManager.this.methodName, nluService, sceneInfoHashMap);
                    }
                }
            });
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            NluLog.info(TAG, "onServiceDisconnected...");
            // Queued on the same executor, so it runs after any pending connect task.
            NluServiceManager.this.executor.execute(new Runnable() {
                @Override
                public final void run() {
                    // Status is set before this task takes the lock; updateConnectionStatus takes
                    // the lock on its own.
                    NluServiceManager.this.updateConnectionStatus(ConnectionStatus.NOT_CONNECT);
                    NluServiceManager.this.lock.lock();
                    try {
                        // Clients stay registered after a disconnect and are told of the next
                        // connection.
                        NluServiceManager.this.serviceBinder = null;
                        ArrayList<NluClient> clientList = NluServiceManager.this.connectedClients;
                        Iterator<NluClient> iterator = clientList.iterator();
                        while (iterator.hasNext()) {
                            NluClient nluClient = iterator.next();
                            if (nluClient.callback != null) {
                                nluClient.callback.onServiceDisconnected();
                            }
                        }
                    } finally {
                        NluServiceManager.this.lock.unlock();
                    }
                }
            });
        }
    };
    /**
     * Single worker with a bounded queue of eight; when the worker is busy and eight tasks already
     * wait, execute throws RejectedExecutionException under the default abort policy.
     */
    public final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue(8));

    /**
     * engineType and context stay null until they are set from outside.
     */
    public NluServiceManager() {
        this.methodName = null;
        this.connectionStatus = ConnectionStatus.NOT_CONNECT;
    }

    /**
     * Forwards one call to the service. A null service returns "" at once and skips the end log. A
     * RemoteException is logged and also yields "", so an empty string covers both failure cases.
     */
    public static String executeNluServiceRequest(INLUService iNLUService, String action, String body,
            String caller, HashMap hashMap) {
        if (iNLUService == null) {
            return "";
        }
        try {
            return iNLUService.executeNluService(action, body, caller, hashMap);
        } catch (RemoteException e) {
            NluLog.error(TAG, "executeNluService error: " + e);
            return "";
        } finally {
            NluLog.info(TAG, String.format(Locale.ENGLISH, "AiPluginEngine executeNluService " +
                    "end, serviceName is %s.", action));
        }

    }

    /**
     * Same contract as executeNluServiceRequest, but it calls parse on the voice interface and
     * logs serviceName in the end message.
     */
    public static String executeVoiceNluRequest(INLUService2 iNLUService2, String serviceName, String text,
            String pkgName, HashMap params) {
        if (iNLUService2 == null) {
            return "";
        }
        
        try {
            return iNLUService2.parse(serviceName, text, pkgName, params);
        } catch (RemoteException e) {
            NluLog.error(TAG, "executeNluService error: " + e);
            return "";
        } finally {
            NluLog.info(TAG, String.format(Locale.ENGLISH, "VoiceEngine executeNluService " +
                    "end, serviceName is %s.", serviceName));
        }
    }

    /**
     * Sends a file descriptor to participleContacts and returns the descriptor it gets back; a
     * null service or a RemoteException yields null.
     */
    public static ParcelFileDescriptor executeVoiceNluByPfd(INLUService2 iNLUService2, ParcelFileDescriptor fd,
                                                            String pkgName, HashMap params) {
        if (iNLUService2 == null) {
            return null;
        }
        try {
            return iNLUService2.participleContacts(fd, pkgName, params);
        } catch (RemoteException e) {
            NluLog.error(TAG, "executeNluServiceByPfd error: " + e);
            return null;
        } finally {
            NluLog.info(TAG, String.format(Locale.ENGLISH, "VoiceEngine executeNluServiceByPfd " +
                    "end, serviceName is %s.", "PARTICIPLE_CONTACT"));
        }
    }

    /**
     * Resolves the voice interface in two hops: the plugin service hands out the binder registered
     * as "nlu_binder", which is then wrapped. Returns null when either hop yields nothing; a
     * RemoteException from getPluginBinder propagates to the caller.
     */
    public static INLUService2 getVoiceNluService(IBinder iBinder) throws RemoteException {
        IPluginService2 asInterface = IPluginService2.Stub.asInterface(iBinder);
        if (asInterface == null) {
            NluLog.error(TAG, "onServiceConnected:Get PluginService Failed");
            return null;
        }
        IBinder pluginBinder = asInterface.getPluginBinder("nlu_binder");
        if (pluginBinder == null) {
            NluLog.error(TAG, "bind service failed, because remoteBinder is null.");
            return null;
        }
        int i = INLUService2.Stub.defaultCode;
        // A same-process binder returns its local object for this descriptor, which is used
        // directly; any other result, including a local object of a different type, is wrapped in
        // Proxy2 for remote calls.
        IInterface queryLocalInterface = pluginBinder.queryLocalInterface("com.hihonor.voicekit.nlu.service.INLUService");
        if (queryLocalInterface == null || !(queryLocalInterface instanceof INLUService2)) {
            return new INLUService2.Stub.Proxy2(pluginBinder);
        }
        return (INLUService2) queryLocalInterface;
    }

    /**
     * Duplicates are found with contains, which uses equals, so an equal client is logged and not
     * added twice; the resulting list is logged either way.
     */
    public final void addClient(NluClient nluClient) {
        if (this.connectedClients.contains(nluClient)) {
            NluLog.warn(TAG, String.format(Locale.ENGLISH, "current nluClient is already in " +
                    "connectedClientList, no need add again, nluClient is %s.", nluClient.hashCode()));
        } else {
            this.connectedClients.add(nluClient);
        }

        NluLog.info(TAG, String.format(Locale.ENGLISH, "connectedClientList are %s.",
                describeClients()));
    }

    /**
     * Needs context and engineType set. When the caller is the engine package itself, the split
     * binder comes from the host's ICoreService; otherwise it comes from the plugin service, with
     * the same fixed id in both cases. A null at any step returns null, and a RemoteException
     * propagates.
     */
    public final INLUService getNluService(IBinder iBinder) throws RemoteException {
        IBinder splitBinder;
        IPluginService asInterface = IPluginService.Stub.asInterface(iBinder);
        if (asInterface == null) {
            NluLog.error(TAG, "onServiceConnected:Get PluginService Failed");
            return null;
        }
        if (this.context.getPackageName().equals(this.engineType.getPackageName())) {
            ICoreService iCoreService = ICoreService.Stub.asInterface(asInterface.getHostBinder());
            if (iCoreService == null) {
                NluLog.error(TAG, "onServiceConnected:Get coreService Failed");
                return null;
            }
            splitBinder = iCoreService.getSplitBinder(197632);
        } else {
            splitBinder = asInterface.getSplitBinder(197632);
        }
        if (splitBinder == null) {
            NluLog.error(TAG, "bind service failed, because remoteBinder is null.");
            return null;
        }
        return INLUService.Stub.asInterface(splitBinder);
    }

    /**
     * Falls back to "UNKNOW_PKG" while context is unset.
     */
    public final String getCallerPackageName() {
        Context context = this.context;
        if (context != null) {
            String packageName = context.getPackageName();
            return packageName;
        }
        return "UNKNOW_PKG";
    }

    /**
     * Lists clients by hash code: clients with hash codes 17 and 42 give "[17, 42]", and an empty
     * list gives "" rather than "[]".
     */
    public final String describeClients() {
        if (this.connectedClients.isEmpty()) {
            return "";
        }
        return ((List) this.connectedClients.stream().map(client -> Integer.valueOf(client.hashCode())).
                collect(Collectors.toList())).toString();
    }

    /**
     * Reads connectionStatus once under the lock, so every client in one pass gets the same code
     * and message; clients without a callback are skipped, and callbacks run while the lock is
     * held.
     */
    public final void notifyConnectionStatus() {
        this.lock.lock();
        try {
            ArrayList<NluClient> clientList = this.connectedClients;
            ConnectionStatus status = this.connectionStatus;
            Iterator<NluClient> iterator = clientList.iterator();
            while (iterator.hasNext()) {
                NluClient nluClient = iterator.next();
                if (nluClient.callback == null) {
                    continue;
                }
                nluClient.callback.onServiceConnect(status.getCode(), status.getMessage());
            }
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Returns false without binding when context is null or bindService refuses. An unset
     * engineType becomes the first ServiceType, in declaration order, that
     * PluginInstalledPredicate accepts, else VOICE_ENGINE, and is kept for later binds. True only
     * means the bind request was accepted; the result arrives later through serviceCallback.
     */
    public final boolean bindNluService() {
        boolean bindService;
        if (this.context == null) {
            NluLog.error(TAG, "local service not init.");
            return false;
        }
        if (this.engineType == null) {
            this.engineType = (ServiceType) Arrays.stream(ServiceType.values()).
                    filter(new PluginInstalledPredicate(this)).findFirst().
                    orElse(ServiceType.VOICE_ENGINE);
        }
        NluLog.info(TAG, "enginType is " + this.engineType.getType());
        Intent intent = new Intent();
        // Explicit component built from the engine's package and service class names.
        intent.setComponent(new ComponentName(this.engineType.getPackageName(), this.engineType.getServiceName()));
        bindService = this.context.bindService(intent, this.serviceCallback, 65);
        if (!bindService) {
            NluLog.info(TAG, "NLPAPILocalService is not bound.");
            return false;
        }
        return true;
    }

    /**
     * Turns a SecurityException from the bind into false instead of letting it propagate; other
     * exceptions still propagate.
     */
    public final boolean startBindNluService() {
        try {
            NluLog.info(TAG, "start bind NLPLocalService.");
            boolean bindNluService = bindNluService();
            NluLog.info(TAG, "trigger bind service result is ".
                    concat(String.valueOf(bindNluService)));
            return bindNluService;
        } catch (SecurityException e) {
            // Nothing is logged when error logging is disabled; otherwise the message passes
            // through NluLog.sanitize first.
            if (NluLog.errorEnabled) {
                String message = TAG + ": " + "bindService err SecurityException";
                if (JSONException.class.isAssignableFrom(e.getClass())) {
                    Log.e("NLU_SDK", NluLog.sanitize(message) + " from JSONException!");
                } else if (FileNotFoundException.class.isAssignableFrom(e.getClass())
                        || JarException.class.isAssignableFrom(e.getClass())
                        || MissingResourceException.class.isAssignableFrom(e.getClass())
                        || ConcurrentModificationException.class.isAssignableFrom(e.getClass())
                        || BindException.class.isAssignableFrom(e.getClass())
                        || OutOfMemoryError.class.isAssignableFrom(e.getClass())
                        || StackOverflowError.class.isAssignableFrom(e.getClass())) {
                    // for these exception types only the class name is logged
                    Log.e("NLU_SDK", NluLog.sanitize(message) + String.valueOf(e.getClass()));
                } else {
                    // Any other exception type is logged with its stack trace.
                    Log.e("NLU_SDK", NluLog.sanitize(message), e);
                }
            }
            return false;
        }
    }

    /**
     * Does not notify anyone; callers call notifyConnectionStatus afterwards so clients see the
     * new value. The lock keeps the write from landing in the middle of a notification pass.
     */
    public final void updateConnectionStatus(ConnectionStatus connectionStatus) {
        NluLog.info(TAG, String.format(Locale.ENGLISH, "begin to update connectionStatus to %s.",
                connectionStatus.getMessage()));
        this.lock.lock();
        this.connectionStatus = connectionStatus;
        this.lock.unlock();
        NluLog.info(TAG, String.format(Locale.ENGLISH, "success to update connectionStatus to %s.",
                connectionStatus.getMessage()));
    }

    /**
     * Connection states reported to listeners as a code plus a message, where the message equals
     * the constant name: IS_CONNECTED gives code 0 and "IS_CONNECTED".
     */
    public enum ConnectionStatus {
        IS_CONNECTED(0, "IS_CONNECTED"),
        NOT_CONNECT(1, "NOT_CONNECT"),
        BEGIN_CREATE_CONNECTION(2, "BEGIN_CREATE_CONNECTION"),
        SERVER_IS_DEAD(3, "SERVER_IS_DEAD");

        private int code;
        private String message;

        private ConnectionStatus(int i, String str) {
            this.code = i;
            this.message = str;
        }

        public final int getCode() {
            return this.code;
        }

        public final String getMessage() {
            return this.message;
        }
    }
}
