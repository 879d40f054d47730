/*
 * Drives a floating recording toolbar. It keeps references to the bar's buttons and indicators and
 * shows or hides them to match the RecordStatus held by the controller. It reports button use to
 * RecordStats and to the registered RecordListener objects. A start request passes through
 * checkAreaEditNeeded, which either runs the given RecordAction at once or first shows an area
 * dialog or editor. stopRecording reports the session totals, resets the status and refreshes the
 * views, and exitRecording adds the closing animation on top of it. The two tip popups are gated
 * by flags saved in RecordSettings, and the global-pen tip chains into the timestamp tip when it
 * is dismissed.
 */
package app.recording.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.hihonor.collect.R;
import com.hihonor.collect.features.annotation.view.PenColorPickView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.screenrecord.ScreenRecordAreaManager;
import app.screenrecord.ScreenRecorderModel;
import app.screenrecord.WhiteListManager;

import videonote.util.VideoNoteUtils;

import app.collect.CollectUtils;
import app.collect.Dependency;
import app.collect.FloatMenuUtils;
import app.collect.NotePadWindowUtils;
import app.collect.OcrRegionUtils;
import app.collect.RecordSettings;

import app.ocr.VideoOcrManager;

import app.common.CommonUtils;

import app.lanlelia.anim.ViewAnimatorHelper;

import com.hihonor.collect.ui.lanlelia.views.LanleLiaView;

import toast.ToastReminderManager;

import video.annotation.AnnotationSelectionManager;

import video.area.ExitDialogListener;
import video.area.ShowAreaClickListener;
import video.area.VideoAreaStateManager;

import stats.RecordStats;

import listener.RecordListener;

import androidx.core.content.ContextCompat;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Objects;
import java.util.TimeZone;

public final class LanleLiaManager {
    /**
     * Static, so it is shared by all instances; checkAreaEditNeeded clears it on the state-2 exit,
     * after the failure toast and after showing the area dialog, and nothing in this class sets it
     * to true.
     */
    public static boolean areaEditShowing;
    public View aiNoteLabel;
    public ImageView aiNoteButton;
    public long lastSavedSeconds;
    /**
     * Time in epoch milliseconds of the latest setAiNoteChecked call, used for its 200 ms tap
     * filter.
     */
    public long lastClickTime;
    public View startVideoLabel;
    /**
     * Controller with the same simple name from the lanlelia package; its recordState is the
     * shared status that the update methods read and that setAiNoteChecked and stopRecording
     * write, and its lanleLiaView is the toolbar root. Every use checks it for null and skips the
     * status and view work when it is missing.
     */
    public final lanlelia.LanleLiaManager controller;
    public View startEnabledView;
    public View startDisabledView;
    public ImageView startVideoButton;
    /**
     * Per-session counters; stopRecording reports them and sets them back to zero.
     */
    public final RecordStats reportStats;
    public PenColorPickView penColorPicker;
    public View globalPenView;
    public ImageView screenshotButton;
    public View shotEnabledView;
    public View shotDisabledView;
    public ImageView ocrButton;
    public View ocrEnabledView;
    public View ocrDisabledView;
    public Chronometer recordingTimeText;
    public ImageView timestampButton;
    public ImageView timeStampIcon;
    public ImageView timeStampOffIcon;
    public ImageView penButton;
    public View mVideoNoteQuit;
    public final Context context;
    /**
     * Notified in list order, on OCR toggles by setAiNoteChecked and on stop by stopRecording.
     */
    public final ArrayList<RecordListener> listeners;
    /**
     * Starts at 600, the value stopRecording treats as nothing recorded; it reports 600 minus this
     * value as the duration.
     */
    public long recordingSeconds;

    public LanleLiaManager(Context context, lanlelia.LanleLiaManager controller) {
        this.context = context;
        listeners = new ArrayList<>();
        recordingSeconds = 600L;
        lastSavedSeconds = -1L;
        this.controller = controller;
        reportStats = new RecordStats();
    }

    /**
     * Runs a button's work on the main thread, after the touch that asked for it has finished.
     */
    public static void postTask(Runnable task) {
        // A new main-looper Handler is made on each call, so the task runs on a later pass of the
        // main loop even when called from the main thread.
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * Decides whether recording may start at once or must first go through area selection. Each
     * path either calls record.execute(), passes record on to a dialog listener or to
     * showAreaEdit, or drops it. Without a VideoAreaStateManager instance, recording starts at
     * once.
     */
    public static void checkAreaEditNeeded(RecordAction record) {
        if (VideoAreaStateManager.hasInstance()) {
            VideoAreaStateManager videoAreaStateManager = VideoAreaStateManager.getInstance();
            // In state 2 the request is dropped and record is not run.
            if (videoAreaStateManager.state == 2) {
                areaEditShowing = false;
                return;
            }
            String currentPackage = ScreenRecordAreaManager.currentPackage;
            Collection packageList =
                    WhiteListManager.getInstance().getPackageList(currentPackage);
            // z stays true when the whitelist has no package list for the current package, null or
            // empty; a listed package whose binding is not yet done starts at once.
            boolean z = true;
            if (packageList != null && !packageList.isEmpty()) {
                z = false;
            }
            if (!z && !WhiteListManager.getInstance().bindingDone) {
                record.execute();
                return;
            }
            // An area that was found and is highlighted needs no editing.
            if (ScreenRecordAreaManager.videoAreaFound && ScreenRecordAreaManager.highlightVisible) {
                record.execute();
                return;
            }
            // Supported apps, or a session already set to use the video-area rect, start directly,
            // and so does a call made while a recording is running.
            if (VideoAreaStateManager.SUPPORTED_APPS.contains(currentPackage)
                    || ScreenRecordAreaManager.useVideoAreaRect) {
                record.execute();
            } else if (ScreenRecorderModel.getInstance().isRecording()) {
                record.execute();
            } else {
                CommonUtils.logInfo("VideoAreaStateManager", "needSkipAreaEdit mDialogTipHasShowed:" + videoAreaStateManager.editing);
                // The first pass, with editing false, either fails, starts or asks through a
                // dialog; later passes go to the rect comparison below.
                if (!videoAreaStateManager.editing) {
                    Rect recordRect = ScreenRecordAreaManager.getRecordRect();
                    // With no package or an empty record rect there is no area to offer: one named
                    // package is still let through on the video-area rect, and any other gets a
                    // failure toast and does not start.
                    if (currentPackage == null || recordRect.isEmpty()) {
                        if ("com.tencent.mm".equals(currentPackage)) {
                            videoAreaStateManager.editing = true;
                            VideoAreaStateManager.areaFeatureEnabled = false;
                            ScreenRecordAreaManager.useVideoAreaRect = true;
                            record.execute();
                            return;
                        }
                        if (Objects.nonNull(Dependency.getProvider(ToastReminderManager.class))) {
                            ToastReminderManager toastReminderManager = Dependency.getProvider(ToastReminderManager.class);
                            Objects.requireNonNull(toastReminderManager);
                            toastReminderManager.showToast(R.string.start_video_fail_cannot_find_area);
                        }
                        areaEditShowing = false;
                        return;
                    }
                    // Setting editing here sends later calls into the comparison branch instead of
                    // asking again.
                    videoAreaStateManager.editing = true;
                    VideoAreaStateManager.areaFeatureEnabled = false;
                    if ("com.tencent.mm".equals(currentPackage)) {
                        ScreenRecordAreaManager.useVideoAreaRect = true;
                        record.execute();
                        return;
                    }
                    // The dialog cannot be cancelled, so one of its two buttons must be chosen;
                    // both listeners receive record, and the positive one also gets the state
                    // manager to open the editor.
                    AlertDialog.Builder builder = new AlertDialog.Builder(videoAreaStateManager.context, 33948078);
                    builder.setTitle(R.string.hw_grantpermission_dlg_title).setMessage(videoAreaStateManager.context.getResources().getString(R.string.area_edit_dialog_msg, Integer.valueOf(1), Integer.valueOf(2))).setCancelable(false);
                    builder.setNegativeButton(R.string.record_fullscreen, new ExitDialogListener(record));
                    builder.setPositiveButton(R.string.area_edit, new ShowAreaClickListener(videoAreaStateManager, record));
                    videoAreaStateManager.areaDialog = builder.create();
                    videoAreaStateManager.areaDialog.getWindow().setType(2038);
                    videoAreaStateManager.areaDialog.getWindow().getAttributes().setTitle("VideoNoteFloatTools");
                    videoAreaStateManager.areaDialog.show();
                    // Nothing is executed here; the recording is left to the dialog's listeners.
                    areaEditShowing = false;
                    return;
                }
                // When the current package no longer matches the saved tag, the tag is cleared and
                // the area must be edited again.
                boolean isChange = CommonUtils.isPackageMismatch(ScreenRecordAreaManager.currentPackage, ScreenRecordAreaManager.currentTag);
                if (isChange) {
                    ScreenRecordAreaManager.currentTag = null;
                }
                CommonUtils.logInfo("VideoAreaStateManager", "needSkipAreaEdit isChange:" + isChange);
                // For the same package, a stored area that is null or differs from the current
                // record rect also counts as a change, for example a stored 1080x600 rect against
                // a current 1080x720 rect.
                if (!isChange) {
                    Rect recordRect2 = ScreenRecordAreaManager.getRecordRect();
                    Rect rect = videoAreaStateManager.areaRect;
                    if (rect == null || !rect.equals(recordRect2)) {
                        CommonUtils.logInfo("VideoAreaStateManager", "Max rect changed, need to edit area again : " + recordRect2);
                        isChange = true;
                    }
                }
                // A change reopens the area editor with the area feature turned on; otherwise the
                // earlier area is kept and recording starts.
                if (isChange) {
                    VideoAreaStateManager.areaFeatureEnabled = true;
                    videoAreaStateManager.showAreaEdit(record);
                } else {
                    record.execute();
                }
            }
        } else {
            record.execute();
        }
    }

    /**
     * Handles a toggle of the AI note or OCR button. A call within 200 ms of the previous one is
     * ignored, but it still moves lastClickTime. Calls at 1000, 1150 and 1300 ms therefore run
     * only the first, because each later gap is 150 ms.
     */
    public final void setAiNoteChecked(boolean isVisual) {
        long currentTimeMillis = System.currentTimeMillis();
        boolean z = currentTimeMillis - this.lastClickTime < 200;
        this.lastClickTime = currentTimeMillis;
        if (z) {
            return;
        }
        // True reports event 6, adds to ocrCount and marks CLICKED. False reports event 7 and
        // marks NOT_CLICKED without touching the count.
        if (isVisual) {
            RecordStats recordStats = reportStats;
            if (recordStats != null) {
                recordStats.ocrCount++;
            }
            Context context = this.context;
            if (context == null) {
                CommonUtils.logWarning("NotePadReporter", "reportVideoNoteAiNotClicked error");
            } else {
                VideoNoteUtils.reportEvent(6, context);
            }
            lanlelia.LanleLiaManager lanleLiaController = this.controller;
            if (lanleLiaController != null) {
                RecordStatus.ClickState clickState = RecordStatus.ClickState.CLICKED;
                RecordStatus recordState = lanleLiaController.recordState;
                if (recordState != null) {
                    recordState.clickState = clickState;
                }
            }
        } else {
            Context context2 = this.context;
            if (context2 == null) {
                CommonUtils.logWarning("NotePadReporter", "reportVideoNoteAiNotClicked error");
            } else {
                VideoNoteUtils.reportEvent(7, context2);
            }
            lanlelia.LanleLiaManager lanleLiaController2 = this.controller;
            if (lanleLiaController2 != null) {
                RecordStatus.ClickState clickState2 = RecordStatus.ClickState.NOT_CLICKED;
                RecordStatus recordState2 = lanleLiaController2.recordState;
                if (recordState2 != null) {
                    recordState2.clickState = clickState2;
                }
            }
        }
        // Listeners are notified after the status is written, and the views are refreshed last, so
        // updateAiNoteViews reads the new click state.
        ArrayList<RecordListener> arrayList = listeners;
        if (arrayList != null) {
            Iterator<RecordListener> it = arrayList.iterator();
            while (it.hasNext()) {
                it.next().onClickedOcr(isVisual);
            }
        }
        updateAiNoteViews();
    }

    /**
     * Shows recordingSeconds as mm:ss by formatting it as an instant after the epoch, so the
     * minutes wrap at 60: 3725 seconds shows as 02:05. With accessibility and TalkBack both on, it
     * also sets a spoken description on the time layout.
     */
    public final void updateRecordingTime() {
        if (recordingTimeText == null) {
            return;
        }
        Date date = new Date(recordingSeconds * 1000);
        DateFormat dateFormat = new SimpleDateFormat("mm:ss");
        // A duration, not a time of day: a zone's offset of part of an hour must not shift it.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        recordingTimeText.setText(dateFormat.format(date));
        long j = recordingSeconds;
        // Whole minutes and leftover seconds for the spoken text; 125 gives 2 and 5, and here the
        // minutes are not wrapped at 60.
        int i = (int) (j / 60);
        int i2 = (int) (j % 60);
        Context context = this.context;
        boolean z = CollectUtils.isTablet;
        boolean z2 = false;
        if (context != null) {
            Object systemService = context.getSystemService("accessibility");
            if (systemService instanceof AccessibilityManager) {
                z2 = ((AccessibilityManager) systemService).isEnabled();
            }
        }
        // The plural resources choose word forms for each count; at 60 seconds or more the
        // minutes-and-seconds string is used, and below that only seconds, so 45 is spoken as the
        // seconds phrase alone.
        if (z2 && CollectUtils.isTalkBackEnabled(this.context)) {
            String format = String.format(this.context.getResources().getQuantityString(R.plurals.float_tools_recording_time_minute, i), Integer.valueOf(i));
            String format2 = String.format(this.context.getResources().getQuantityString(R.plurals.float_tools_recording_time_second, i2), Integer.valueOf(i2));
            String format3 = recordingSeconds >= 60 ? String.format(this.context.getResources().getString(R.string.float_tools_recording_time1), format, format2) : String.format(this.context.getResources().getString(R.string.float_tools_recording_time2), format2);
            lanlelia.LanleLiaManager lanleLiaController = this.controller;
            if (lanleLiaController == null) {
                return;
            }
            View view = lanleLiaController.lanleLiaView;
            if (view != null) {
                view.findViewById(R.id.video_note_recording_time_layout).setContentDescription(format3);
            }
        }
    }

    /**
     * Sets the enabled state and swaps in drawable resource i; with a null context or view it only
     * logs.
     */
    public final void setViewEnabledWithIcon(ImageView imageView, boolean z, int i) {
        if (this.context != null && imageView != null) {
            imageView.setEnabled(z);
            imageView.setImageDrawable(ContextCompat.getDrawable(this.context, i));
            return;
        }
        CommonUtils.logError("ItemClickedManager", "setViewEnable context is null");
    }

    /**
     * Builds a tip popup with text resource i pointing at view. The content starts INVISIBLE and
     * both tasks are posted. PopupShowTask shows the window from the anchor's queue.
     * PopupPositionTask is queued on the content view, which runs it only once that view is
     * attached by the shown window. The text width can then be measured, the triangle placed and
     * the content made visible.
     */
    public final void showTipPopup(Context context, View view, int i) {
        if (context != null && view != null) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.pop_window_layout, null);
            if (inflate == null) {
                return;
            }
            inflate.setVisibility(4);
            ImageView imageView = inflate.findViewById(R.id.pop_triangle);
            if (imageView == null) {
                return;
            }
            // The anchor's screen position is taken now and is read later by PopupPositionTask.
            int[] iArr = new int[2];
            view.getLocationOnScreen(iArr);
            HwTextView hwTextView = inflate.findViewById(R.id.pop_text);
            if (hwTextView == null) {
                return;
            }
            hwTextView.setText(i);
            // Wrap-content size in both directions, and focusable.
            PopupWindow popupWindow = new PopupWindow(inflate, -2, -2, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            // A transparent background.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            // Only the global-pen tip chains to the timestamp tip when it is dismissed.
            if (i == R.string.pop_global_pen) {
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public final void onDismiss() {
                        LanleLiaManager.this.showTimestampTip();
                    }
                });
            }
            view.post(new PopupShowTask(popupWindow, view));
            inflate.post(new PopupPositionTask(hwTextView, inflate, iArr, imageView, view));
        }
    }

    /**
     * The saved flag is checked first, then stored before the popup is built, so later calls
     * return early even if the popup never appeared.
     */
    public final void showTimestampTip() {
        SharedPreferences sharedPreferences = RecordSettings.getInstance().preferences;
        if (sharedPreferences != null ? sharedPreferences.getBoolean("key_show_time_stamp_tips", false) : false) {
            return;
        }
        RecordSettings.getInstance().saveBoolean("key_show_time_stamp_tips");
        showTipPopup(this.context, this.timestampButton, R.string.pop_timestamp);
    }

    /**
     * Ends a recording session. It reports and clears the counters, resets the shared status,
     * removes any shown annotations, refreshes the timestamp views, animates the bar and finally
     * notifies the listeners.
     */
    public final void stopRecording() {
        RecordStats recordStats = this.reportStats;
        if (recordStats != null) {
            long j = recordingSeconds;
            // A report is sent only when time has moved from 600, is not 0, and something was
            // recorded; with recordingSeconds at 420 the reported duration is 180 seconds.
            if (j != 600 && j != 0 && recordStats.hasRecorded) {
                long j2 = 600 - j;
                Context context = this.context;
                int i = recordStats.screenshotCount;
                int i2 = recordStats.ocrCount;
                int i3 = recordStats.stampCount;
                int i4 = recordStats.penCount;
                // The counts are passed in the order pen, screenshot, stamp, OCR.
                VideoNoteUtils.reportVideoDuration(context, 1, j2, i4, i, i3, i2);
                recordStats.screenshotCount = 0;
                recordStats.ocrCount = 0;
                recordStats.stampCount = 0;
                recordStats.penCount = 0;
                recordStats.hasRecorded = false;
            }
        }
        lanlelia.LanleLiaManager lanleLiaController = this.controller;
        if (lanleLiaController != null) {
            // The phase is written straight into the status, while the click state goes through
            // the controller's setClickState.
            RecordStatus.RecordingPhase recordingPhase = RecordStatus.RecordingPhase.OUT_RECORDING;
            RecordStatus recordState = lanleLiaController.recordState;
            if (recordState != null) {
                recordState.recordingPhase = recordingPhase;
            }
            lanleLiaController.setClickState(RecordStatus.ClickState.NOT_CLICKED);
        }
        // Annotation views are removed only when the annotation menu is showing.
        if (Objects.nonNull(Dependency.getProvider(AnnotationSelectionManager.class))) {
            AnnotationSelectionManager annotationSelectionManager = Dependency.getProvider(AnnotationSelectionManager.class);
            Objects.requireNonNull(annotationSelectionManager);
            if (annotationSelectionManager.menuShowing) {
                AnnotationSelectionManager annotationSelectionManager2 = Dependency.getProvider(AnnotationSelectionManager.class);
                Objects.requireNonNull(annotationSelectionManager2);
                annotationSelectionManager2.removeAllAnnotationViews(true);
            }
        }
        updateTimeStampViews();
        lanlelia.LanleLiaManager lanleLiaController2 = this.controller;
        if (lanleLiaController2 != null) {
            lanleLiaController2.animateRecordState();
        }
        ArrayList<RecordListener> arrayList2 = listeners;
        if (arrayList2 != null) {
            Iterator<RecordListener> it = arrayList2.iterator();
            while (it.hasNext()) {
                it.next().onClickedStopVideo();
            }
        }
        // Cleared again because the report branch above may have been skipped, which leaves
        // hasRecorded set.
        RecordStats recordStats2 = reportStats;
        if (recordStats2 != null) {
            recordStats2.hasRecorded = false;
        }
    }

    /**
     * Leaves recording and closes the tool. The recording views are reset first; then the bar
     * scales down and fades out, and RecordAnimatorListener finishes the close when the animation
     * ends. Without animation, or without a bar, the close is finished at once. A call while an
     * exit animation runs does nothing more.
     */
    public final void exitRecording(boolean animate) {
        // stopRecording runs first on every call, before the animation checks.
        stopRecording();
        RecordAnimatorListener endListener = new RecordAnimatorListener(this);
        lanlelia.LanleLiaManager lanleLiaController = this.controller;
        LanleLiaView toolView = lanleLiaController != null ? lanleLiaController.lanleLiaView : null;
        if (!animate || toolView == null) {
            // The close is finished directly, with a null animator.
            endListener.onAnimationEnd(null);
            return;
        }
        if (ViewAnimatorHelper.animEnabled) {
            return;
        }
        if (mVideoNoteQuit != null) {
            // The quit button is disabled before the animation starts.
            mVideoNoteQuit.setEnabled(false);
        }
        ViewAnimatorHelper animatorHelper = new ViewAnimatorHelper(toolView);
        // Scale to 90% in both axes and a fade to transparent run together in one set; the end
        // listener is attached before start.
        animatorHelper.animateScaleX(new LinearInterpolator(), 1.0F, 0.9F);
        animatorHelper.animateScaleY(new LinearInterpolator(), 1.0F, 0.9F);
        animatorHelper.animateAlpha(new LinearInterpolator(), 1.0F, 0.0F);
        animatorHelper.animatorSet.addListener(endListener);
        animatorHelper.animatorSet.start();
    }

    /**
     * Switches the start, screenshot and OCR buttons together between enabled and disabled icons.
     * Each has an enabled and a disabled companion view, and exactly one of the two is made
     * visible. Disabling first hides the OCR annotations; with a null context only that step runs,
     * and the call then logs.
     */
    public final void updateLanleLiaEnabled(boolean z) {
        CommonUtils.logInfo("ItemClickedManager", "updateLanleLiaLightOrGray enable: " + z);
        if (!z) {
            if (Objects.nonNull(Dependency.getProvider(VideoOcrManager.class))) {
                VideoOcrManager videoOcrManager = Dependency.getProvider(VideoOcrManager.class);
                Objects.requireNonNull(videoOcrManager);
                videoOcrManager.setAnnotationVisible(false);
            }
        }
        if (this.context == null) {
            CommonUtils.logError("ItemClickedManager", "setLanleLiaEnable context is null");
        } else {
            ImageView imageView = this.startVideoButton;
            if (imageView != null) {
                imageView.setEnabled(z);
            }
            ImageView imageView2 = this.screenshotButton;
            if (imageView2 != null) {
                imageView2.setEnabled(z);
            }
            ImageView imageView3 = this.ocrButton;
            if (imageView3 != null) {
                imageView3.setEnabled(z);
            }
            if (z) {
                ImageView imageView4 = this.startVideoButton;
                if (imageView4 != null) {
                    imageView4.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.icsvg_public_start_video_enable));
                }
                ImageView imageView5 = this.screenshotButton;
                if (imageView5 != null) {
                    imageView5.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.icsvg_public_tools_shot_enable));
                }
                ImageView imageView6 = this.ocrButton;
                if (imageView6 != null) {
                    imageView6.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.icsvg_public_tools_ocr_enable));
                }
                View view = this.ocrEnabledView;
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
                View view2 = this.ocrDisabledView;
                if (view2 != null) {
                    view2.setVisibility(View.GONE);
                }
                View view3 = this.startEnabledView;
                if (view3 != null) {
                    view3.setVisibility(View.VISIBLE);
                }
                View view4 = this.startDisabledView;
                if (view4 != null) {
                    view4.setVisibility(View.GONE);
                }
                View view5 = this.shotEnabledView;
                if (view5 != null) {
                    view5.setVisibility(View.VISIBLE);
                }
                View view6 = this.shotDisabledView;
                if (view6 != null) {
                    view6.setVisibility(View.GONE);
                }
            } else {
                ImageView imageView7 = this.startVideoButton;
                if (imageView7 != null) {
                    imageView7.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.icsvg_public_start_video_disable));
                }
                ImageView imageView8 = this.screenshotButton;
                if (imageView8 != null) {
                    imageView8.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.icsvg_public_tools_shot_disable));
                }
                ImageView imageView9 = this.ocrButton;
                if (imageView9 != null) {
                    imageView9.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.icsvg_public_tools_ocr_disable));
                }
                View view7 = this.ocrEnabledView;
                if (view7 != null) {
                    view7.setVisibility(View.GONE);
                }
                View view8 = this.ocrDisabledView;
                if (view8 != null) {
                    view8.setVisibility(View.VISIBLE);
                }
                View view9 = this.startEnabledView;
                if (view9 != null) {
                    view9.setVisibility(View.GONE);
                }
                View view10 = this.startDisabledView;
                if (view10 != null) {
                    view10.setVisibility(View.VISIBLE);
                }
                View view11 = this.shotEnabledView;
                if (view11 != null) {
                    view11.setVisibility(View.GONE);
                }
                View view12 = this.shotDisabledView;
                if (view12 != null) {
                    view12.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Chooses the on or off timestamp icon from lastClickState, not clickState; a missing status
     * counts as NOT_CLICKED. On phones both icons are hidden afterwards, so the device check wins.
     */
    public final void updateTimeStampViews() {
        lanlelia.LanleLiaManager lanleLiaController = this.controller;
        if (lanleLiaController == null) {
            return;
        }
        RecordStatus recordState = lanleLiaController.recordState;
        RecordStatus.ClickState clickState = recordState != null ? recordState.lastClickState : RecordStatus.ClickState.NOT_CLICKED;
        RecordStatus.ClickState clickState2 = RecordStatus.ClickState.CLICKED;
        if (clickState == clickState2) {
            NotePadWindowUtils.showView(timeStampIcon);
            NotePadWindowUtils.hideView(timeStampOffIcon);
        } else {
            NotePadWindowUtils.hideView(timeStampIcon);
            NotePadWindowUtils.showView(timeStampOffIcon);
        }
        if (!CollectUtils.isTablet) {
            NotePadWindowUtils.hideView(timeStampIcon);
            NotePadWindowUtils.hideView(timeStampOffIcon);
        }
    }

    /**
     * When clickState is CLICKED the AI note button replaces the OCR button; a missing status
     * counts as NOT_CLICKED. Without a tablet or OCR region support, the label and both buttons
     * are hidden.
     */
    public final void updateAiNoteViews() {
        lanlelia.LanleLiaManager lanleLiaController = this.controller;
        if (lanleLiaController == null) {
            return;
        }
        RecordStatus recordState = lanleLiaController.recordState;
        RecordStatus.ClickState clickState = recordState != null ? recordState.clickState : RecordStatus.ClickState.NOT_CLICKED;
        RecordStatus.ClickState clickState2 = RecordStatus.ClickState.CLICKED;
        if (clickState == clickState2) {
            NotePadWindowUtils.showView(aiNoteButton);
            NotePadWindowUtils.hideView(ocrButton);
        } else {
            NotePadWindowUtils.hideView(aiNoteButton);
            NotePadWindowUtils.showView(ocrButton);
        }
        if (!CollectUtils.isTablet || !OcrRegionUtils.isOcrRegionSupported()) {
            NotePadWindowUtils.hideView(aiNoteLabel);
            NotePadWindowUtils.hideView(aiNoteButton);
            NotePadWindowUtils.hideView(ocrButton);
        }
    }

    /**
     * Outside recording it shows only the start button and sets float menu state 1. While
     * recording it shows the label, pen and timestamp controls instead and sets state 2. A missing
     * status counts as OUT_RECORDING.
     */
    public final void updateRecordingViews() {
        RecordStatus.RecordingPhase recordingPhase = RecordStatus.RecordingPhase.OUT_RECORDING;
        lanlelia.LanleLiaManager lanleLiaController = this.controller;
        if (lanleLiaController == null) {
            return;
        }
        RecordStatus recordState = lanleLiaController.recordState;
        RecordStatus.RecordingPhase recordingPhase2 = recordState != null ? recordState.recordingPhase : recordingPhase;
        if (recordingPhase2 == recordingPhase) {
            NotePadWindowUtils.showView(startVideoButton);
            NotePadWindowUtils.hideView(startVideoLabel);
            NotePadWindowUtils.hideView(globalPenView);
            NotePadWindowUtils.hideView(timestampButton);
            FloatMenuUtils.setFloatMenuState(1, this.context);
        } else {
            NotePadWindowUtils.hideView(startVideoButton);
            NotePadWindowUtils.showView(startVideoLabel);
            NotePadWindowUtils.showView(globalPenView);
            NotePadWindowUtils.showView(timestampButton);
            FloatMenuUtils.setFloatMenuState(2, this.context);
        }
        if (!CollectUtils.isTablet) {
            NotePadWindowUtils.hideView(globalPenView);
        }
        // With the timestamp visible and the pen hidden, the timestamp tip is shown directly. With
        // the pen visible, the pen tip is shown first, once, and its dismissal chains into the
        // timestamp tip.
        if (timestampButton.getVisibility() == 0 && globalPenView.getVisibility() != 0) {
            showTimestampTip();
        } else if (globalPenView.getVisibility() == 0) {
            SharedPreferences sharedPreferences = RecordSettings.getInstance().preferences;
            if (sharedPreferences != null ? !sharedPreferences.getBoolean("key_show_global_pen_tips", false) : true) {
                RecordSettings.getInstance().saveBoolean("key_show_global_pen_tips");
                showTipPopup(this.context, this.globalPenView, R.string.pop_global_pen);
            }
        }
    }
}
