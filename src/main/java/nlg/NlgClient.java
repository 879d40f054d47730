/*
 * Sends NLG requests to the service held by NlgServiceManager.instance and returns the service's
 * string result, or an empty string on any refusal or failure. executeNlgService sends a text
 * path. createKnowledgeBase copies content into shared memory and passes a duplicated file
 * descriptor to executeWithDescriptor. Both execute methods need initialized to be true and the
 * manager to be IS_CONNECTED, and each sends the caller package taken from the manager.
 */
package nlg;

import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;

import app.common.CommonUtils;
import knowledge.KnowledgeData;
import logging.NlgLogger;
import nlg.NlgServiceManager.ConnectionState;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

/**
 * Client of the NLG service.
 *
 */
public final class NlgClient {
    /**
     * Must be set to true by the owner before use; while it is false no request reaches the
     * service and the execute methods return empty strings.
     */
    public boolean initialized;

    /**
     * Told the connection state (code and message) each time NlgServiceManager notifies its
     * clients; null means the client is skipped.
     */
    public ServiceConnectCallback listener;

    /**
     * Constructor to create an instance of NlgClient.
     */
    public NlgClient() {
    }

    /**
     * Executing NLG via Actions.
     *
     * @param action action
     * @param path path
     * @return executing result
     */
    public String executeNlgService(String action, String path) {
        NlgLogger.debug("d", String.format(Locale.ENGLISH,
                "executeNlgService start, serviceName is %s.", action));
        // Readiness is checked before the path, so an unready client logs its error even when the
        // path is empty.
        if (!initialized || NlgServiceManager.instance.connectionState
                != ConnectionState.IS_CONNECTED) {
            NlgLogger.error("d", "client is not init or service is unbind");
            return "";
        }

        // TextUtils.isEmpty also treats a null path as empty, so null is rejected here without a
        // remote call.
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        HashMap parameters = new HashMap();
        parameters.put("nlg-sdk-version", "1.0.2");

        try {
            NlgServiceManager e = NlgServiceManager.instance;
            String caller = e.getCallerPackage();
            // No listener is passed, so the result comes only from the synchronous return value; a
            // RemoteException from the binder call is logged and turned into an empty string.
            String result = e.nlgService.executeText(action, path, caller, parameters, null);
            NlgLogger.debug("d", String.format(Locale.ENGLISH,
                    "executeNlgService end, serviceName is %s.", action));
            return result;
        } catch (RemoteException e) {
            NlgLogger.error("d", "executeNlgService error: " + e);
            return "";
        }
    }

    /**
     * Create a knowledge base.
     *
     * @param action action
     * @param content content
     * @return knowledge base info
     */
    public String createKnowledgeBase(String action, String content,
        KnowledgeData callback) {
        NlgLogger.debug("d", "create knowledge base");
        // Content rejected by CommonUtils.isNullOrEmpty returns before any shared memory is
        // allocated.
        if (CommonUtils.isNullOrEmpty(content)) {
            return "";
        }
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("nlg-sdk-version", "1.0.2");
        MemoryFile memoryFile = null;
        ParcelFileDescriptor dup = null;
        try {
            // getBytes uses the platform default charset, and the MemoryFile is sized to exactly
            // this byte count and named after the caller package.
            byte[] data = content.getBytes();
            NlgServiceManager serviceManager = NlgServiceManager.instance;
            String callerPackageName = serviceManager.getCallerPackage();
            memoryFile = new MemoryFile(callerPackageName, data.length);
            memoryFile.writeBytes(data, 0, 0, data.length);
            // The descriptor is looked up by reflection, so a platform without this method ends in
            // the catch and yields an empty string.
            Method method = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
            dup = ParcelFileDescriptor.dup((FileDescriptor) method
                .invoke(memoryFile));
            // Returning here still runs the finally block, so both descriptors are closed once the
            // synchronous call has returned.
            return executeWithDescriptor(action, parameters, dup, callback);
        } catch (IOException | NoSuchMethodException | InvocationTargetException
            | IllegalAccessException e) {
            NlgLogger.error("d", "create knowledge base error:" + e.getMessage());
        } finally {
            // Both resources are released on success and on failure; the duplicate is closed
            // before the memory file it points into.
            if (dup != null) {
                try {
                    dup.close();
                } catch (IOException ignored) {
                    // Nothing more to release.
                }
            }
            if (memoryFile != null) {
                memoryFile.close();
            }
        }
        return "";
    }

    /**
     * Uses the same readiness check as executeNlgService. A listener wrapping callback is created
     * only when callback is non-null, and is sent with the descriptor.
     */
    public String executeWithDescriptor(String action,
        HashMap parameterMap, ParcelFileDescriptor fd, KnowledgeData callback) {
        NlgLogger.debug("d", String.format(Locale.ENGLISH,
                "executeNlgService start, serviceName is %s.", action));
        if (!initialized || NlgServiceManager.instance.connectionState
                != ConnectionState.IS_CONNECTED) {
            NlgLogger.error("d", "client is not init or service is unbind");
            return "";
        }
        try {
            NlgResultListener listener = null;
            if(callback!=null){
                listener = new NlgResultListener(callback);
            }
            NlgServiceManager manager = NlgServiceManager.instance;
            String caller = manager.getCallerPackage();
            String result = manager.nlgService.executeWithFile(action, fd, caller,
                parameterMap, listener);
            NlgLogger.debug("d", String.format(Locale.ENGLISH,
                "executeNlgService end, serviceName is %s.", action));
            return result;
        } catch (RemoteException e) {
            NlgLogger.error("d", "executeNlgService error: " + e);
            return "";
        }
    }

    /**
     * Receives the NLG service's connection state: code and message of a ConnectionState.
     */
    public interface ServiceConnectCallback {
        /**
         * For example, a successful bind reports 0 with IS_CONNECTED, and a disconnect reports 1
         * with NOT_CONNECT.
         */
        void onResult(int code, String message);
    }
}
