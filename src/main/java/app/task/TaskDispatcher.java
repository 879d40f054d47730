/*
 * Carries out one of several short jobs, picked by taskId, on a single payload fixed at
 * construction. Most cases push the screen recorder along: cancelling, encoding, or finishing a
 * stop with its toast, file cleanup and resource release. Others run an animation end action,
 * enable floating-ball dragging, show a bubble, resize the editor window, clear editor undo and
 * redo, or hand off to speech and voice helpers. Ids with no case, such as 8, 11 and 13, do
 * nothing.
 */
package app.task;

import android.view.View;

import com.hihonor.collect.R;
import com.hihonor.collect.syrenex.view.ReaderPanelLayout;
import com.hihonor.collect.videonote.notes.note.videonote.voiceprocess.convert.VideoVoiceTask;
import com.hihonor.intelligent.voicekit.SpeechRecognizerWrapper;

import animation.scheduler.ActionConsumer;
import animation.request.AnimRequest;
import app.common.CommonUtils;
import app.collect.Dependency;
import app.note.edit.ContentChangeRunnable;
import app.note.edit.FinishRecordingTask;
import floatball.FloatBallDragHelper;
import app.screenrecord.CancelState;
import app.screenrecord.RecordingStateFactory;
import app.screenrecord.ScreenRecordAreaManager;
import app.screenrecord.ScreenRecorder;
import app.screenrecord.ScreenRecorderModel;
import app.screenrecord.StopEncoderCallback;
import app.screenrecord.StoppingState;
import toast.ToastReminderManager;
import videonote.util.FoldUtils;
import videonote.util.VideoNoteUtils;

import java.io.File;
import java.util.Objects;
import java.util.Optional;

/**
 * Runs one of many small jobs, chosen by taskId. The payload must be the type that the matching
 * case casts to, or run() throws ClassCastException. An id without a case does nothing.
 */
public final class TaskDispatcher implements Runnable {
    public final int taskId;
    /**
     * Read only by the case that taskId selects. Its runtime class must match that case's cast.
     */
    public final Object payload;

    public TaskDispatcher(int taskId, Object payload) {
        this.taskId = taskId;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 2: {
                CancelState cancelState = (CancelState) payload;
                cancelState.getClass();
                // The output file at index 0 is deleted before the session moves to a new
                // StoppingState created by its state machine.
                FoldUtils.deleteFile(ScreenRecorderModel.getInstance().createOutputFile(0, cancelState.context));
                RecordingStateFactory.RecordingState recordingTimerCreateState = cancelState.stateMachine.createState(StoppingState.class);
                cancelState.session.setState(recordingTimerCreateState);
                break;
            }
            case 3: {
                ScreenRecorder.doVideoEncode((ScreenRecorder) payload);
                break;
            }
            case 4: {
                StopEncoderCallback stopEncoderCallback = (StopEncoderCallback) payload;
                StoppingState stoppingState = stopEncoderCallback.stoppingState;
                int i = stoppingState.stopReason;
                stoppingState.context.getResources();
                // This default toast is kept for reasons 2 and 10, which report an error code but
                // don't pick another message.
                int i2 = R.string.stop_reason_max_filesize_toast;
                switch (i) {
                    case 1:
                        VideoNoteUtils.reportErrorCode(1, stoppingState.context);
                        i2 = R.string.storageFull_changeto_sdcard_new;
                        break;
                    case 2:
                        VideoNoteUtils.reportErrorCode(2, stoppingState.context);
                        break;
                    case 3:
                        VideoNoteUtils.reportErrorCode(3, stoppingState.context);
                        i2 = R.string.stop_reason_whole_filesize_max;
                        break;
                    case 5:
                        VideoNoteUtils.reportErrorCode(5, stoppingState.context);
                        i2 = R.string.audio_occupy_error_Toast;
                        break;
                    case 9:
                        // -1 means no toast is shown. Reason 9 also reports no error code, and
                        // neither does any unlisted reason, which is logged instead.
                        i2 = -1;
                        break;
                    case 10:
                        VideoNoteUtils.reportErrorCode(10, stoppingState.context);
                        break;
                    case 12:
                        VideoNoteUtils.reportErrorCode(12, stoppingState.context);
                        i2 = R.string.stop_reason_decoding_limit_toast;
                        break;
                    default:
                        CommonUtils.logInfo("StopingState", "unapplyForResourceUse , Exception");
                        i2 = -1;
                        break;
                }

                // A pending phone-call flag suppresses this one toast and is cleared, so the next
                // stop shows its toast again.
                if (ScreenRecordAreaManager.phoneCalling) {
                    ScreenRecordAreaManager.phoneCalling = false;
                } else if (i2 != -1 && Objects.nonNull(Dependency.getProvider(ToastReminderManager.class))) {
                    ToastReminderManager toastReminderManager = Dependency.getProvider(ToastReminderManager.class);
                    Objects.requireNonNull(toastReminderManager);
                    toastReminderManager.showToast(i2);
                }

                // With no output file (no room for one) there is nothing to delete, but the
                // resources and the stop triggers are released all the same.
                File file = ScreenRecorderModel.getInstance().createOutputFile(0, stopEncoderCallback.stoppingState.context);
                if (file == null) {
                    CommonUtils.logError("StopingState", "getScreenRecorderFilePath odlFilePath == null index = 0");
                    StoppingState.releaseResources(stopEncoderCallback.stoppingState);
                } else {
                    int stopReason = stopEncoderCallback.stoppingState.stopReason;
                    // Every path releases the resources exactly once. Reasons 5 and 9 first delete
                    // the recorded file. Reason 8 logs, releases and leaves early. All other
                    // reasons keep the file.
                    if (stopReason == 5 || stopReason == 9) {
                        FoldUtils.deleteFile(file);
                    } else if (stopReason == 8) {
                        CommonUtils.logError("StopingState", "Stop error: file is not exist.");
                        StoppingState.releaseResources(stopEncoderCallback.stoppingState);
                        break;
                    }
                    StoppingState.releaseResources(stopEncoderCallback.stoppingState);
                }
                break;
            }
            case 5: {
                AnimRequest animRequest = (AnimRequest) payload;
                // The end action may be null. ActionConsumer(2) runs only when it is set.
                Optional.ofNullable(animRequest.endAction).ifPresent(new ActionConsumer(2));
                break;
            }
            case 6: {
                FloatBallDragHelper floatBallDragHelper = (FloatBallDragHelper) payload;
                // Dragging is enabled only while the ball view is visible. Otherwise enabled is
                // left as it was, not set to false.
                if (floatBallDragHelper.layout.getFloatBallView().getVisibility() == View.VISIBLE) {
                    floatBallDragHelper.enabled = true;
                }
                break;
            }
            case 7: {
                ReaderPanelLayout readerPanelLayout = (ReaderPanelLayout) payload;
                readerPanelLayout.bubblePop.show();
                break;
            }
            case 9: {
                ContentChangeRunnable layoutRunnable = (ContentChangeRunnable) payload;
                // A measure spec of 0 is UNSPECIFIED with size 0, so the web view measures to its
                // own desired size before the window layout is updated.
                layoutRunnable.editor.webView.measure(0, 0);
                layoutRunnable.editor.updateWindowLayout();
                break;
            }
            case 10: {
                FinishRecordingTask finishRecordingTask = (FinishRecordingTask) payload;
                // Undo and redo are cleared together, so the JS history is left empty.
                finishRecordingTask.editor.webBridge.clearJsUndoTask();
                finishRecordingTask.editor.webBridge.clearJsRedoTask();
                break;
            }
            case 12: {
                // The payload must be a VideoVoiceTask, which is passed on to its static sub-task
                // runner.
                VideoVoiceTask.invokeVideoVoiceSubTask((VideoVoiceTask) payload);
                break;
            }
            case 16: {
                // The payload must be a SpeechRecognizerWrapper, which is passed on to its static
                // recording-loop dispatcher.
                SpeechRecognizerWrapper.dispatchRecordingLoop((SpeechRecognizerWrapper) payload);
                break;
            }
        }
    }
}
