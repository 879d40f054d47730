/*
 * Holds the recorder's click state, the click state before it, and the recording phase; a new
 * instance starts not clicked and out of recording, with both click states equal.
 */
package app.recording.control;

public final class RecordStatus {
    public ClickState clickState;
    public ClickState lastClickState;
    public RecordingPhase recordingPhase;

    public RecordStatus() {
        ClickState clickState = ClickState.NOT_CLICKED;
        this.clickState = clickState;
        this.recordingPhase = RecordingPhase.OUT_RECORDING;
        this.lastClickState = clickState;
    }

    public enum ClickState {
        NOT_CLICKED,
        CLICKED
    }

    public enum RecordingPhase {
        IN_RECORDING,
        OUT_RECORDING
    }
}
