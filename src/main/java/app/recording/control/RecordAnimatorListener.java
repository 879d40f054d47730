/*
 * Runs the closing steps of a recorder animation. On start it sets ViewAnimatorHelper.animEnabled.
 * On end it closes the manager's controller, tells listeners the video note was quit, and clears
 * the flag again.
 */
package app.recording.control;

import android.animation.Animator;

import app.lanlelia.anim.ViewAnimatorHelper;
import app.collect.NotePadWindowUtils;
import listener.RecordListener;

public final class RecordAnimatorListener implements Animator.AnimatorListener {
    public final LanleLiaManager recorder;

    public RecordAnimatorListener(LanleLiaManager recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        ViewAnimatorHelper.animEnabled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // The controller is closed and marked out of recording before listeners hear
        // onClickedQuitVideoNote. The flag is cleared last.
        if (recorder.controller != null) {
            recorder.controller.onClose();
            if (recorder.controller.recordState != null) {
                recorder.controller.recordState.recordingPhase = RecordStatus.RecordingPhase.OUT_RECORDING;
            }
            // This is cleared only when a controller exists; with none, the window flag keeps its
            // value.
            NotePadWindowUtils.active = false;
        }
        if (recorder.listeners != null) {
            for (RecordListener listener : recorder.listeners) {
                listener.onClickedQuitVideoNote();
            }
        }
        ViewAnimatorHelper.animEnabled = false;
    }

    /**
     * Left empty because Android follows onAnimationCancel with onAnimationEnd, so a cancelled
     * animation still runs the closing steps.
     */
    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }
}
