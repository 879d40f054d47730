/*
 * Client for a remote language-understanding service: each analysis method forwards a request name
 * and a string payload to executeNluService, which calls the bound service object held by the
 * process-wide NluServiceManager.INSTANCE and returns its string reply, or "" on any failure. init
 * must come first: it registers this client in the manager's shared client list and either reuses
 * an existing binding, waits on one in progress, or starts a new bind. disconnect removes the
 * client and unbinds only when no other client remains. Every change to the shared list and status
 * happens under the manager's writeLock, and isConnected combines this client's flag with the
 * shared status.
 */
package nlu.client;

import android.app.Application;
import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import nlu.NluConnectionListener;
import nlu.callback.CallbackAdapter2;
import nlu.callback.NluResultCallback;
import nlu.service.NluService;

import java.util.HashMap;
import java.util.Locale;
import java.util.NoSuchElementException;

/********************************************************************************
 *  NLU 分析器客户端
 ********************************************************************************/
public final class NluAnalyzerClient {
    /**
     * nlu analyzer service client holder
     */
    public NluConnectionListener clientHolder;

    /**
     * whether current client is initialized
     */
    public boolean initialized = false;

    /**
     * nlu assistant analyzer
     *
     * @param pkgInfo japp pkg info
     * @return jsonObject String
     */
    public final String analyzeAssistant(String pkgInfo) {
        // The assistant variants differ only in whether a caller callback is passed through to the
        // service; here it is null.
        return executeNluService("ANALYZE_ASSISTANT", pkgInfo, null);
    }

    /**
     * nlu assistant analyzer with callback
     *
     * @param pkgInfo        japp pkg info
     * @param resultCallback the result callback
     * @return jsonObject String
     */
    public final String analyzeAssistantWithCallback(String pkgInfo, NluResultCallback resultCallback) {
        return executeNluService("ANALYZE_ASSISTANT", pkgInfo, resultCallback);
    }

    /**
     * nlu dialog analyzer
     *
     * @param jsonString jsonString
     * @return jsonObject String
     */
    public final String analyzeDialog(String jsonString) {
        NluLog.debug("start analyzeDialog.");
        return executeNluService("ANALYZE_DIALOG", jsonString, null);
    }

    /**
     * nlu gallery analyzer
     *
     * @param jsonString String
     * @return ItemSelectResult String
     */
    public final String analyzeGallery(String jsonString) {
        NluLog.debug("analyzeGalleryIntention start.");
        return executeNluService("ANALYZE_GALLERY", jsonString, null);
    }

    /**
     * release model resources
     */
    public final void disconnect() {
        // clientTag "a" is the fixed prefix NluLog puts before each message from this class.
        String clientTag = "a";
        if (!initialized) {
            NluLog.warn(clientTag, "nlu service is already destroyed.");
            return;
        }
        NluLog.info(clientTag, "start releaseModelResources");

        // All clients in the process share this one manager, so its binding outlives any single
        // client until the last one disconnects.
        NluServiceManager serviceManager = NluServiceManager.INSTANCE;
        String tag = NluServiceManager.TAG;
        NluLog.info(tag, String.format(Locale.ENGLISH,
                "try to disconnect service, and current connectStatus is %s, nluClient is %s.",
                serviceManager.connectStatus == NluServiceManager.ConnectStatus.IS_CONNECTED, hashCode()));

        // Held across the removal, the emptiness check and the unbind so that an init on another
        // thread cannot add a client between them and then find the service unbound.
        serviceManager.writeLock.lock();
        try {
            if (serviceManager.clientList.contains(this)) {
                serviceManager.clientList.remove(this);
            }
            // Other clients still depend on the binding, so only this client is dropped and the
            // service stays bound; the flags below are still cleared for this client.
            if (!serviceManager.clientList.isEmpty()) {
                NluLog.info(tag, String.format(Locale.ENGLISH,
                        "still have %s client, can not disconnect, connectedClientList are %s.",
                        serviceManager.clientList.size(), serviceManager.clientListToString()));
            } else {
                NluLog.info(tag, String.format(Locale.ENGLISH, "no client is using, now begin to disconnect service."));

                // Unbinding is tried only for a binding that exists or is being created;
                // NOT_CONNECT or SERVER_IS_DEAD skip it but still run the reset below.
                if (serviceManager.context != null
                        && (serviceManager.connectStatus == NluServiceManager.ConnectStatus.IS_CONNECTED
                        || serviceManager.connectStatus == NluServiceManager.ConnectStatus.BEGIN_CREATE_CONNECTION)) {
                    // Failures of these two types are logged and teardown carries on, so the
                    // status and service reference are still reset.
                    try {
                        serviceManager.context.unbindService(serviceManager.connection);
                    } catch (NoSuchElementException | NullPointerException ex) {
                        NluLog.error(NluServiceManager.TAG, String.format(Locale.ENGLISH, "unlink death error."));
                    }
                }
                // updateConnectionStatus re-acquires the write lock already held here; the lock is
                // reentrant, and its unlock only drops the inner hold.
                serviceManager.updateConnectionStatus(NluServiceManager.ConnectStatus.NOT_CONNECT);
                // Cleared so executeNluService returns "" instead of calling an unbound service
                // object.
                serviceManager.nluService = null;
                Context context = serviceManager.context;
                String pkgName = context != null ? context.getPackageName() : "UNKNOW_PKG";
                NluLog.info(NluServiceManager.TAG,
                        String.format(Locale.ENGLISH, "unbind nluService success,caller pkg is %s.", pkgName));
            }
        } finally {
            serviceManager.unlockWriteLock();
        }
        // Set outside the lock and in both branches, so isConnected on this client turns false
        // even when the binding stays up for others.
        initialized = false;
        clientHolder = null;
    }

    /**
     * root method for calling calls to the nlu service
     *
     * @param serviceName    service name
     * @param params         the params
     * @param resultCallback the result callback
     * @return the string
     */
    public final String executeNluService(String serviceName, String params, NluResultCallback resultCallback) {
        String clientTag = "a";
        NluLog.info(clientTag, String.format(Locale.ENGLISH, "executeNluService start, serviceName is %s.", serviceName));
        // Fails fast with "" when init was never called, disconnect has run, or the shared status
        // is anything but IS_CONNECTED.
        if (!isConnected()) {
            NluLog.error(clientTag, "client is not init or service is unbind");
            return "";
        }
        // Null or empty payloads are not sent; callers get "", the same value as for an error, so
        // an empty reply cannot be told apart from a failure.
        if (TextUtils.isEmpty(params)) {
            return "";
        }
        // The adapter wraps the caller's callback, which is null for every method except
        // analyzeAssistantWithCallback.
        CallbackAdapter2 callback2Adapter = new CallbackAdapter2(resultCallback);
        // The service receives the SDK version as a key-value map alongside every request.
        HashMap<String, String> versionMap = new HashMap<>();
        versionMap.put("nlu-sdk-version", "1.1.8");
        String result = "";
        try {
            NluServiceManager serviceManager = NluServiceManager.INSTANCE;
            Context context = serviceManager.context;
            // The caller's package name is read from the manager's application context and
            // identifies this process to the service.
            String nlpPkgName = context != null ? context.getPackageName() : "UNKNOW_PKG";
            NluService nluService = serviceManager.nluService;
            // The status can still read IS_CONNECTED while this reference is null, since the two
            // are not read together under the lock.
            if (nluService == null) {
                NluLog.error(clientTag, "INLUService is null");
                return result;
            }
            // A blocking remote call; the reply string is returned unchanged.
            result = nluService.executeService(serviceName, params, nlpPkgName, versionMap, callback2Adapter);
            NluLog.info(clientTag, String.format(Locale.ENGLISH, "executeNluService end, serviceName is %s.", serviceName));
        } catch (RemoteException exception) {
            NluLog.error(clientTag, "executeNluService error: " + exception);
        }
        return result;
    }

    /**
     * init nlu analyzer sdk
     *
     * @param context        context
     * @param initCallback init callback
     * @return whether the service is connected or a connection is on its way
     */
    public final boolean init(Context context, NluConnectionListener initCallback) {
        String clientTag = "a";
        NluLog.info(clientTag, "init nlu analyzer sdk");

        // A null context returns false before any field is set, so the client stays uninitialized.
        if (context == null) {
            NluLog.error(clientTag, "context and serviceConnectCallback should not be null.");
            return false;
        }
        boolean initResult = false;
        // The listener and flag are set before the status is checked, so every path below,
        // including a failed bind, leaves initialized true.
        clientHolder = initCallback;
        initialized = true;

        NluServiceManager serviceManager = NluServiceManager.INSTANCE;
        String tag = NluServiceManager.TAG;
        NluLog.info(tag, String.format(Locale.ENGLISH,
                "try to connect service, and current connectStatus is %s, nluClient is %s.",
                serviceManager.connectStatus.getMessage(), hashCode()));

        serviceManager.writeLock.lock();
        try {
            NluServiceManager.ConnectStatus connected = NluServiceManager.ConnectStatus.IS_CONNECTED;
            // A late joiner while the service is bound is only added to the list.
            if (serviceManager.connectStatus == connected) {
                NluLog.info(tag, "current process is already connected to server, only need add client instance.");
                serviceManager.addClient(this);
                // No connection callback will arrive for a late joiner, so only this caller is
                // notified directly.
                NluConnectionListener holder = clientHolder;
                if (holder == null) {
                    return true;
                }
                // The listener gets code 0 and message "IS_CONNECTED".
                int code = connected.getCode();
                String message = connected.getMessage();
                holder.onServiceConnect(code, message);
                return true;
            }
            NluServiceManager.ConnectStatus connecting = NluServiceManager.ConnectStatus.BEGIN_CREATE_CONNECTION;
            // A bind is already pending; this client joins the list and is notified together with
            // the others when the connection callback runs notifyClients.
            if (serviceManager.connectStatus == connecting) {
                NluLog.info(tag, "current process is connecting to server, only need add client instance.");
                serviceManager.addClient(this);
                return true;
            }

            // Only an application context is stored, because the shared binding must outlive any
            // single Activity or Service context passed in.
            if (context instanceof Application) {
                NluLog.info(tag, "input context is application context.");
                serviceManager.context = context;
            } else {
                NluLog.info(tag, "input context is not application context, now using it's application context.");
                serviceManager.context = context.getApplicationContext();
            }

            // Reached only from NOT_CONNECT or SERVER_IS_DEAD, so clients left from an earlier
            // failed or dropped connection are discarded and only this one is kept for the new
            // bind.
            serviceManager.clientList.clear();
            // The status becomes BEGIN_CREATE_CONNECTION before binding so concurrent init calls
            // take the joining branch above instead of binding twice.
            serviceManager.updateConnectionStatus(connecting);

            serviceManager.addClient(this);
            // true only means the bind was accepted; the service object arrives later through the
            // manager's connection callback.
            if (serviceManager.bindNluServiceSafely()) {
                NluLog.info(tag, "success to trigger bind service.");
                return true;
            }
            NluLog.error(tag, "failed to trigger bind service.");
            // On a refused bind, every listed client, here only this one, receives code 1
            // "NOT_CONNECT", and false is returned.
            serviceManager.updateConnectionStatus(NluServiceManager.ConnectStatus.NOT_CONNECT);
            serviceManager.notifyClients();
        } finally {
            serviceManager.unlockWriteLock();
        }
        return initResult;
    }

    /**
     * nlu assistant initializer
     *
     * @return jsonObject String
     */
    public final String initAssistant() {
        // Sends the fixed payload "init", which gets past the empty-payload check in
        // executeNluService.
        return executeNluService("INIT_ASSISTANT", "init", null);
    }

    /**
     * normalize chinese.
     *
     * @param input the input text
     * @return a normalize string
     */
    public final String normalizeChinese(String input) {
        NluLog.info("a", "start normalizeChinese.");
        return executeNluService("GET_NORMALIZECHINESE", input, null);
    }

    /**
     * Participle contact string.
     *
     * @param jsonString the json string
     * @return the string
     */
    public final String participleContact(String jsonString) {
        return executeNluService("PARTICIPLE_CONTACT", jsonString, null);
    }

    /**
     * pre start nlu analyzer service.
     *
     * @param jappName japp name
     */
    public final void preStartService(String jappName) {
        NluLog.debug("start preStartService");
        // The service reply is discarded.
        executeNluService("INIT_SOURCE", jappName, null);
    }

    /**
     * release model resources
     *
     * @param jappName japp name
     */
    public final void releaseResources(String jappName) {
        String clientTag = "a";
        // Gated on the listener rather than on initialized; after disconnect the listener is null,
        // so this returns early.
        if (clientHolder == null) {
            NluLog.warn(clientTag, "nlu service is already destroyed.");
            return;
        }
        NluLog.info(clientTag, "start releaseResources");
        // Sends the "DESTROY" request for the named resources without unbinding the service.
        executeNluService("DESTROY", jappName, null);
    }

    /**
     * stop big model
     *
     * @return jsonObject String
     */
    public final String stopBigModel() {
        // Sends the fixed payload "stop" so the empty-payload check passes.
        return executeNluService("STOP_BIG_MODEL", "stop", null);
    }

    /**
     * time inferring
     *
     * @param jsonString json string
     * @return inference result
     */
    public final String timeInferring(String jsonString) {
        String clientTag = "a";
        NluLog.info(clientTag, "timeInferring start:");
        // These checks match those in executeNluService and give the same "" result; here they
        // return before its start log.
        if (!isConnected()) {
            NluLog.error(clientTag, "client is not init or service is unbind");
            return "";
        }
        if (TextUtils.isEmpty(jsonString)) {
            return "";
        }
        String result = executeNluService("TIME_INFERRING", jsonString, null);
        // Debug output appears only when NluLog.debugEnabled is set, which depends on the device
        // build.
        NluLog.debug("timeInferring result: " + result);
        return result;
    }

    /**
     * get normalized extend entity
     *
     * @param text text
     * @return a jsonObject String
     */
    public final String getNormalizedExtendEntity(String text) {
        String clientTag = "a";
        NluLog.info(clientTag, "getNormalizedExtendEntity start:");

        if (!isConnected()) {
            NluLog.error(clientTag, "client is not init or service is unbind");
            return "";
        }
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // The reply is logged unmasked at info level.
        String result = executeNluService("GET_NORMALIZED_EXTEND_ENTITY", text, null);
        NluLog.info(clientTag, "getNormalizedExtendEntity result: " + result);
        return result;
    }

    /**
     * get smooth text
     *
     * @param text text
     * @return a jsonObject String
     */
    public final String getSmoothText(String text) {
        String clientTag = "a";
        NluLog.info(clientTag, "getSmoothText start:");

        if (!isConnected()) {
            NluLog.error(clientTag, "client is not init or service is unbind");
            return "";
        }
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        String smoothResultStr = executeNluService("GET_SMOOTH_TEXT", text, null);
        if (TextUtils.isEmpty(smoothResultStr)) {
            return smoothResultStr;
        }
        // The reply must parse as a JSON object with a "smoothResult" string member; otherwise
        // Gson throws and the exception reaches the caller.
        JsonObject smoothResultJsonObj = JsonParser.parseString(smoothResultStr).getAsJsonObject();

        // mask all but the first character of the smooth result before logging it
        String secuResult = smoothResultJsonObj.get("smoothResult").getAsString();
        String correctResultStr = "";
        if (secuResult != null && secuResult.length() != 0) {
            try {
                StringBuilder truncated = new StringBuilder();
                int length = secuResult.length();
                // Only the character at index 0 is kept; "hello" becomes "h****" and a
                // one-character result stays as is.
                int start = 1;
                for (int i = 0; i < length; i++) {
                    if (i < start) {
                        truncated.append(secuResult.charAt(i));
                    } else {
                        truncated.append("*");
                    }
                }
                correctResultStr = truncated.toString();
            } catch (Exception exception) {
                NluLog.warn(clientTag, "secureString str exception" + exception);
            }
        }
        // The masked text replaces the member only in this parsed copy, which is used just for the
        // debug log.
        smoothResultJsonObj.addProperty("smoothResult", correctResultStr);
        NluLog.debug("getSmoothText result: " + smoothResultJsonObj);

        // The caller receives the original, unmasked service reply.
        return smoothResultStr;
    }

    /**
     * Is connected boolean.
     *
     * @return the boolean
     */
    public final boolean isConnected() {
        // initialized is per client while connectStatus is shared, so a client that never called
        // init reports false even while others are connected.
        return initialized
                && NluServiceManager.INSTANCE.connectStatus == NluServiceManager.ConnectStatus.IS_CONNECTED;
    }
}
