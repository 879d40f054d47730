/*
 * Client entry point for the voice-add engine. It owns an AiEngineConnector and a connection
 * callback; once the plugin sub-binder arrives, the callback builds the VoiceAddService proxy and
 * wrapper and calls initEngine with params and the init listener. Connector errors become
 * InitCallback error 1001, and disconnects become error 1006. startDetector does anything only
 * after a connection has created the wrapper. destroy shuts the remote engine down, unbinds and
 * clears the references.
 */
package voice.add;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import android.support.v4.media.SdkLogUtil;

import listener.DetectorCallback;
import listener.InitCallback;

import java.util.Map;
import java.util.Objects;

public final class VoiceAddEngine {
    public static final int DEFAULT_CODE = 0;

    public AiEngineConnector connector;

    /**
     * The connector invokes this callback only if it is set as the connector's callback before
     * binding.
     */
    public AiEngineConnector.AiConnectionCallback connectionCallback;

    /**
     * Sent to the remote engine on every connection; a null map is sent as size -1.
     */
    public Map<String, String> params;

    public DetectorCallback detectorListener;

    public ResultListenerAdapter resultStub;

    public VoiceAddService voiceAddService;

    public InitCallback initListener;

    public VoiceAddWrapper voiceAddWrapper;

    public VoiceAddEngine(Context context) {
        Objects.requireNonNull(context);
        this.connector = new AiEngineConnector(context);
        this.connectionCallback = new AiEngineConnector.AiConnectionCallback() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                SdkLogUtil.logVoiceAddInfo("g", "VOICE_ADD_SDK personal add engine service connected");
                try {
                    voiceAddService = VoiceAddService.VoiceAddServiceStub.asInterface(iBinder);
                    // ResultListenerAdapter rejects a null initListener with NullPointerException,
                    // which the catch below only logs, so initListener must be set before the
                    // connection arrives.
                    VoiceAddEngine.this.resultStub = new ResultListenerAdapter(initListener);
                    VoiceAddEngine.this.voiceAddWrapper = new VoiceAddWrapper(voiceAddService);
                    voiceAddService.initEngine(params, resultStub);
                } catch (IllegalStateException | NullPointerException e) {
                    SdkLogUtil.logVoiceAddError("g", "VOICE_ADD_SDK personal add service init error");
                } catch (RemoteException remoteException) {
                    SdkLogUtil.logVoiceAddError("g",
                            "VOICE_ADD_SDK personal add service init RemoteException: " +
                                    remoteException.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                // 初始化异常
                SdkLogUtil.logVoiceAddWarn("g", "VOICE_ADD_SDK service error, code:1001");
                // Every connector failure uses code 1001; only the message text tells them apart.
                InitCallback callback = initListener;
                if (null != callback) {
                    callback.onError(1001, message);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                SdkLogUtil.logVoiceAddInfo("g", "VOICE_ADD_SDK personal add service disconnected");
                // With these cleared, startDetector takes its early return until a new connection
                // arrives.
                resultStub = null;
                voiceAddService = null;
                voiceAddWrapper = null;
                InitCallback callback = initListener;
                if (callback != null) {
                    callback.onError(1006,
                            "personal add service disconnected");
                }
            }
        };
    }

    public void destroy() {
        SdkLogUtil.logVoiceAddInfo("g", "VOICE_ADD_SDK destroy engine");
        // destroyEngine is sent only if a connection created a wrapper. The connector is unbound
        // and nulled either way, so a second destroy makes no remote call.
        VoiceAddWrapper wrapper = voiceAddWrapper;
        if (wrapper != null) {
            wrapper.destroyEngine();
            voiceAddWrapper = null;
        }
        if (connector != null) {
            connector.unbind();
            connector = null;
        }
        connectionCallback = null;
        initListener = null;
        resultStub = null;
    }

    public void startDetector(String detectorName, float[] audio, DetectorCallback listener) {
        SdkLogUtil.logVoiceAddInfo("g", "VOICE_ADD_SDK start detector");
        // A null name or audio array throws before the connection check. A null listener is
        // allowed; the adapter then drops the events.
        if (detectorName == null || audio == null) {
            throw new NullPointerException("detector param is null");
        }
        VoiceAddWrapper wrapper = voiceAddWrapper;
        if (wrapper == null) {
            SdkLogUtil.logVoiceAddError("g", "VOICE_ADD_SDK voiceAddWrapper is null, return");
            return;
        }
        this.detectorListener = listener;
        // A new binder adapter is created for each call and handed to the remote detector.
        DetectorListenerAdapter adapter = new DetectorListenerAdapter(detectorListener);
        wrapper.startDetector(detectorName, audio, adapter);
    }
}
