/*
 * Adapts the voice-control callbacks of VoiceControlListenerStub to a VoiceListener. Each notify
 * or on method reads the listener once through getVoiceListener, skips the event when it is null,
 * and otherwise calls the matching listener method with the arguments unchanged. The only state
 * besides the listener is the inited flag, which onInited sets.
 */
package voice.bridge;

import com.hihonor.aipluginengine.voiceservice.common.RecognizeReportEvent;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;

import java.util.ArrayList;
import java.util.Objects;

import listener.VoiceListener;
import voicecontrol.VoiceControlListenerStub;

/**
 * VoiceListenerAdapter
 *
 */
public final class VoiceListenerAdapter extends VoiceControlListenerStub {
    /**
     * Public and non-final, so callers may swap it or set it to null; while it is null, every
     * event is dropped silently.
     */
    public VoiceListener listener;

    /**
     * Becomes true only in onInited and is never reset in this class.
     */
    public boolean inited = false;

    /**
     * VoiceListenerAdapter
     *
     * @param listener voice listener
     */
    public VoiceListenerAdapter(VoiceListener listener) {
        // Rejecting null here means every event is delivered until the field is reassigned.
        this.listener = Objects.requireNonNull(listener);
    }

    @Override
    public void notifyStartRecord() {
        // Each forwarding method copies the field into a local first, so a reassignment between
        // the null check and the call cannot cause a null dereference.
        VoiceListener listener2 = getVoiceListener();
        if (listener2 != null) {
            listener2.startRecord();
        }
    }

    @Override
    public void notifyStopRecord() {
        VoiceListener listener2 = getVoiceListener();
        if (listener2 != null) {
            listener2.stopRecord();
        }
    }

    @Override
    public void notifyRmsChanged(int damping) {
        VoiceListener listener2 = getVoiceListener();
        if (listener2 != null) {
            // The damping value is passed on as received, with no scaling or range check.
            listener2.onRmsChanged(damping);
        }
    }

    @Override
    public void notifyBusinessAbort() {
        VoiceListener listener2 = getVoiceListener();
        if (listener2 != null) {
            listener2.onBusinessAbort();
        }
    }

    @Override
    public void notifyDmInited() {
        VoiceListener listener2 = getVoiceListener();
        if (listener2 != null) {
            listener2.onDmInited();
        }
    }

    @Override
    public void onSpeechEnd() {
        VoiceListener listener2 = getVoiceListener();
        if (listener2 != null) {
            listener2.onSpeechEnd();
        }
    }

    @Override
    public void onSpeechStart() {
        VoiceListener listener2 = getVoiceListener();
        if (listener2 != null) {
            listener2.onSpeechStart();
        }
    }

    @Override
    public void notifyServiceConnected() {
        VoiceListener listener2 = getVoiceListener();
        if (listener2 != null) {
            listener2.onServiceConnected();
        }
    }

    @Override
    public void notifyNluResult(String nluResult) {
        VoiceListener listener2 = getVoiceListener();
        if (listener2 != null) {
            listener2.onNluResult(nluResult);
        }
    }

    @Override
    public void notifyPartialResult(VoiceKitMessage voiceKitMessage) {
        VoiceListener listener2 = getVoiceListener();
        if (listener2 != null) {
            listener2.onPartialResult(voiceKitMessage);
        }
    }

    @Override
    public void notifyResult(VoiceKitMessage voiceKitMessage) {
        VoiceListener listener2 = getVoiceListener();
        if (listener2 != null) {
            listener2.onResult(voiceKitMessage);
        }
    }

    @Override
    public void notifyUiResult(VoiceKitMessage voiceKitMessage) {
        VoiceListener listener2 = getVoiceListener();
        if (listener2 != null) {
            listener2.onUiResult(voiceKitMessage);
        }
    }

    /**
     * The same list instance is handed on without a copy, so the listener sees any later changes
     * the caller makes to it.
     */
    @Override
    public void notifyReportUpload(ArrayList<RecognizeReportEvent> realReportUploadResult) {
        VoiceListener listener2 = getVoiceListener();
        if (listener2 != null) {
            listener2.onReportUpload(realReportUploadResult);
        }
    }

    @Override
    public void onError(int code, String errorInfo) {
        VoiceListener listener2 = getVoiceListener();
        if (listener2 != null) {
            // Both the code and the error text go to the listener untouched, and no recovery or
            // logging happens here.
            listener2.onError(code, errorInfo);
        }
    }

    @Override
    public void onInited() {
        // The flag is set before forwarding, so it records initialisation even when no listener is
        // attached.
        inited = true;
        VoiceListener listener2 = getVoiceListener();
        if (listener2 != null) {
            listener2.onInited();
        }
    }

    /**
     * This is the single read point for the listener field, and every forwarding method uses it.
     */
    private VoiceListener getVoiceListener() {
        return listener;
    }
}
