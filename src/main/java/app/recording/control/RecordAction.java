/*
 * Runs one of three recorder actions picked by the type given at construction, working on the
 * shared LanleLiaManager's listeners, report counters, controller and context. Type 0 handles a
 * capture tap and type 1 a tap on start video. Every other value exits recording, first clearing
 * the annotation menu if it is showing. When the context is null, each report is replaced by a
 * logged error.
 */
package app.recording.control;

import android.content.ComponentName;
import android.content.Context;

import com.hihonor.collect.R;

import app.screenrecord.ScreenRecordAreaManager;
import app.collect.Dependency;
import app.collect.NotePadWindowUtils;
import app.collect.CollectUtils;
import app.common.CommonUtils;
import listener.RecordListener;
import status.RecordFlags;
import video.annotation.AnnotationSelectionManager;
import video.area.ActionTask;
import videonote.util.VideoNoteUtils;

import java.util.Locale;
import java.util.Objects;

public final class RecordAction implements ActionTask {
    /**
     * 0 means capture and 1 means start video; any other value, negative ones included, falls to
     * the exit branch.
     */
    public final int type;
    public final LanleLiaManager recorder;

    public RecordAction(LanleLiaManager recorder, int type) {
        this.type = type;
        this.recorder = recorder;
    }

    public final void execute() {
        switch (type) {
            case 0: {
                if (recorder.listeners != null) {
                    for (RecordListener listener : recorder.listeners) {
                        // Listeners hear the capture before the report is made, so they still run
                        // when the context is missing.
                        listener.onClickedCapture();
                    }
                }
                // Full 600 seconds left means the recording has not started yet
                if (recorder.recordingSeconds == 600L) {
                    if (recorder.context == null) {
                        CommonUtils.logError("NotePadReporter", "reportVideoNoteScreenShot error");
                    } else {
                        VideoNoteUtils.reportEvent(5, recorder.context);
                    }
                } else {
                    // The count only grows once recording time has moved off 600. Screenshots
                    // taken before start therefore stay out of the duration report that the tick
                    // listener sends.
                    if (recorder.reportStats != null) {
                        recorder.reportStats.screenshotCount++;
                    }
                    if (recorder.context == null) {
                        CommonUtils.logError("NotePadReporter", "reportVideoNoteScreenShotStamp error");
                    } else {
                        VideoNoteUtils.reportEvent(10, recorder.context);
                    }
                }
                break;
            }
            case 1: {
                // The start report needs a top visible activity, but the rest of this branch runs
                // whether or not one is found.
                ComponentName topActivity = NotePadWindowUtils.getTopVisibleActivity();
                if (topActivity != null) {
                    Context context = recorder.context;
                    int status = VideoNoteUtils.getFoldDisplayMode();
                    String packageName = ScreenRecordAreaManager.currentPackage;
                    String className = topActivity.getClassName();
                    if (context == null) {
                        CommonUtils.logError("NotePadReporter", "reportVideoNoteStartRecord error");
                    } else {
                        // Locale.ROOT keeps the digits plain in any device language; with a status
                        // of 1 the text reads {status:1,pkg:<current package>,activity:<class
                        // name>}.
                        VideoNoteUtils.reportHiEvent(String.format(Locale.ROOT,
                                "{status:%d,pkg:%s,activity:%s}", status, packageName, className), 3, context);
                    }
                }
                // Marks the session so that the tick listener sends its duration report when the
                // limit runs out.
                recorder.reportStats.hasRecorded = true;
                recorder.setViewEnabledWithIcon(recorder.startVideoButton, false, R.drawable.icsvg_public_start_video_disable);
                if (recorder.controller != null) {
                    if (recorder.controller.animationController != null) {
                        recorder.controller.animationController.paused = true;
                    }
                } else {
                    // This runs only when there is no controller; the same reset follows below
                    // when there are no listeners.
                    RecordFlags.startClicked = false;
                }
                if (recorder.listeners != null) {
                    for (RecordListener listener : recorder.listeners) {
                        listener.onClickedStartVideo();
                    }
                } else {
                    RecordFlags.startClicked = false;
                }
                // Formats the resource text with the number 5 in the default locale, then reads it
                // out for accessibility.
                String announcement = String.format(
                        recorder.context.getResources().getString(R.string.float_tools_start_record_click), 5);
                CollectUtils.announceForAccessibility(recorder.context, announcement);
                break;
            }
            default: {
                // The provider is looked up anew at each use, and the && stops at a null lookup,
                // so requireNonNull runs only after a non-null result.
                if (Objects.nonNull(Dependency.getProvider(AnnotationSelectionManager.class))
                        && Objects.requireNonNull(Dependency.getProvider(AnnotationSelectionManager.class)).menuShowing) {
                    if (recorder.controller != null) {
                        recorder.controller.setClickState(RecordStatus.ClickState.NOT_CLICKED);
                    }
                    Objects.requireNonNull(Dependency.getProvider(AnnotationSelectionManager.class))
                            .removeAllAnnotationViews(false);
                    recorder.updateTimeStampViews();
                }
                // Exit runs in every default case, whether or not the menu showed, and only after
                // annotation views are gone and time stamp views are refreshed.
                recorder.exitRecording(true);
                break;
            }
        }
    }
}
