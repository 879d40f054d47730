package com.hihonor.intelligent.kit.utils;

import android.app.Application;
import android.content.Context;

import com.hihonor.intelligent.kit.ability.nlg.entity.result.BaseResult;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.listener.EventListener;
import com.hihonor.intelligent.util.LogUtil;

import app.common.CommonUtils;

import java.util.Locale;
import java.util.NoSuchElementException;

import knowledge.KnowledgeData;

import log.NlgLogger;

import nlg.NlgClient;
import nlg.NlgServiceManager;

/**
 * Wraps one NlgClient. Connection state is shared by every client through
 * NlgServiceManager.INSTANCE.
 */
public class DeviceNlgUtils {
    private static final String TAG = "DeviceNlgUtils";

    private NlgClient nlgServiceClient;

    /**
     * Public, so an instance built here has its own client, separate from the one behind
     * getInstance.
     */
    public DeviceNlgUtils() {
        nlgServiceClient = new NlgClient();
    }

    public static DeviceNlgUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A null listener returns without any effect. A null context is only logged, and the listener
     * is never called.
     */
    public void initNlgService(
            Context context,
            EventListener<BaseResult> eventListener
    ) {
        LogUtil.info(TAG, "init nlg service");
        if (eventListener == null) {
            LogUtil.warning(TAG, "listener is null, return");
            return;
        }
        NlgClient nlgServiceClient = this.nlgServiceClient;
        if (context != null) {
            // The callback is set before taking the lock so the already-connected branch can
            // report success at once.
            nlgServiceClient.serviceConnectCallback = (code, msg) -> onInitResult(eventListener, code, msg);
            nlgServiceClient.isServiceInit = true;
            NlgServiceManager manager = NlgServiceManager.INSTANCE;
            NlgLogger.info("e",
                    String.format(Locale.ENGLISH,
                    "try to connect service, and current connectStatus is %s, nlgClient is %s.",
                    manager.connectStatus.getDesc(), Integer.valueOf(nlgServiceClient.hashCode())));
            // The lock keeps the status check and the client list changes atomic, so concurrent
            // inits cannot bind twice.
            manager.lock.lock();
            try {
                NlgServiceManager.ConnectStatus connected = NlgServiceManager.ConnectStatus.IS_CONNECTED;
                if (manager.connectStatus == connected) {
                    NlgLogger.info("e", "current process is already connected to server, only need add client instance.");
                    manager.addClient(nlgServiceClient);
                    if (nlgServiceClient.serviceConnectCallback != null) {
                        nlgServiceClient.serviceConnectCallback.onResult(connected.getCode(), connected.getDesc());
                    }
                } else {
                    NlgServiceManager.ConnectStatus connecting = NlgServiceManager.ConnectStatus.BEGIN_CREATE_CONNECTION;
                    // While a bind is pending the client is only registered; no callback is
                    // invoked here.
                    if (manager.connectStatus == connecting) {
                        NlgLogger.info("e", "current process is connecting to server, only need add client instance.");
                        manager.addClient(nlgServiceClient);
                    } else {
                        // Only an application context is kept in the shared manager, so the
                        // binding is not held by a shorter-lived component.
                        if (context instanceof Application) {
                            NlgLogger.info("e", "input context is application context.");
                            manager.context = context;
                        } else {
                            NlgLogger.info("e",
                                    "input context is not application context, now using it's application context.");
                            manager.context = context.getApplicationContext();
                        }
                        // Stale clients are dropped first. The status is set to connecting before
                        // binding, so callers racing in take the register-only branch.
                        manager.clientList.clear();
                        manager.setConnectStatus(connecting);
                        manager.addClient(nlgServiceClient);
                        if (manager.bindService()) {
                            NlgLogger.info("e", "success to trigger bind service.");
                        } else {
                            // Reset to NOT_CONNECT so a later init attempts a fresh bind.
                            NlgLogger.error("e", "failed to trigger bind service.");
                            manager.setConnectStatus(NlgServiceManager.ConnectStatus.NOT_CONNECT);
                            manager.handleBindFailure();
                        }
                    }
                }
            } finally {
                manager.lock.unlock();
            }
        } else {
            NlgLogger.error("d", "context and serviceConnectCallback should not be null.");
        }
    }

    /**
     * Code 0 is success: the RAG ability is initialised before the listener hears of it. Any other
     * code goes to onError unchanged.
     */
    private void onInitResult(EventListener eventListener, int code, String msg) {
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
        // Empty input returns "" without calling the service.
        if (CommonUtils.isEmpty(input)) {
            NlgLogger.warn("d", "params error, return");
            result = "";
        } else {
            result = nlgServiceClient.executeNlgService("RAG_CHAT", input);
        }
        return result;
    }

    /**
     * A null callback marks this client as destroyed, so repeated calls only log.
     */
    public void destroy() {
        LogUtil.info(TAG, "destroy nlg service");
        NlgClient nlgServiceClient = this.nlgServiceClient;
        if (nlgServiceClient.serviceConnectCallback == null) {
            NlgLogger.warn("d", "nlg service is already destroyed.");
        } else {
            NlgServiceManager manager = NlgServiceManager.INSTANCE;
            Locale locale = Locale.ENGLISH;
            NlgServiceManager.ConnectStatus connected = NlgServiceManager.ConnectStatus.IS_CONNECTED;
            Object[] args = new Object[2];
            // The first log argument is a boolean (connected or not), not the status description.
            args[0] = manager.connectStatus == connected;
            args[1] = nlgServiceClient.hashCode();
            NlgLogger.info("e",
                    String.format(locale,
                    "try to disconnect service, and current connectStatus is %s, nlgClient is %s.", args));
            manager.lock.lock();
            try {
                if (manager.clientList.contains(nlgServiceClient)) {
                    manager.clientList.remove(nlgServiceClient);
                }
                // The service is unbound only when the last client leaves; other clients keep the
                // connection.
                if (!manager.clientList.isEmpty()) {
                    NlgLogger.info("e",
                            String.format(locale,
                            "still have %s client, can not disconnect, connectedClientList are %s.",
                            Integer.valueOf(manager.clientList.size()), manager.getClientListInfo()));
                } else {
                    NlgLogger.info("e", String.format(locale, "no client is using, now begin to disconnect service."));
                    // Unbind only if a context was stored and the service is connected. Errors
                    // during unbind are logged and ignored.
                    if (manager.context != null && manager.connectStatus == connected) {
                        try {
                            manager.context.unbindService(manager.serviceConnection);
                        } catch (NoSuchElementException | NullPointerException e) {
                            NlgLogger.warn("e", String.format(Locale.ENGLISH, "unlink death error."));
                        }
                    }
                    manager.setConnectStatus(NlgServiceManager.ConnectStatus.NOT_CONNECT);
                    manager.nlgService = null;
                    NlgLogger.info("e", String.format(Locale.ENGLISH, "unbind nlgService success,caller pkg is %s.",
                            manager.getCallerPackageName()));
                }
            } finally {
                manager.lock.unlock();
            }
            // The flags are cleared after the lock is released so the same client can be
            // initialised again.
            nlgServiceClient.isServiceInit = false;
            nlgServiceClient.serviceConnectCallback = null;
        }
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call.
     */
    public static class SingletonHolder {
        private static final DeviceNlgUtils INSTANCE = new DeviceNlgUtils();

        private SingletonHolder() {}
    }
}
