/*
 * Counts down a 600-second recording limit on each chronometer tick, timed by the wall clock from
 * the first tick, and stores the seconds left in the shared manager. At 15 seconds left it reads
 * out an accessibility announcement. On reaching zero it sends the duration report once and sets
 * the controller to not clicked and out of recording. It then removes any showing annotation
 * views, pauses and animates the record bar, and tells listeners the video stopped.
 */
package app.recording.control;

import android.widget.Chronometer;

import com.hihonor.collect.R;

import app.collect.Dependency;
import app.collect.CollectUtils;
import listener.RecordListener;
import video.annotation.AnnotationSelectionManager;
import videonote.util.VideoNoteUtils;

import java.util.Objects;

public final class RecordTickListener implements Chronometer.OnChronometerTickListener {
    public final LanleLiaManager recorder;

    public RecordTickListener(LanleLiaManager recorder) {
        this.recorder = recorder;
    }


    @Override
    public final void onChronometerTick(Chronometer chronometer) {
        long val = System.currentTimeMillis();
        // -1 means no start time yet, so the first tick stores the current time in milliseconds
        // and later ticks measure from it.
        if (recorder.lastSavedSeconds == -1) {
            recorder.lastSavedSeconds = val;
        }
        // Seconds left of the 600 second limit
        recorder.recordingSeconds = 600 - (val - recorder.lastSavedSeconds) / 1000;

        // Integer division drops the fraction: 330,400 ms elapsed gives 600 - 330 = 270. The check
        // wants exactly 15, so the message is spoken only on a tick that computes 15.
        if (recorder.recordingSeconds == 15) {
            String announcement = String.format(this.recorder.context.getResources().getString(R.string.float_tools_recording_time3), 15);
            CollectUtils.announceForAccessibility(recorder.context, announcement);
        }
        // Past the limit the difference turns negative, so it is held at 0; the display and the
        // checks below then see zero.
        if (recorder.recordingSeconds <= 0) {
            recorder.recordingSeconds = 0;
        }
        recorder.updateRecordingTime();

        // Every tick after the limit passes through here again, repeating the state changes and
        // listener calls.
        if (recorder.recordingSeconds == 0) {
            if (recorder.recordingTimeText != null) {
                // Clearing hasRecorded makes the full 600-second report go out only once, even
                // though later ticks reach this branch again.
                if (recorder.reportStats != null && recorder.reportStats.hasRecorded) {
                    VideoNoteUtils.reportVideoDuration(recorder.context, 0, 600L,
                            recorder.reportStats.penCount, recorder.reportStats.screenshotCount,
                            recorder.reportStats.stampCount, recorder.reportStats.ocrCount);
                    recorder.reportStats.screenshotCount = 0;
                    recorder.reportStats.ocrCount = 0;
                    recorder.reportStats.stampCount = 0;
                    recorder.reportStats.penCount = 0;
                    recorder.reportStats.hasRecorded = false;
                }
            }
            if (recorder.controller != null) {
                recorder.controller.setClickState(RecordStatus.ClickState.NOT_CLICKED);
                if (recorder.controller.recordState != null) {
                    recorder.controller.recordState.recordingPhase = RecordStatus.RecordingPhase.OUT_RECORDING;
                }
            }

            // Here annotation views are removed with true, while the exit action passes false.
            if (Objects.nonNull(Dependency.getProvider(AnnotationSelectionManager.class))
                    && Objects.requireNonNull(Dependency.getProvider(AnnotationSelectionManager.class)).menuShowing) {
                Objects.requireNonNull(Dependency.getProvider(AnnotationSelectionManager.class)).removeAllAnnotationViews(true);
            }
            recorder.updateTimeStampViews();
            if (recorder.controller != null) {
                if (recorder.controller.animationController != null) {
                    recorder.controller.animationController.paused = true;
                }
                // The phase is already out of recording, so the stop's own state change finds
                // nothing to do: the bar shrinks and its timer resets here, as on a tap on stop.
                recorder.controller.animateRecordState();
            }
            if (recorder.listeners != null) {
                for (RecordListener listener : recorder.listeners) {
                    listener.onClickedStopVideo();
                }
            }
        }
    }
}
