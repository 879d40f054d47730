package voice.add;

import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.SdkLogUtil;

/**
 * Safe front of the voice-add service: logs and swallows every RemoteException, so callers never
 * see remote failures. A null service makes each call throw NullPointerException.
 */
public final class VoiceAddWrapper {
    public static final String TAG = VoiceAddWrapper.class.getSimpleName();

    public final VoiceAddService service;

    public VoiceAddWrapper(VoiceAddService service) {
        this.service = service;
    }

    public void startDetector(String detectorName, float[] audio, DetectorListenerAdapter listener) {
        try {
            service.startDetector(detectorName, audio, listener);
        } catch (RemoteException e) {
            SdkLogUtil.logVoiceAddError(TAG, "VOICE_ADD_SDK start detector exception:" + e.getMessage());
        }
    }

    /**
     * Detection driven by a Bundle of parameters; sent as the service's startWithParams.
     */
    public void getAddResult(Bundle bundle, DetectorListenerAdapter listener) {
        try {
            service.startWithParams(bundle, listener);
        } catch (RemoteException e) {
            SdkLogUtil.logVoiceAddError(TAG, "VOICE_ADD_SDK get add result exception:" + e.getMessage());
        }
    }

    public void stopDetector(String detectorName) {
        try {
            service.stopDetector(detectorName);
        } catch (RemoteException e) {
            SdkLogUtil.logVoiceAddError(TAG, "VOICE_ADD_SDK stop detector exception:" + e.getMessage());
        }
    }

    public void destroyEngine() {
        try {
            service.destroyEngine();
        } catch (RemoteException e) {
            SdkLogUtil.logVoiceAddError(TAG, "VOICE_ADD_SDK destroy engine exception:" + e.getMessage());
        }
    }
}
