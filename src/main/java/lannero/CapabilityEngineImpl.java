/*
 * Drives one request to the voice engine service through a ServiceConnector and the
 * EngineConnection callback. Callers set interfaceName, the matching request, extras and listener
 * before the service connects. When the service connects, the binder becomes a CapabilityEngine
 * and interfaceName picks whether checkCapabilityStatus or updateCapability is sent, each with a
 * new callback wrapping listener. When the service disconnects, the engine and status callback are
 * cleared and listener gets error 1006.
 */
package lannero;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import basesdk.SdkLog;

import com.google.gson.Gson;
import com.hihonor.voiceengine.base.request.CheckCapabilityStatusRequest;
import com.hihonor.voiceengine.base.request.UpdateCapabilityResRequest;

import java.util.Optional;

import app.dalvidex.BaseEventCallback;
import app.dalvidex.CapabilityEngine;

public final class CapabilityEngineImpl {
    public final ServiceConnector connector;

    public CapabilityEngine voiceEngine;

    /**
     * Only "checkCapabilityStatus" and "updateCapabilityRes" trigger a call on connect; any other
     * value, including this empty default, reports error 1007 to listener.
     */
    public String interfaceName = "";

    public CheckCapabilityStatusRequest checkRequest;

    public UpdateCapabilityResRequest updateRequest;

    public Bundle extras;

    public CheckStatusCallback statusCallback;

    public UpdateCapabilityCallback updateCallback;

    /**
     * Used to receive callback notifications
     */
    public BaseEventCallback listener;

    public CapabilityEngineImpl(final Context context) {
        this.connector = new ServiceConnector(context);
        // The field initializer has already run, so this log always shows an empty interfaceName.
        SdkLog.info("LanneRoEngineImpl", "create LanneRoEngineImpl interfaceName:" + interfaceName);
    }

    /**
     * connect callback to handle voice engine connect status
     */
    public final EngineConnection serviceConnection = new EngineConnection();

    /**
     * An inner class, so it reads and writes the enclosing engine's request, callback and listener
     * fields directly.
     */
    public final class EngineConnection implements ServiceConnector.ServiceCallback {
        /** Listener of the owning engine, also used by the connector to report bind failures. */
        BaseEventCallback getListener() {
            return listener;
        }

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder iBinder) {
            // The component name is turned into JSON only for the log line, and a null name logs
            // as an empty Optional.
            final Optional<String> nameJson;
            if (name == null) {
                SdkLog.info("GsonUtils", "object is null");
                nameJson = Optional.empty();
            } else {
                nameJson = Optional.of(new Gson().toJson(name));
            }
            SdkLog.info("LanneRoEngineImpl", "voiceengine service connected name:" + nameJson);
            final boolean isDisconnected = connector == null;
            if (isDisconnected) {
                SdkLog.error("LanneRoEngineImpl", "onServiceConnected isDisconnected ");
                return;
            }

            try {
                voiceEngine = CapabilityEngine.CapabilityEngineStub.asInterface(iBinder);
                SdkLog.info("LanneRoEngineImpl", "voiceEngineService init LanneRoEngineImpl ");
                if ("checkCapabilityStatus".equals(interfaceName)) {
                    // CheckStatusCallback rejects a null listener with NullPointerException, which
                    // the catch below only logs, so no request is sent and no error reaches a
                    // listener.
                    statusCallback = new CheckStatusCallback(listener);
                    SdkLog.info("LanneRoEngineImpl", "send checkCapabilityStatus ");
                    if (voiceEngine != null) {
                        voiceEngine.checkCapabilityStatus(checkRequest, extras, statusCallback);
                    } else {
                        SdkLog.info("LanneRoEngineImpl", "voiceEngineService is null ");
                    }
                } else if ("updateCapabilityRes".equals(interfaceName)) {
                    // UpdateCapabilityCallback also throws NullPointerException for a null
                    // listener, and it ends up in the same log-only catch.
                    updateCallback = new UpdateCapabilityCallback(listener);
                    if (voiceEngine != null) {
                        SdkLog.info("LanneRoEngineImpl", "send updateCapabilityRes ");
                        voiceEngine.updateCapability(updateRequest, extras, updateCallback);
                    } else {
                        SdkLog.info("LanneRoEngineImpl", "voiceEngineService is null ");
                    }
                } else {
                    SdkLog.error("LanneRoEngineImpl", "no method ");
                    if (listener != null) {
                        listener.onError(1007, "service method no exist");
                    }
                }
            } catch (final IllegalStateException | NullPointerException e) {
                SdkLog.error("LanneRoEngineImpl", "voiceengine service init error" + e.getMessage());
            } catch (final RemoteException e) {
                SdkLog.error("LanneRoEngineImpl", "voiceengine service init RemoteException" + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            SdkLog.info("LanneRoEngineImpl", "voice service disconnected");
            // Only statusCallback and voiceEngine are cleared here; updateCallback keeps its last
            // value.
            statusCallback = null;
            voiceEngine = null;

            if (listener != null) {
                listener.onError(1006, "service disconnected");
            }
        }
    }

}
