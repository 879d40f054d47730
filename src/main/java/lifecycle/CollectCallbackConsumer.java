/*
 * Receives the path of a saved image, or null on failure. Depending on mode, it starts a screen
 * recording and announces it to the notepad app, inserts a timestamp, or sends a snapshot image.
 * For a recording start it takes the video id from the file name and checks and starts recording
 * under the ScreenRecordAreaManager lock. It then shares the image through a FileProvider URI with
 * read access granted to the notepad package, and records the task id and path in
 * NotePadExchangeUtil.pendingTaskFiles. A null path is logged in every mode.
 */
package lifecycle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.hihonor.collect.R;
import com.hihonor.collect.service.VideoNoteMainService;

import app.common.CommonUtils;
import app.collect.NotePadExchangeUtil;
import app.note.edit.NotePadBundleSender;
import app.recording.control.RecordStatus;
import app.screenrecord.ScreenRecordAreaManager;
import app.screenrecord.ScreenRecorderModel;
import app.value.IntHolder;
import status.RecordFlags;

import videonote.util.VideoUtils;

import java.io.File;
import java.util.UUID;
import java.util.function.Consumer;

import org.greenrobot.eventbus.EventBus;

public final class CollectCallbackConsumer implements Consumer {
    // 0: image for starting a record, 1: timestamp image, otherwise: snapshot image
    public final int mode;
    public final CollectLifeCycleManager owner;

    public CollectCallbackConsumer(CollectLifeCycleManager collectLifeCycleManager, int mode) {
        this.mode = mode;
        this.owner = collectLifeCycleManager;
    }

    @Override
    public final void accept(final Object result) {
        CollectLifeCycleManager collectLifeCycleManager = this.owner;
        String path = (String) result;
        switch (mode) {
            case 0: {
                // A failed save in mode 0 cancels the start: the state is switched back to
                // OUT_RECORDING and RecordFlags.startClicked is cleared.
                if (path == null) {
                    CommonUtils.logError("CollectLifeCycleManager", "Save image file error.");
                    collectLifeCycleManager.lanleLiaManager.onStateChanged(true, RecordStatus.RecordingPhase.OUT_RECORDING);
                    RecordFlags.startClicked = false;
                    return;
                }
                // The video id is the file name up to its first underscore, e.g.
                // /dir/ab12_1080_2340_T.jpg gives ab12, matching the names BitmapFileWriter
                // builds; an empty path gets a random UUID instead.
                if (!TextUtils.isEmpty(path)) {
                    String substring = path.substring(path.lastIndexOf("/") + 1);
                    NotePadExchangeUtil.videoId = substring.substring(0, substring.indexOf("_"));
                } else {
                    NotePadExchangeUtil.videoId = UUID.randomUUID().toString();
                }
                boolean startRecord = false;
                ScreenRecordAreaManager areaManager = ScreenRecordAreaManager.getInstance();
                // The service check, area copy and recording start all run while holding lock, and
                // the unlock in finally releases it even if one of these calls throws.
                areaManager.lock.lock();
                try {
                    VideoNoteMainService service = areaManager.service;
                    if (service != null) {
                        // Nothing starts when service is null or canStartRecording rejects it, so
                        // startRecord stays false.
                        if (!ScreenRecordAreaManager.canStartRecording(service)) {
                            CommonUtils.logInfo("ScreenRecordAreaManager", "Can not start record.");
                        } else {
                            // The record rectangle (the area the user confirmed, else the video) is
                            // copied into the recorder model before prepareRecord and startRecord.
                            Rect rect = ScreenRecordAreaManager.getVideoAreaRect();
                            int left = rect.left;
                            int top = rect.top;
                            int width = rect.width();
                            int height = rect.height();
                            CommonUtils.logInfo("ScreenRecordAreaManager",
                                    "params: from notepad, window record mode, left = " + left + ", top = " + top
                                    + ", width = " + width + ", height = " + height);
                            ScreenRecorderModel.getInstance().recordLeft = left;
                            ScreenRecorderModel.getInstance().maxWidth = width;
                            ScreenRecorderModel.getInstance().recordTop = top;
                            ScreenRecorderModel.getInstance().maxHeight = height;
                            areaManager.prepareRecord();
                            areaManager.startRecordingState();
                            startRecord = true;
                        }
                    }
                } finally {
                    areaManager.lock.unlock();
                }
                CommonUtils.logInfo("CollectLifeCycleManager", "Start record :" + startRecord);
                if (startRecord) {
                    // The display rotation at the moment recording starts is kept in orientation.
                    collectLifeCycleManager.orientation = VideoUtils.getDisplayRotation(collectLifeCycleManager.context);
                    Context context = collectLifeCycleManager.context;
                    if (context == null) {
                        CommonUtils.logError("NotePadExchangeUtil", "insertStartRecordImage context is null");
                    } else {
                        try {
                            // getUriForFile throws IllegalArgumentException for a file outside the
                            // provider's configured paths; that and a NullPointerException are
                            // caught below and only logged, so recording continues without a
                            // notepad entry.
                            Uri fileUri =
                                    FileProvider.getUriForFile(
                                            context,
                                            "com.hihonor.collect.fileProvider",
                                            new File(path));
                            // Read permission on the content URI is granted to the notepad package
                            // so it can open the image that the bundle points to.
                            context.grantUriPermission(
                                    "com.hihonor.notepad",
                                    fileUri,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // The current time is the task id and also the key under which the
                            // path is kept in pendingTaskFiles.
                            long mCallTaskId = System.currentTimeMillis();
                            Bundle bundle = new Bundle();
                            bundle.putString("videoId", NotePadExchangeUtil.videoId);
                            bundle.putString("imgUri", String.valueOf(fileUri));
                            bundle.putLong("taskId", mCallTaskId);
                            String pkgLabel =
                                    NotePadExchangeUtil.getAppLabel(
                                            context, ScreenRecordAreaManager.currentPackage);
                            // The title is added only when a label was found for
                            // ScreenRecordAreaManager.currentPackage; otherwise the bundle carries
                            // no videoTitle.
                            if (pkgLabel != null) {
                                String title = context.getString(R.string.record_video_title, pkgLabel);
                                bundle.putString("videoTitle", title);
                            }

                            bundle.putString("method", "screen_record_start");
                            ((NotePadBundleSender) NotePadExchangeUtil.exchangeCallback).send(bundle);
                            // The path is registered after sending, under the same task id as in
                            // the bundle, as a one-element array.
                            NotePadExchangeUtil.pendingTaskFiles.put(mCallTaskId, new String[]{path});
                            CommonUtils.logDebug("NotePadExchangeUtil",
                                    "CollectNoteRecoding\u2014[video]videoId: " + NotePadExchangeUtil.videoId
                                    + ", uri: " + fileUri + ", callTaskId: " + mCallTaskId);
                        } catch (NullPointerException | IllegalArgumentException e) {
                            CommonUtils.logError(
                                    "NotePadExchangeUtil", "insertStartRecordImage error = " + e.getMessage());
                        }

                    }

                    // The EventBus message with 0 is posted whenever recording started, even when
                    // the notepad request failed or context was null.
                    CommonUtils.logInfo("CollectLifeCycleManager", "EventBus Messenger:0");
                    EventBus.getDefault().post(new IntHolder(0));
                    return;
                }
                // When recording could not start, message 5 goes to messageHandler if there is
                // one, and startClicked is cleared as in the null-path case.
                Handler handler = collectLifeCycleManager.messageHandler;
                if (handler != null) {
                    handler.sendEmptyMessage(5);
                }
                RecordFlags.startClicked = false;
                return;
            }
            case 1: {
                if (path == null) {
                    CommonUtils.logError("CollectLifeCycleManager", "insertTimestamp save image file error.");
                    return;
                }
                // The recorder's millisecond time is truncated to whole seconds by integer
                // division, e.g. 65999 ms gives 65.
                long recordTimeMillis = ScreenRecorderModel.getInstance().getRecordTimeMillis();
                long recordTimeSecond = recordTimeMillis / 1000L;
                NotePadExchangeUtil.insertTimestamp(
                        path, recordTimeSecond, collectLifeCycleManager.context);
                return;
            }
            default: {
                // Snapshot images need both a path and a context; if either is missing, the case
                // is logged and the image is dropped.
                if (path == null) {
                    CommonUtils.logError("CollectLifeCycleManager", "insertImage save image file error.");
                    return;
                }
                Context context = collectLifeCycleManager.context;
                if (context == null) {
                    CommonUtils.logError("NotePadExchangeUtil", "insertImage context is null");
                    return;
                }
                try {
                    // Sharing works as in mode 0, but the bundle carries only imgUri, taskId and
                    // the snapshot_image method, with no videoId or title.
                    Uri fileUri =
                            FileProvider.getUriForFile(
                                    context,
                                    "com.hihonor.collect.fileProvider",
                                    new File(path));
                    context.grantUriPermission(
                            "com.hihonor.notepad",
                            fileUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    long mCallTaskId = System.currentTimeMillis();
                    Bundle bundle = new Bundle();
                    bundle.putString("imgUri", String.valueOf(fileUri));
                    bundle.putLong("taskId", mCallTaskId);
                    bundle.putString("method", "snapshot_image");
                    ((NotePadBundleSender) NotePadExchangeUtil.exchangeCallback).send(bundle);
                    // The pending entry is kept under the same millisecond task id that was sent
                    // in the bundle.
                    NotePadExchangeUtil.pendingTaskFiles.put(mCallTaskId, new String[]{path});
                    CommonUtils.logDebug("NotePadExchangeUtil",
                            "CollectNoteRecoding\u2014[image]callTaskId: " + mCallTaskId
                            + ", imgUri: " + fileUri);
                } catch (NullPointerException | IllegalArgumentException e) {
                    CommonUtils.logError("NotePadExchangeUtil", "insertImage error = " + e.getMessage());
                }
                return;
            }
        }
    }
}
