/*
 * Gives each caller a handle onto one process-wide NLU service binding held by the
 * NluServiceManager singleton. connect stores the listener and marks the client connected. Then,
 * under the manager's lock, it either joins a bound or pending binding or clears the client list
 * and starts a new bind. disconnect removes the client under the same lock and unbinds only once
 * no clients remain. The two execute methods run only while this client's flag and the shared
 * status both say connected. They return an empty string on rejected input and pass the payload
 * either as a string or through a shared-memory descriptor.
 */
package nlu;

import android.app.Application;
import android.content.Context;
import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import app.common.CommonUtils;
import app.nlu.INLUService2;

import com.hihonor.aipluginengine.nlu.service.INLUService;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.NoSuchElementException;

import nlu.NluServiceManager.ConnectionStatus;

public final class NluClient {

    /**
     * Set by connect as soon as the context is non-null, before the bind outcome is known, and
     * cleared by disconnect; on its own it does not mean the service is bound, which is why
     * isConnected also checks the shared status.
     */
    public boolean connected = false;

    /**
     * Listener for connection results; connect notifies it directly only when the binding already
     * exists, and disconnect sets it to null.
     */
    public NluConnectionListener callback;

    /**
     * A client that never connected or has already disconnected does nothing here.
     */
    public final void disconnect() {
        if (!this.connected) {
            NluLog.warn("c", "nlu service is already destroyed.");
            return;
        }
        NluServiceManager nluServiceManager = NluServiceManager.INSTANCE;
        Object[] objArr = new Object[2];
        ConnectionStatus connectionStatus = nluServiceManager.connectionStatus;
        ConnectionStatus connectionStatus2 = ConnectionStatus.IS_CONNECTED;
        // The log records whether the shared binding is fully connected, as true or false, rather
        // than the status name.
        objArr[0] = connectionStatus == connectionStatus2;
        objArr[1] = Integer.valueOf(hashCode());
        NluLog.info(NluServiceManager.TAG, String.format(Locale.ENGLISH, "try to disconnect service, and current connectStatus is %s, nluClient is %s.", objArr));
        // The client list and status are changed only while holding the manager's lock, which
        // connect also takes, so connect and disconnect do not interleave these updates.
        nluServiceManager.lock.lock();
        try {
            if (nluServiceManager.connectedClients.contains(this)) {
                nluServiceManager.connectedClients.remove(this);
            }
            // Remaining clients keep the binding alive. Example: with clients A and B attached,
            // A's disconnect leaves B in the list and only logs; B's later disconnect empties the
            // list and starts the teardown.
            if (!nluServiceManager.connectedClients.isEmpty()) {
                NluLog.info(NluServiceManager.TAG, String.format(Locale.ENGLISH, "still have %s client, can not disconnect, connectedClientList are %s.", Integer.valueOf(nluServiceManager.connectedClients.size()), nluServiceManager.describeClients()));
            } else {
                NluLog.info(NluServiceManager.TAG, String.format(Locale.ENGLISH, "no client is using, now begin to disconnect service."));
                // Unbinding happens if a bind completed or is still pending. A failed bind just
                // has its status reset below.
                if (nluServiceManager.context != null && (nluServiceManager.connectionStatus == connectionStatus2 || nluServiceManager.connectionStatus == ConnectionStatus.BEGIN_CREATE_CONNECTION)) {
                    try {
                        nluServiceManager.context.unbindService(nluServiceManager.serviceCallback);
                    } catch (NoSuchElementException | NullPointerException unused) {
                        NluLog.warn(NluServiceManager.TAG, String.format(Locale.ENGLISH, "unlink death error."));
                    }
                }
                // Status and binder are reset even when context is null or the bind had failed, so
                // the next connect takes the fresh-bind path.
                nluServiceManager.updateConnectionStatus(ConnectionStatus.NOT_CONNECT);
                nluServiceManager.serviceBinder = null;
                NluLog.info(NluServiceManager.TAG, String.format(Locale.ENGLISH, "unbind nluService success,caller pkg is %s.", nluServiceManager.getCallerPackageName()));
            }
        } finally {
            nluServiceManager.lock.unlock();
        }
        // The client's own flag and listener are cleared after the lock is released, whether or
        // not this call actually unbound the service.
        this.connected = false;
        this.callback = null;
    }

    /**
     * Sends str2 to the service named str and returns its reply, or an empty string when this
     * client is not connected or str2 is empty. Every request carries an SDK version header and
     * the caller's package name.
     */
    public final String executeNluService(String str, String str2) {
        String executeVoiceNluRequest;
        NluLog.info("c", String.format(Locale.ENGLISH, "executeNluService start, serviceName is %s.", str));
        if (!isConnected()) {
            NluLog.error("c", "client is not init or service is unbind");
            return "";
        } else if (TextUtils.isEmpty(str2)) {
            return "";
        } else {
            HashMap hashMap = new HashMap();
            hashMap.put("nlu-sdk-version", "1.2.3");
            NluServiceManager nluServiceManager = NluServiceManager.INSTANCE;
            String callerPackageName = nluServiceManager.getCallerPackageName();
            // The shared binder is cast to the interface that matches the engine type:
            // INLUService2 for the voice engine, INLUService for anything else.
            if (ServiceType.VOICE_ENGINE.equals(nluServiceManager.engineType)) {
                executeVoiceNluRequest = NluServiceManager.executeVoiceNluRequest((INLUService2) nluServiceManager.serviceBinder, str, str2, callerPackageName, hashMap);
            } else {
                executeVoiceNluRequest = NluServiceManager.executeNluServiceRequest((INLUService) nluServiceManager.serviceBinder, str, str2, callerPackageName, hashMap);
            }
            NluLog.info("c", String.format(Locale.ENGLISH, "executeNluService end, serviceName is %s.", str));
            return executeVoiceNluRequest;
        }
    }

    /**
     * True only when connect succeeded past its null check, disconnect has not run since, and the
     * shared status is IS_CONNECTED; a pending bind counts as not connected.
     */
    public final boolean isConnected() {
        return this.connected && NluServiceManager.INSTANCE.connectionStatus == ConnectionStatus.IS_CONNECTED;
    }

    /**
     * Joins or starts the shared binding and returns true when the client was attached to a bound
     * or pending binding or a new bind was triggered. It returns false for a null context or when
     * the bind could not be started. The listener may be null.
     */
    public final boolean connect(Context context, NluConnectionListener nluConnectionListener) {
        if (context == null) {
            NluLog.error("c", "context and serviceConnectCallback should not be null.");
            return false;
        }
        this.callback = nluConnectionListener;
        this.connected = true;
        NluServiceManager nluServiceManager = NluServiceManager.INSTANCE;
        Object[] objArr = new Object[2];
        ConnectionStatus connectionStatus = nluServiceManager.connectionStatus;
        objArr[0] = connectionStatus.getMessage();
        objArr[1] = Integer.valueOf(hashCode());
        NluLog.info(NluServiceManager.TAG, String.format(Locale.ENGLISH, "try to connect service, and current connectStatus is %s, nluClient is %s.", objArr));
        nluServiceManager.methodName = "common";
        nluServiceManager.lock.lock();
        try {
            ConnectionStatus connectionStatus2 = nluServiceManager.connectionStatus;
            ConnectionStatus connectionStatus3 = ConnectionStatus.IS_CONNECTED;
            // Already bound: the client is added and its listener is told at once with the
            // IS_CONNECTED code and message.
            if (connectionStatus2 == connectionStatus3) {
                NluLog.info(NluServiceManager.TAG, "current process is already connected to server, only need add client instance.");
                nluServiceManager.addClient(this);
                NluConnectionListener nluConnectionListener2 = this.callback;
                if (nluConnectionListener2 != null) {
                    nluConnectionListener2.onServiceConnect(connectionStatus3.getCode(), connectionStatus3.getMessage());
                    return true;
                }
                return true;
            }
            ConnectionStatus connectionStatus4 = nluServiceManager.connectionStatus;
            ConnectionStatus connectionStatus5 = ConnectionStatus.BEGIN_CREATE_CONNECTION;
            // Bind in progress: the client is only added, and its listener is not called here.
            if (connectionStatus4 == connectionStatus5) {
                NluLog.info(NluServiceManager.TAG, "current process is connecting to server, only need add client instance.");
                nluServiceManager.addClient(this);
                return true;
            }
            // The manager keeps an application context, unwrapped from any other context type;
            // disconnect later unbinds through this same context.
            if (context instanceof Application) {
                NluLog.info(NluServiceManager.TAG, "input context is application context.");
                nluServiceManager.context = context;
            } else {
                NluLog.info(NluServiceManager.TAG, "input context is not application context, now using it's application context.");
                nluServiceManager.context = context.getApplicationContext();
            }
            // A fresh bind starts from an empty client list, and the status moves to
            // BEGIN_CREATE_CONNECTION before the bind is triggered, so later connect calls take
            // the pending branch instead of binding again.
            nluServiceManager.connectedClients.clear();
            nluServiceManager.updateConnectionStatus(connectionStatus5);
            nluServiceManager.addClient(this);
            if (nluServiceManager.startBindNluService()) {
                NluLog.info(NluServiceManager.TAG, "success to trigger bind service.");
                return true;
            }
            NluLog.error(NluServiceManager.TAG, "failed to trigger bind service.");
            // On failure the status returns to NOT_CONNECT and the manager's notification runs;
            // this client stays in the list and keeps its connected flag set.
            nluServiceManager.updateConnectionStatus(ConnectionStatus.NOT_CONNECT);
            nluServiceManager.notifyConnectionStatus();
            return false;
        } finally {
            nluServiceManager.lock.unlock();
        }
    }

    /**
     * Writes str into a shared-memory file, hands the service a descriptor to it through the
     * voice-engine interface, and reads the first line of the descriptor the service returns as
     * the result. Returns an empty string when not connected, when str is empty, when the service
     * returns no descriptor, or when the line read is empty. An exception is logged, and the value
     * read so far, empty unless reading finished, is returned.
     */
    public final String executeNluServiceByPfd(String str) {
        String str2 = "";
        NluLog.info("c", String.format(Locale.ENGLISH, "executeNluServiceByPfd start, serviceName is %s.", "PARTICIPLE_CONTACT"));
        if (!isConnected()) {
            NluLog.error("c", "client is not init or service is unbind");
            return "";
        } else if (TextUtils.isEmpty(str)) {
            NluLog.error("c", "executeNluServiceByPfd, jsonText is empty");
            return "";
        } else {
            HashMap hashMap = new HashMap();
            hashMap.put("nlu-sdk-version", "1.2.3");
            NluServiceManager nluServiceManager = NluServiceManager.INSTANCE;
            String callerPackageName = nluServiceManager.getCallerPackageName();
            ParcelFileDescriptor parcelFileDescriptor = null;
            MemoryFile memoryFile = null;
            ParcelFileDescriptor parcelFileDescriptor2 = null;
            try {
                // getBytes uses the platform default charset, and the memory file is sized to
                // exactly that byte count, for example 12 bytes for a 12-character ASCII string.
                byte[] bytes = str.getBytes();
                memoryFile = new MemoryFile(callerPackageName, bytes.length);
                memoryFile.writeBytes(bytes, 0, 0, bytes.length);
                // The request is handed to the service as a descriptor of the shared memory file.
                parcelFileDescriptor2 = ParcelFileDescriptor.dup((FileDescriptor) MemoryFile.class.getDeclaredMethod("getFileDescriptor").invoke(memoryFile));
                // The descriptor passed here comes from dup, so it is closed separately from the
                // memory file; the service answers with its own descriptor, which this method
                // closes too.
                parcelFileDescriptor = NluServiceManager.executeVoiceNluByPfd((INLUService2) nluServiceManager.serviceBinder, parcelFileDescriptor2, callerPackageName, hashMap);
                if (parcelFileDescriptor == null) {
                    NluLog.error("c", "executeNluServiceByPfd, resultPfd is empty");
                    return "";
                }
                // Only the first line is read, so a reply spanning several lines is cut to its
                // first line.
                try (BufferedReader bufferedReader = new BufferedReader(new FileReader(parcelFileDescriptor.getFileDescriptor()))) {
                    str2 = bufferedReader.readLine();
                    NluLog.debug("c", "executeNluServiceByPfd result is: " + str2);
                    if (CommonUtils.isNullOrEmpty(str2)) {
                        NluLog.error("c", "executeNluServiceByPfd, result is empty");
                        return "";
                    }
                    NluLog.info("c", "executeNluServiceByPfd result length is: " + str2.length());
                }
            } catch (Exception e) {
                NluLog.error("c", "executeNluServiceByPfd error:" + e.getMessage());
            } finally {
                // The result descriptor, request descriptor and memory file are closed in reverse
                // order of creation on every path, including the early returns inside the try.
                try {
                    if (parcelFileDescriptor != null) {
                        parcelFileDescriptor.close();
                    }
                    if (parcelFileDescriptor2 != null) {
                        parcelFileDescriptor2.close();
                    }
                    if (memoryFile != null) {
                        memoryFile.close();
                    }
                } catch (IOException e2) {
                    NluLog.error("c", "executeNluServiceByPfd close error:" + e2.getMessage());
                }
            }
            NluLog.info("c", String.format(Locale.ENGLISH, "executeNluServiceByPfd end, serviceName is %s.", "PARTICIPLE_CONTACT"));
            return str2;
        }
    }
}
