package app.task;

import android.util.Log;
import android.view.View;

import androidx.work.ListenableWorker;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import runtime.WorkRuntime;

import com.hihonor.collect.R;
import com.hihonor.collect.syrenex.view.ReaderPanelLayout;
import com.hihonor.collect.videonote.notes.note.edit.webview.BaseWebView;
import com.hihonor.collect.videonote.notes.note.videonote.voiceprocess.convert.VideoVoiceTask;
import com.hihonor.intelligent.voicekit.SpeechRecognizerWrapper;
import com.hihonor.uikit.hwfloatingactionbutton.widget.HwFloatingActionButton;
import com.hihonor.uikit.hwfloatingbutton.widget.HwFloatingButton;

import animaction.ActionConsumer;
import animrequest.AnimRequest;
import checks.ArgChecks;
import app.common.CommonUtils;
import constraints.ConstraintChecker;
import app.collect.Dependency;
import app.note.edit.ContentChangeRunnable;
import app.note.edit.FinishRecordingTask;
import app.note.edit.VideoNoteEditor;
import floatball.FloatBallDragHelper;
import futures.ListenFuture;
import futures.ResultFuture;
import logging.LogTags;
import model.WorkSpec;
import model.WorkSpecDao;
import app.screenrecord.CancelState;
import app.screenrecord.RecordingStateFactory;
import app.screenrecord.ScreenRecordAreaManager;
import app.screenrecord.ScreenRecorder;
import app.screenrecord.ScreenRecorderModel;
import app.screenrecord.StopEncoderCallback;
import app.screenrecord.StoppingState;
import util.StringFormatter;
import toast.ToastReminderManager;
import tracking.PluginHandle;
import videonote.util.FoldUtils;
import videonote.util.VideoNoteUtils;
import work.Logger2;

import java.io.File;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

/**
 * Runs one of many small jobs, chosen by taskId. The payload must be the type that the matching
 * case casts to, or run() throws ClassCastException.
 */
public final class TaskDispatcher implements Runnable {
    public final int taskId;
    public final Object payload;

    public TaskDispatcher(int taskId, Object payload) {
        this.taskId = taskId;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0: {
                ServiceLocator serviceLocator = (ServiceLocator) payload;

                // Locks are nested: serviceLocator.lock first, then tableTracker. Taking the two
                // in the reverse order elsewhere can deadlock.
                synchronized (serviceLocator.lock) {
                    serviceLocator.syncScheduled = false;
                    ServiceLocator.TableTracker tableTracker = serviceLocator.tableTracker;
                    synchronized (tableTracker) {
                        // Every dirty flag is cleared and needsSync is set, so the next sync
                        // starts from a clean state.
                        Arrays.fill(tableTracker.dirtyFlags, false);
                        tableTracker.needsSync = true;
                    }
                }
                break;
            }
            case 1: {
                ConstraintTrackingWorker constraintTrackingWorker = (ConstraintTrackingWorker) payload;
                ArgChecks.checkParameter(constraintTrackingWorker, "this$0");

                // If the result future already holds Cancelled, this does nothing: no delegate is
                // created and no result is set.
                if (!(constraintTrackingWorker.h.value instanceof ListenFuture.Cancelled)) {
                    // A missing value or a non-String value under this key is treated as null and
                    // ends in Failure below.
                    Object classNameValue = constraintTrackingWorker.b.b.a.get("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
                    String className;
                    if (classNameValue instanceof String) {
                        className = (String) classNameValue;
                    } else {
                        className = null;
                    }

                    Logger2 loggerGetInstance = Logger2.getInstance();
                    ArgChecks.checkExpression(loggerGetInstance, "get()");

                    // An empty class name fails the same way as a null one.
                    if (className == null || className.length() == 0) {
                        loggerGetInstance.error(LogTags.TAG, "No worker to delegate to.");
                        ResultFuture<ListenableWorker.Result> resultFuture = constraintTrackingWorker.h;
                        ArgChecks.checkExpression(resultFuture, "future");

                        resultFuture.setResult(new ListenableWorker.Result.Failure());
                        return;
                    }

                    // The created delegate is stored before the null check, so the field may be
                    // left null when creation fails.
                    ListenableWorker delegatedWorker = constraintTrackingWorker.b.d.a(constraintTrackingWorker.a, className, constraintTrackingWorker.e);
                    constraintTrackingWorker.i = delegatedWorker;

                    if (delegatedWorker == null) {
                        loggerGetInstance.debug(LogTags.TAG, "No worker to delegate to.");
                        ResultFuture<ListenableWorker.Result> resultFuture2 = constraintTrackingWorker.h;
                        ArgChecks.checkExpression(resultFuture2, "future");

                        resultFuture2.setResult(new ListenableWorker.Result.Failure());
                        return;
                    }

                    WorkRuntime workRuntimeManager = WorkRuntime.getInstance(constraintTrackingWorker.a);
                    ArgChecks.checkExpression(workRuntimeManager, "getInstance(applicationContext)");

                    WorkSpecDao workSpecDao = workRuntimeManager.workDatabase.workSpecDao();
                    String workSpecId = constraintTrackingWorker.b.a.toString();
                    ArgChecks.checkExpression(workSpecId, "id.toString()");
                    // If no work spec exists for this id, the worker fails without checking
                    // constraints.
                    WorkSpec workSpec = workSpecDao.getWorkSpec(workSpecId);
                    if (workSpec == null) {
                        ResultFuture<ListenableWorker.Result> resultFuture3 = constraintTrackingWorker.h;
                        ArgChecks.checkExpression(resultFuture3, "future");

                        String tag = LogTags.TAG;
                        resultFuture3.setResult(new ListenableWorker.Result.Failure());
                        return;
                    }
                    PluginHandle trackers = workRuntimeManager.trackers;
                    ArgChecks.checkExpression(trackers, "workManagerImpl.trackers");

                    // The tracker is given only this one work spec, so areAllConstraintsMet below
                    // checks only this worker's id.
                    ConstraintChecker workConstraintsTracker = new ConstraintChecker(trackers, constraintTrackingWorker);
                    workConstraintsTracker.replace(CommonUtils.singletonListOf(workSpec));

                    String delegateId = constraintTrackingWorker.b.a.toString();
                    ArgChecks.checkExpression(delegateId, "id.toString()");
                    // Constraints are checked once, before the delegate starts. When they are not
                    // met, the result is Retry, not Failure.
                    if (workConstraintsTracker.areAllConstraintsMet(delegateId)) {
                        loggerGetInstance.debug(LogTags.TAG, "Constraints met for delegate " + className);
                        try {
                            ListenableWorker workerBase = constraintTrackingWorker.i;
                            ArgChecks.checkNotNull(workerBase);
                            ListenFuture startWork = workerBase.startWork();
                            ArgChecks.checkExpression(startWork, "delegate!!.startWork()");

                            // When the delegate's future completes, CallbackTask case 5 moves its
                            // outcome into this worker's result.
                            startWork.addListener(new CallbackTask(5, constraintTrackingWorker, startWork), constraintTrackingWorker.b.c);
                            return;
                        } catch (Throwable th) {
                            String tag = LogTags.TAG;

                            String message = StringFormatter.format("Delegated worker ", className, " threw exception in startWork.");
                            // Level 3 is android.util.Log.DEBUG, so the stack trace is logged only
                            // when debug output is enabled.
                            if (((Logger2.LogcatLogger) loggerGetInstance).loggingLevel <= 3) {
                                Log.d(tag, message, th);
                            }
                            // This uses the same lock and flag as CallbackTask case 5, so both
                            // paths choose between Failure and Retry the same way.
                            synchronized (constraintTrackingWorker.f) {
                                if (!constraintTrackingWorker.g) {
                                    ResultFuture<ListenableWorker.Result> resultFuture4 = constraintTrackingWorker.h;
                                    ArgChecks.checkExpression(resultFuture4, "future");

                                    resultFuture4.setResult(new ListenableWorker.Result.Failure());
                                } else {
                                    loggerGetInstance.debug(tag, "Constraints were unmet, Retrying.");
                                    ResultFuture<ListenableWorker.Result> resultFuture5 = constraintTrackingWorker.h;
                                    ArgChecks.checkExpression(resultFuture5, "future");

                                    resultFuture5.setResult(new ListenableWorker.Result.Retry());
                                }
                            }
                        }
                    } else {
                        loggerGetInstance.debug(LogTags.TAG, "Constraints not met for delegate " + className + ". Requesting retry.");
                        ResultFuture<ListenableWorker.Result> resultFuture6 = constraintTrackingWorker.h;
                        ArgChecks.checkExpression(resultFuture6, "future");

                        resultFuture6.setResult(new ListenableWorker.Result.Retry());
                        return;
                    }
                }
                break;
            }
            case 2: {
                CancelState cancelState = (CancelState) payload;
                cancelState.getClass();
                // The output file at index 0 is deleted before the switch to StoppingState.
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
                // This is the default toast. Reasons 2 and 10 keep it, reasons 9 and unlisted
                // values set -1 (no toast), and the others pick their own message.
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
                        i2 = -1;
                        break;
                    case 10:
                        VideoNoteUtils.reportErrorCode(10, stoppingState.context);
                        break;
                    case 12:
                        VideoNoteUtils.reportErrorCode(12, stoppingState.context);
                        i2 = R.string.stop_reason_decoding_limit_toast;
                        break;
                    // An unlisted stop reason logs but sends no error report and shows no toast.
                    default:
                        CommonUtils.logInfo("StopingState", "unapplyForResourceUse , Exception");
                        i2 = -1;
                        break;
                }

                // The phone-call flag suppresses exactly one toast and is cleared when used.
                if (ScreenRecordAreaManager.phoneCalling) {
                    ScreenRecordAreaManager.phoneCalling = false;
                } else if (i2 != -1 && Objects.nonNull(Dependency.getProvider(ToastReminderManager.class))) {
                    ToastReminderManager toastReminderManager = Dependency.getProvider(ToastReminderManager.class);
                    Objects.requireNonNull(toastReminderManager);
                    toastReminderManager.showToast(i2);
                }

                // If no output file can be created, releaseResources is not called on this path.
                File file = ScreenRecorderModel.getInstance().createOutputFile(0, stopEncoderCallback.stoppingState.context);
                if (file == null) {
                    CommonUtils.logError("StopingState", "getScreenRecorderFilePath odlFilePath == null index = 0");
                } else {
                    int stopReason = stopEncoderCallback.stoppingState.stopReason;
                    // For reasons 5 and 9 the recording is deleted before release. Reason 8
                    // releases and leaves the switch early, so release still runs only once.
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
                Optional.ofNullable(animRequest.target).ifPresent(new ActionConsumer(2));
                break;
            }
            case 6: {
                FloatBallDragHelper floatBallDragHelper = (FloatBallDragHelper) payload;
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
                // MeasureSpec value 0 is UNSPECIFIED for both width and height. The web view is
                // measured here so updateWindowLayout sees its current size.
                layoutRunnable.editor.webView.measure(0, 0);
                layoutRunnable.editor.updateWindowLayout();
                break;
            }
            case 10: {
                FinishRecordingTask finishRecordingTask = (FinishRecordingTask) payload;
                finishRecordingTask.editor.webBridge.clearJsUndoTask();
                finishRecordingTask.editor.webBridge.clearJsRedoTask();
                break;
            }
            case 11: {
                BaseWebView.runPosted((BaseWebView) payload);
                break;
            }
            case 12: {
                VideoVoiceTask.invokeVideoVoiceSubTask((VideoVoiceTask) payload);
                break;
            }
            case 16: {
                SpeechRecognizerWrapper.dispatchRecordingLoop((SpeechRecognizerWrapper) payload);
                break;
            }
            case 19: {
                HwFloatingActionButton.i((HwFloatingActionButton) payload);
                break;
            }
            // Ids with no case of their own, such as 8 or 20 and above, end up here. Their payload
            // must be an HwFloatingButton.
            default: {
                HwFloatingButton.e((HwFloatingButton) payload);
                break;
            }
        }
    }
}
