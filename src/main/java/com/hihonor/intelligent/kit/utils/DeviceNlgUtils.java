/*
 * Wraps one NlgClient and connects it to a bound service through the process-wide
 * NlgServiceManager, whose state, context and client list are shared by every client and changed
 * only under manager.lock. initNlgService registers a listener on the client and then takes one of
 * three paths. If the service is already connected, it adds the client and reports at once. If a
 * bind is in progress, it adds the client and waits. Otherwise it stores the context, resets the
 * client list and starts a bind. The listener goes through onInitResult, which on code 0 sends an
 * init command before reporting success. destroy removes the client and unbinds only when no other
 * client remains. The knowledge and chat methods forward string commands to the client.
 */
package com.hihonor.intelligent.kit.utils;

import android.app.Application;
import android.content.Context;

import com.hihonor.intelligent.kit.ability.nlg.entity.result.BaseResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.util.LogUtil;

import app.common.CommonUtils;

import java.util.Locale;
import java.util.NoSuchElementException;

import knowledge.KnowledgeData;

import logging.NlgLogger;

import nlg.NlgClient;
import nlg.NlgServiceManager;

/**
 * Wraps one NlgClient. Connection state is shared by every client through
 * NlgServiceManager.instance.
 */
public class DeviceNlgUtils {
    /**
     * Log tag for LogUtil calls; NlgLogger calls use their own short tags.
     */
    private static final String TAG = "DeviceNlgUtils";

    /**
     * Each instance owns its own client, so the getInstance singleton and any instance built with
     * the public constructor register as separate clients with the manager.
     */
    private NlgClient nlgServiceClient;

    public DeviceNlgUtils() {
        nlgServiceClient = new NlgClient();
    }

    /**
     * The instance is built on the first call through the holder class, and JVM class
     * initialization guarantees one instance even under concurrent first calls.
     */
    public static DeviceNlgUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void initNlgService(
            Context context,
            EventListener<BaseResult> eventListener
    ) {
        LogUtil.info(TAG, "init nlg service");
        // A null listener leaves both the client and the manager untouched.
        if (eventListener == null) {
            LogUtil.warning(TAG, "listener is null, return");
            return;
        }
        NlgClient nlgServiceClient = this.nlgServiceClient;
        if (context != null) {
            // The listener is set before the client is added to the manager, so any path that
            // reports a result, immediate or later, goes through onInitResult.
            nlgServiceClient.listener = (code, msg) -> onInitResult(eventListener, code, msg);
            nlgServiceClient.initialized = true;
            NlgServiceManager manager = NlgServiceManager.instance;
            NlgLogger.info("e",
                    String.format(Locale.ENGLISH,
                    "try to connect service, and current connectStatus is %s, nlgClient is %s.",
                    manager.connectionState.getMessage(), Integer.valueOf(nlgServiceClient.hashCode())));
            // The state check and the addClient call run under the shared lock, so destroy on
            // another client cannot tear down the connection between them.
            manager.lock.lock();
            try {
                NlgServiceManager.ConnectionState connected = NlgServiceManager.ConnectionState.IS_CONNECTED;
                if (manager.connectionState == connected) {
                    NlgLogger.info("e", "current process is already connected to server, only need add client instance.");
                    manager.addClient(nlgServiceClient);
                    if (nlgServiceClient.listener != null) {
                        // The result is routed through onInitResult, so this counts as success
                        // only if the IS_CONNECTED code is 0.
                        nlgServiceClient.listener.onResult(connected.getCode(), connected.getMessage());
                    }
                } else {
                    NlgServiceManager.ConnectionState connecting = NlgServiceManager.ConnectionState.BEGIN_CREATE_CONNECTION;
                    if (manager.connectionState == connecting) {
                        NlgLogger.info("e", "current process is connecting to server, only need add client instance.");
                        // This path reports nothing itself; the client has only been queued with
                        // the manager.
                        manager.addClient(nlgServiceClient);
                    } else {
                        // An application context is stored rather than, say, an Activity, so the
                        // manager holds a context that lives as long as the process.
                        if (context instanceof Application) {
                            NlgLogger.info("e", "input context is application context.");
                            manager.context = context;
                        } else {
                            NlgLogger.info("e",
                                    "input context is not application context, now using it's application context.");
                            manager.context = context.getApplicationContext();
                        }
                        // Clients left over from an earlier connection are dropped, and the state
                        // is set to connecting before binding. Callers that take the lock later
                        // then see a pending bind and only add themselves.
                        manager.clients.clear();
                        manager.updateConnectionStatus(connecting);
                        manager.addClient(nlgServiceClient);
                        if (manager.tryBind()) {
                            NlgLogger.info("e", "success to trigger bind service.");
                        } else {
                            NlgLogger.error("e", "failed to trigger bind service.");
                            // On a failed bind the state goes back to NOT_CONNECT and
                            // notifyClients is called, so registered clients, this one included,
                            // can learn of the failure.
                            manager.updateConnectionStatus(NlgServiceManager.ConnectionState.NOT_CONNECT);
                            manager.notifyClients();
                        }
                    }
                }
            } finally {
                manager.lock.unlock();
            }
        } else {
            // With a null context nothing is registered and the listener is never called.
            NlgLogger.error("d", "context and serviceConnectCallback should not be null.");
        }
    }

    private void onInitResult(EventListener eventListener, int code, String msg) {
        // On success the INIT_RAG_ABILITY command runs on the client before the listener hears
        // "init success"; the string it returns is discarded.
        if (code == 0) {
            nlgServiceClient.executeNlgService("INIT_RAG_ABILITY", "init");
            BaseResult result = new BaseResult();
            result.setCode("0");
            result.setMessage("init success");
            eventListener.onEvent(result);
            return;
        }
        eventListener.onError(code, msg);
    }

    public String updateKnowledge(String input, KnowledgeData data) {
        LogUtil.info(TAG, "insert knowledge by id");
        // The three knowledge methods all go through createKnowledgeBase and differ only in the
        // command name; delete and retrieve pass no KnowledgeData.
        return nlgServiceClient.createKnowledgeBase("CREATE_KNOWLEDGE", input, data);
    }

    public String deleteKnowledgeBase(String input) {
        LogUtil.info(TAG, "delete knowledge base");
        return nlgServiceClient.createKnowledgeBase("DELETE_KNOWLEDGE", input, null);
    }

    public String getRetrievalResult(String input) {
        LogUtil.info(TAG, "get retrieval result");
        return nlgServiceClient.createKnowledgeBase("RETRIEVE_KNOWLEDGE", input, null);
    }

    public String getChatResult(String input) {
        LogUtil.info(TAG, "get chat result");
        NlgClient nlgServiceClient = this.nlgServiceClient;
        NlgLogger.info("d", "rag chat");
        String result;
        // Null or empty input returns "" without calling the service.
        if (CommonUtils.isEmpty(input)) {
            NlgLogger.warn("d", "params error, return");
            result = "";
        } else {
            result = nlgServiceClient.executeNlgService("RAG_CHAT", input);
        }
        return result;
    }

    public void destroy() {
        LogUtil.info(TAG, "destroy nlg service");
        NlgClient nlgServiceClient = this.nlgServiceClient;
        // A null listener means initNlgService never registered this client, or destroy already
        // ran, so nothing is released twice.
        if (nlgServiceClient.listener == null) {
            NlgLogger.warn("d", "nlg service is already destroyed.");
        } else {
            NlgServiceManager manager = NlgServiceManager.instance;
            Locale locale = Locale.ENGLISH;
            NlgServiceManager.ConnectionState connected = NlgServiceManager.ConnectionState.IS_CONNECTED;
            Object[] args = new Object[2];
            // Unlike initNlgService, the log shows a boolean for "is connected" rather than the
            // state message.
            args[0] = manager.connectionState == connected;
            args[1] = nlgServiceClient.hashCode();
            NlgLogger.info("e",
                    String.format(locale,
                    "try to disconnect service, and current connectStatus is %s, nlgClient is %s.", args));
            manager.lock.lock();
            try {
                if (manager.clients.contains(nlgServiceClient)) {
                    manager.clients.remove(nlgServiceClient);
                }
                // Other clients still share the connection, so only this client's entry is
                // removed.
                if (!manager.clients.isEmpty()) {
                    NlgLogger.info("e",
                            String.format(locale,
                            "still have %s client, can not disconnect, connectedClientList are %s.",
                            Integer.valueOf(manager.clients.size()), manager.describeClients()));
                } else {
                    NlgLogger.info("e", String.format(locale, "no client is using, now begin to disconnect service."));
                    // Unbind only if a context was stored and the service is connected or a bind
                    // is pending. Errors during unbind are logged and ignored.
                    if (manager.context != null && (manager.connectionState == connected
                            || manager.connectionState == NlgServiceManager.ConnectionState.BEGIN_CREATE_CONNECTION)) {
                        try {
                            manager.context.unbindService(manager.serviceConnection);
                        } catch (NoSuchElementException | NullPointerException e) {
                            NlgLogger.warn("e", String.format(Locale.ENGLISH, "unlink death error."));
                        }
                    }
                    // The state is reset and the service reference dropped even when no unbind was
                    // attempted, so the next initNlgService starts a fresh bind.
                    manager.updateConnectionStatus(NlgServiceManager.ConnectionState.NOT_CONNECT);
                    manager.nlgService = null;
                    NlgLogger.info("e", String.format(Locale.ENGLISH, "unbind nlgService success,caller pkg is %s.",
                            manager.getCallerPackage()));
                }
            } finally {
                manager.lock.unlock();
            }
            // Clearing the listener makes later destroy calls no-ops until initNlgService runs
            // again.
            nlgServiceClient.initialized = false;
            nlgServiceClient.listener = null;
        }
    }

    /**
     * Lazy-holder singleton; INSTANCE is created only when getInstance first touches this class.
     */
    public static class SingletonHolder {
        private static final DeviceNlgUtils INSTANCE = new DeviceNlgUtils();

        private SingletonHolder() {}
    }
}
