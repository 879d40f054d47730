/*
 * Runs one screen recording session. doVideoEncode creates the first output file and muxer, builds
 * a video encoder worker and an optional audio worker, points a virtual display at the video
 * encoder's input surface, and submits a FileStateChecker and the workers to a three-thread pool.
 * The checker polls once a second: it splits output into new files, and it stops the session when
 * a size or storage limit is reached or the file is missing, recording the reason through
 * notifyStopReason. Once EndHandler has seen message 200 once without audio or twice with audio,
 * it stops the muxer and calls endWorker. endWorker builds posters and durations, sends the result
 * bundle to the notes side and clears the singleton.
 */
package app.screenrecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.core.content.FileProvider;

import com.hihonor.android.screenrecorder.activities.SurfaceControlEx;
import com.hihonor.collect.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import app.collect.Dependency;
import app.collect.NotePadExchangeUtil;
import app.collect.RecordSettings;
import app.common.CommonUtils;
import app.device.NotesUtils;
import ui.floatball.FloatBallStateMachine;
import app.note.edit.NotePadBundleSender;
import toast.ToastReminderManager;
import videonote.util.ActivityContextHelper;
import videonote.util.VideoUtils;

/**
 * Reached through the getInstance singleton. Its fields are public and are read and written by
 * several threads: the pool threads, encoderThread, and the thread that calls doVideoEncode.
 */
public final class ScreenRecorder {

    /**
     * FileStateChecker checks this each loop and ends with stop reason 0 when it is set. endWorker
     * also reads it and, when it is set, leaves the model's state alone instead of switching to
     * StoppingState.
     */
    public final AtomicBoolean userExit = new AtomicBoolean(false);

    /**
     * The file the current muxer writes to. doVideoEncode sets it first, and the checker replaces
     * it on each split. It can be null when createOutputFile returns null.
     */
    public File videoFile = null;

    /**
     * A randomly named .pcm file in the cache directory, given to the audio worker. At the end it
     * is shared by URI in the finish bundle and listed among the task files.
     */
    public File audioPcmFile = null;

    /**
     * Stays null when the audio worker could not be built. That makes the session video-only and
     * adds no audio track when the muxer is swapped.
     */
    public AudioEncoderWorker audioEncoderWorker = null;

    public VideoEncoderWorker videoEncoderWorker = null;

    public final Object workerLock = new Object();

    /**
     * Taken by notifyStopReason, which wakes any thread waiting on this lock, and by EndHandler
     * while it stops and releases the final muxer.
     */
    public final Object stateLock = new Object();

    /**
     * Set once by endWorker so its body runs at most once. EndHandler also checks it and ignores
     * end messages that arrive after the session has ended.
     */
    public final AtomicBoolean ended = new AtomicBoolean(false);

    public final EndHandler endHandler;

    public final KeepAliveHandler keepAliveHandler;

    /**
     * Started in the constructor, and its looper runs both EndHandler and KeepAliveHandler.
     * endWorker quits it with quitSafely.
     */
    public final HandlerThread encoderThread = new HandlerThread("ScreenRecordEncoderThread");

    public ScreenRecorderModel model = null;

    public final AtomicBoolean recordingFlag = new AtomicBoolean(false);

    public final Context context;

    /**
     * Volatile because the checker thread swaps it on a split, EndHandler nulls it when finishing,
     * and the workers read it from pool threads.
     */
    public volatile MediaMuxer mediaMuxer = null;

    /**
     * The code handed to the listener in endWorker. Values set in this class: 0 user exit, 1 no
     * output file, 2 session files over the limit, 3 all attachments over the limit, 5 encoder,
     * muxer or display setup failed, 8 file missing, 9 microphone disallowed, 10 the larger
     * single-file threshold.
     */
    public int stopReason = 0;

    /**
     * True only when the audio worker was built. EndHandler reads it to decide whether one end
     * message is enough.
     */
    public boolean hasAudio = false;

    /**
     * The loop condition of FileStateChecker. It is set by markStopped or on user exit, so the
     * checker returns on its next check.
     */
    public final AtomicBoolean checkStopped = new AtomicBoolean(false);

    /**
     * Three threads, one each for the FileStateChecker, the video worker and the audio worker,
     * which are the only tasks doVideoEncode submits.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(3);

    /**
     * Set just before the tasks are submitted. EndHandler calls shutdownNow only when it is true,
     * because the pool was never used if setup failed earlier.
     */
    public boolean workersStarted = false;

    public final AtomicBoolean releaseFlag = new AtomicBoolean(false);

    /**
     * Every output segment in creation order. The split path adds the result of createOutputFile
     * before checking it for null, so endWorker strips null entries first.
     */
    public final ArrayList<File> videoFiles = new ArrayList<>();

    /**
     * Filled in endWorker with one millisecond duration per entry of videoFiles, in the same
     * order. A file whose metadata can't be read gets 0.
     */
    public final ArrayList<Long> durations = new ArrayList<>();

    /**
     * Passed to createOutputFile as the segment number and incremented after each call that yields
     * a file. For example, the first file uses 0 and the first split uses 1.
     */
    public int fileIndex = 0;

    /**
     * Must be set before doVideoEncode runs, which reads width, height, bitrate, frameRate and
     * iFrameInterval from it without a null check.
     */
    public ScreenRecorderModel.RecorderParameters parameters;

    public ScreenRecordListener listener;

    /**
     * Volatile for the double-checked locking in getInstance. endWorker resets it to null under
     * the class lock, so the next session gets a fresh recorder.
     */
    public static volatile ScreenRecorder instance;

    /**
     * Polls once a second on a pool thread until checkStopped is set. Each pass can set a
     * fileState, and a later assignment overrides an earlier one, so the order is 1, then 4, then
     * 2, then 3. For example, a missing file with the session total over the limit first gets 2
     * and ends as 3. Any nonzero state reports a stop reason, marks the checker stopped and
     * returns.
     */
    public final class FileStateChecker implements Runnable {
        @Override
        public final void run() {
            CommonUtils.logInfo("RealScreenRecord", "check thread start");

            while (!ScreenRecorder.this.checkStopped.get()) {
                int fileState = 0;

                // User exit takes priority: it is checked before any size work. The checker
                // reports reason 0 and returns without calling markStopped again, because
                // checkStopped is set just above.
                boolean exitRequested = ScreenRecorder.this.userExit.get();
                if (exitRequested) {
                    CommonUtils.logInfo("RealScreenRecord", "user request exit");
                    ScreenRecorder.this.checkStopped.set(true);
                    ScreenRecorder.this.notifyStopReason(0);
                    return;
                }

                ScreenRecorder recorder = ScreenRecorder.this;
                File currentFile = recorder.videoFile;
                // With no current file, all size checks are skipped and the pass ends as state 0,
                // so the checker simply sleeps and polls again.
                if (currentFile != null) {
                    long fileSize;
                    if (currentFile.exists()) {
                        fileSize = currentFile.length();
                    } else {
                        // -1 marks a missing file. It never reaches either size threshold, and it
                        // forces state 3 further down.
                        fileSize = -1L;
                    }

                    CommonUtils.logInfo("RealScreenRecord", "Screen recording , file size = " + fileSize + " file is " + recorder.videoFile);
                    if (fileSize >= 12884901888L) {
                        CommonUtils.logInfo("RealScreenRecord", "Screen recording , file reaches size , change new file");
                        fileState = 1;
                    }

                    // Two limits use the same storageLimit. totalSize counts only this session's
                    // segments, while currentAttachmentSize measures all stored attachments. If
                    // both are over, state 2 wins because it is assigned later.
                    long storageLimit = VideoUtils.storageLimit;
                    ArrayList<File> files = recorder.videoFiles;
                    long totalSize;
                    // videoFiles is a final field created at construction, so the null branch
                    // never runs in practice. Missing segment files are skipped when sizes are
                    // added up.
                    if (files == null) {
                        totalSize = -1L;
                    } else {
                        totalSize = 0L;
                        for (File file : files) {
                            if (file.exists()) {
                                totalSize = file.length() + totalSize;
                            }
                        }
                    }

                    long curSize = NotesUtils.currentAttachmentSize(recorder.context);
                    if (curSize >= storageLimit) {
                        CommonUtils.logInfo("RealScreenRecord", "Screen recording , all collect files reaches max size");
                        fileState = 4;
                    }

                    if (totalSize >= storageLimit) {
                        CommonUtils.logInfo("RealScreenRecord", "Screen recording , files reaches max size");
                        fileState = 2;
                    }

                    if (fileSize == -1L) {
                        fileState = 3;
                    }

                    // Continue the recording in a new file once the current one gets too large
                    if (fileSize >= 102760448L) {
                        CommonUtils.logInfo("RealScreenRecord", "Need to split new file.");
                        CommonUtils.logInfo("RealScreenRecord", "File oversize, need new file : " + recorder.videoFile);
                        // The new file becomes videoFile at once, and the index is bumped and the
                        // file recorded even if creation failed. In that case the next pass sees a
                        // null videoFile and skips its checks.
                        File newFile = recorder.videoFile = recorder.model.createOutputFile(recorder.fileIndex, recorder.context);
                        ++recorder.fileIndex;
                        recorder.videoFiles.add(newFile);
                        if (recorder.videoFile != null) {
                            CommonUtils.logInfo("RealScreenRecord", "Begin create one file: " + recorder.videoFile.getName());
                            MediaMuxer oldMuxer = recorder.mediaMuxer;
                            // createMuxer nulls mediaMuxer before it tries, so a null afterwards
                            // means creation failed.
                            recorder.createMuxer(recorder.videoFile);
                            if (recorder.mediaMuxer == null) {
                                // Keep writing into the old muxer so it is finalized at the end.
                                recorder.mediaMuxer = oldMuxer;
                            } else {
                                // Tracks must be added to the new muxer before start(). The audio
                                // track is added only when audio exists, and the video track is
                                // always added, since the video worker is non-null once the
                                // checker runs.
                                if (recorder.audioEncoderWorker != null) {
                                    recorder.audioEncoderWorker.addTrackToMuxer();
                                }
                                recorder.videoEncoderWorker.addTrackToMuxer();
                                recorder.mediaMuxer.start();
                                // The old muxer is stopped only after the new one has started, so
                                // encoder output always has a started muxer to go to. Errors while
                                // finalizing the old file are logged and ignored.
                                if (null != oldMuxer) {
                                    try {
                                        oldMuxer.stop();
                                        oldMuxer.release();
                                    } catch (Exception e) {
                                        CommonUtils.logErrorWithException("RealScreenRecord", "error while releasing muxer", e);
                                    }
                                }
                            }
                        } else {
                            CommonUtils.logWarning("RealScreenRecord", "video file is null");
                        }
                    }

                    // getRecordTimeMillis is turned into whole seconds by integer division, and
                    // the panel is notified once fewer than 3 of 600 seconds remain. For example,
                    // 598000 ms gives 598 and 600 - 598 = 2, so it notifies. 597999 ms gives 597,
                    // which leaves 3 and does not. It repeats each second while the float ball is
                    // not hidden.
                    if (600L - recorder.model.getRecordTimeMillis() / 1000L < 3L && !FloatBallStateMachine.getInstance().isHidden()) {
                        Context ballContext = recorder.context;
                        if (ballContext == null) {
                            CommonUtils.logError("NotePadExchangeUtil", "notifyBallToPanel context is null");
                        } else {
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("method", "screen_record_notify_ball_to_panel");
                                ((NotePadBundleSender) NotePadExchangeUtil.exchangeCallback).send(bundle);
                            } catch (NullPointerException | IllegalArgumentException e) {
                                CommonUtils.logError("NotePadExchangeUtil", "notifyBallToPanel error = " + e.getMessage());
                            }
                        }
                    }
                }

                // Each stop state sets its reason under stateLock before marking the checker
                // stopped. State 4 maps to reason 3 and state 3 to reason 8, so the numbers differ
                // from the state codes.
                if (fileState == 1) {
                    ScreenRecorder.this.notifyStopReason(10);
                    ScreenRecorder.this.markStopped();
                    CommonUtils.logInfo("RealScreenRecord", " fileState is FILL_STATE_NEED_NEW_FILE");
                    return;
                }

                if (fileState == 2) {
                    ScreenRecorder.this.notifyStopReason(2);
                    ScreenRecorder.this.markStopped();
                    CommonUtils.logInfo("RealScreenRecord", " fileState is FILL_STATE_MAX_FILE_SIZE");
                    return;
                }

                if (fileState == 3) {
                    ScreenRecorder.this.notifyStopReason(8);
                    ScreenRecorder.this.markStopped();
                    CommonUtils.logInfo("RealScreenRecord", " file not exists");
                    return;
                }

                if (fileState == 4) {
                    ScreenRecorder.this.notifyStopReason(3);
                    ScreenRecorder.this.markStopped();
                    CommonUtils.logInfo("RealScreenRecord", " file not exists");
                    return;
                }

                CommonUtils.logDebug("RealScreenRecord", " file state is ok!");

                try {
                    // An interrupt during the sleep, such as from executor.shutdownNow in
                    // EndHandler, ends the checker without reporting a new stop reason.
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    ScreenRecorder.this.markStopped();
                    CommonUtils.logInfo("RealScreenRecord", "should exit");
                    return;
                }
            }
        }
    }

    /**
     * Runs on encoderThread and counts end messages (what == 200) until the session can finish.
     * Other message codes are only logged.
     */
    public final class EndHandler extends Handler {
        public int endCount = 0;

        public EndHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message message) {
            // endCount is never reset except when the session finishes. With audio, the first 200
            // gives shouldEnd = !hasAudio = false and the second gives true. Without audio, the
            // first one finishes.
            if (message.what != 200) {
                CommonUtils.logInfo("RealScreenRecord", "do nothing in EndScreenRecorderHandler");
            } else {
                CommonUtils.logInfo("RealScreenRecord", " receive end msg");
                boolean shouldEnd = false;
                this.endCount++;
                // Without audio a single end message is enough, otherwise both encoders must report
                if (!ScreenRecorder.this.ended.get() && this.endCount >= 2) {
                    shouldEnd = true;
                } else if (!ScreenRecorder.this.ended.get() && this.endCount == 1) {
                    shouldEnd = !ScreenRecorder.this.hasAudio;
                }

                if (shouldEnd) {
                    this.endCount = 0;
                    // shutdownNow interrupts the pool threads, which stops the FileStateChecker
                    // sleep loop and any worker still running.
                    if (ScreenRecorder.this.workersStarted) {
                        ScreenRecorder.this.executor.shutdownNow();
                    }
                    // The muxer is stopped under stateLock and set to null so a later attempt
                    // skips it. It is released and cleared even if stop() throws.
                    synchronized (ScreenRecorder.this.stateLock) {
                        if (ScreenRecorder.this.mediaMuxer != null) {
                            try {
                                ScreenRecorder.this.mediaMuxer.stop();
                            } catch (Exception e) {
                                CommonUtils.logErrorWithException("RealScreenRecord", "error while releasing muxer", e);
                            } finally {
                                ScreenRecorder.this.mediaMuxer.release();
                                ScreenRecorder.this.mediaMuxer = null;
                            }
                        }
                    }

                    // endWorker runs after the muxer is finalized, so the files it reads for
                    // posters and durations are complete.
                    ScreenRecorder.this.endWorker();
                }
            }

            super.handleMessage(message);
        }
    }

    /**
     * Handles only message 100. Each one applies through reflection for a resource use of 1800000
     * ms and posts the next 100 after 1680000 ms, which is 120000 ms before that period runs out.
     */
    public final class KeepAliveHandler extends Handler {
        public KeepAliveHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message message) {
            if (message.what != 100) {
                CommonUtils.logInfo("RealScreenRecord", "do nothing in handleMessage");
            } else {
                // Renews the power resource lease and schedules the next renewal
                try {
                    // Any reflection failure is logged and swallowed. The next message is still
                    // scheduled, so renewal keeps repeating until endWorker removes message 100.
                    Class powerKitClass = Class.forName("com.hihonor.android.pgmng.plug.PowerKit");
                    Method getInstanceMethod = powerKitClass.getMethod("getInstance");
                    Object powerKit = getInstanceMethod.invoke(powerKitClass);
                    Method applyMethod = powerKitClass.getMethod("applyForResourceUse", Context.class, String.class, Integer.TYPE, Long.TYPE, String.class);
                    if (powerKit != null) {
                        applyMethod.invoke(powerKit, ScreenRecorder.this.context, "com.hihonor.collect", 65535, 1800000L, "save screenrecorder video");
                    }
                } catch (NoSuchMethodException e) {
                    CommonUtils.logError("RealScreenRecord", "applyForResourceUse , Exception");
                } catch (IllegalAccessException e) {
                    CommonUtils.logError("RealScreenRecord", "applyForResourceUse , Exception");
                } catch (InvocationTargetException e) {
                    CommonUtils.logError("RealScreenRecord", "applyForResourceUse , Exception");
                } catch (ClassNotFoundException e) {
                    CommonUtils.logError("RealScreenRecord", "applyForResourceUse , Exception");
                } catch (IllegalArgumentException e) {
                    CommonUtils.logError("RealScreenRecord", "applyForResourceUse , Exception");
                } catch (SecurityException e) {
                    CommonUtils.logError("RealScreenRecord", "applyForResourceUse , Exception");
                }

                this.sendEmptyMessageDelayed(100, 1680000L);
            }

            super.handleMessage(message);
        }
    }

    /**
     * Gets stopReason once, from endWorker, after the model's state has been updated.
     */
    public interface ScreenRecordListener {
        void onStateChanged(int reason);
    }

    /**
     * Only flips checkStopped. The checker returns on its next check; this does not interrupt its
     * sleep.
     */
    public final void markStopped() {
        this.checkStopped.set(true);
    }

    /**
     * Looks up the device manager class, the disallowOp method and the DISABLED_MICROPHONE field
     * through reflection, and returns the boolean that disallowOp gives. It returns false whenever
     * the class or members are absent, the call throws, or the result is not a Boolean.
     */
    public static boolean isMdm2() {
        boolean disallowed = false;

        try {
            Class deviceManagerClass = Class.forName("android.hdm.HwDeviceManager");
            Method disallowOpMethod = deviceManagerClass.getMethod("disallowOp", Integer.TYPE);
            Field microphoneField = deviceManagerClass.getField("DISABLED_MICROPHONE");
            int microphoneOp = (Integer) microphoneField.get(null);
            Object result = disallowOpMethod.invoke(null, microphoneOp);
            if (result instanceof Boolean) {
                disallowed = (Boolean) result;
            }
        } catch (NoSuchMethodException e) {
            CommonUtils.logError("RealScreenRecord", "isMDM , NoSuchMethodException!");
        } catch (IllegalAccessException e) {
            CommonUtils.logError("RealScreenRecord", "isMDM , IllegalAccessException!");
        } catch (InvocationTargetException e) {
            CommonUtils.logError("RealScreenRecord", "isMDM , InvocationTargetException!");
        } catch (ClassNotFoundException e) {
            CommonUtils.logError("RealScreenRecord", "isMDM , ClassNotFoundException!");
        } catch (NoSuchFieldException e) {
            CommonUtils.logError("RealScreenRecord", "isMDM , NoSuchFieldException!");
        } catch (IllegalArgumentException e) {
            CommonUtils.logError("RealScreenRecord", "isMDM , IllegalArgumentException!");
        } catch (SecurityException e) {
            CommonUtils.logError("RealScreenRecord", "isMDM , SecurityException!");
        }

        return disallowed;
    }

    /**
     * Guarded by ended so a second call does nothing. The order is: update state, notify the
     * listener, quit encoderThread, cancel pending handler messages, make posters, read durations,
     * send the bundle, and clear the singleton. It can run on encoderThread from EndHandler, or on
     * the caller's thread when doVideoEncode fails.
     */
    public final void endWorker() {
        if (!this.ended.get()) {
            this.ended.set(true);
            CommonUtils.logInfo("RealScreenRecord", "end worker begin");
            if (!this.userExit.get()) {
                Context stateContext = this.context;
                RecordingStateFactory stateFactory = RecordingStateFactory.getInstance(stateContext);
                RecordingStateFactory.RecordingState stoppingState = stateFactory.createState(StoppingState.class);
                this.model.setState(stoppingState);
            }

            if (this.listener != null) {
                CommonUtils.logInfo("RealScreenRecord", "Encoder finished.Notify all and quit handerThread.");
                ScreenRecorder.ScreenRecordListener recordListener = this.listener;
                int reason = this.stopReason;
                recordListener.onStateChanged(reason);
            }

            // quitSafely still delivers messages already due and then stops the looper. Message
            // 100 and the EndHandler queue are then removed so no renewal or end message runs
            // later.
            this.encoderThread.quitSafely();
            Handler keepAlive = this.keepAliveHandler;
            if (keepAlive != null && keepAlive.hasMessages(100)) {
                this.keepAliveHandler.removeMessages(100);
            }

            this.endHandler.removeCallbacksAndMessages(null);
            // Null entries come from a failed split, where the null result was added before the
            // check.
            this.videoFiles.removeIf(Objects::isNull);

            // Save the first frame of every video as its poster image
            ArrayList<File> snapFiles = new ArrayList<>();
            for (File file : this.videoFiles) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(file.getCanonicalPath());
                    Bitmap frame = retriever.getFrameAtIndex(0);
                    String name = file.getName();
                    // The poster name keeps the video name up to its first underscore and adds the
                    // frame size and current time. For example, a_1.mp4 with a 1080x2340 frame
                    // gives a_1080_2340_<millis>_snap.jpg in the same folder.
                    String prefix = name.substring(0, name.indexOf("_"));
                    StringBuffer snapName = new StringBuffer(prefix);
                    if (frame == null) {
                        CommonUtils.logError("RealScreenRecord", "create snap file got null for video : " + file.getName());
                    } else {
                        snapName.append("_").append(frame.getWidth()).append("_").append(frame.getHeight()).append("_")
                                .append(System.currentTimeMillis()).append("_").append("snap.jpg");
                        File snapFile = new File(file.getParentFile(), snapName.toString());
                        try (OutputStream stream = new FileOutputStream(snapFile)) {
                            frame.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            CommonUtils.logInfo("RealScreenRecord", "create snap file : " + snapFile.getName() + ", for video : " + file.getName());
                            snapFiles.add(snapFile);
                        } catch (IOException e) {
                            CommonUtils.logError("RealScreenRecord", "Write file error.");
                        }
                        // The bitmap is recycled after the JPEG is written or the write fails.
                        // Only posters written without error go into snapFiles.
                        frame.recycle();
                    }
                } catch (IllegalStateException e) {
                    CommonUtils.logInfo("RealScreenRecord", "create snap file failed IllegalStateException.");
                } catch (IllegalArgumentException e) {
                    CommonUtils.logInfo("RealScreenRecord", "create snap file failed IllegalArgumentException.");
                } catch (IOException e) {
                    CommonUtils.logInfo("RealScreenRecord", "create snap file failed IOException.");
                } finally {
                    // Each retriever is released in finally, so a failure on one file does not
                    // stop posters for the rest.
                    try {
                        retriever.release();
                        retriever.close();
                    } catch (IOException e) {
                        CommonUtils.logInfo("RealScreenRecord", "retriever close failed IOException.");
                    }
                }
            }

            // A second pass with a fresh retriever per file. durations gets exactly one entry per
            // video, with 0 for files whose data source fails to load.
            for (File file : this.videoFiles) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                long duration;

                try {
                    retriever.setDataSource(file.getCanonicalPath());
                    duration = Long.parseLong(retriever.extractMetadata(9));
                } catch (IOException | IllegalStateException | IllegalArgumentException e) {
                    // NumberFormatException: the file has no duration (key 9 gives null).
                    CommonUtils.logErrorWithException("RealScreenRecord", "MediaMetdataRetriever.setDataSource() fail", e);
                    duration = 0L;
                } finally {
                    try {
                        retriever.release();
                        retriever.close();
                    } catch (IOException e) {
                        CommonUtils.logErrorWithException("RealScreenRecord", "MediaMetdataRetriever.release() fail", e);
                    }
                }

                this.durations.add(duration);
                CommonUtils.logInfo("RealScreenRecord", "Record end with file : " + file + ", duration : " + duration);
            }

            // Each millisecond duration is turned into an int with Long.intValue, because the
            // bundle carries an Integer list.
            ArrayList<Integer> durationList = this.durations.stream().mapToInt(Long::intValue).boxed()
                    .collect(Collectors.toCollection(ArrayList::new));
            Context noteContext = this.context;
            ArrayList<File> files = this.videoFiles;
            File pcmFile = this.audioPcmFile;
            if (noteContext == null) {
                CommonUtils.logError("NotePadExchangeUtil", "Invalid parameters, do nothing.");
            } else {
                String videoId = NotePadExchangeUtil.videoId;
                // When the current videoId equals the saved one, nothing is sent: no bundle, no
                // pending task and no lastTimestamp.
                if (videoId != null && videoId.equals(NotePadExchangeUtil.savedVideoId)) {
                    CommonUtils.logInfo("NotePadExchangeUtil", "User break up, not insert to notepad.");
                } else {
                    try {
                        ArrayList<String> videoList = new ArrayList<>();
                        ArrayList<String> posterList = new ArrayList<>();
                        boolean videoAvailable;
                        // The video counts as available only if there are videos, at least one
                        // poster and durations. Grants are made only then, so otherwise both URI
                        // lists go out empty.
                        if (files != null && !files.isEmpty() && !snapFiles.isEmpty()
                                && durationList != null && !durationList.isEmpty()) {
                            NotePadExchangeUtil.grantFileUris(files, videoList, noteContext);
                            NotePadExchangeUtil.grantFileUris(snapFiles, posterList, noteContext);
                            videoAvailable = true;
                        } else {
                            videoAvailable = false;
                        }

                        String pcmUri = "";
                        // The PCM file is shared only when it exists as a regular file. Otherwise
                        // audioPcmFile is sent as an empty string.
                        if (pcmFile != null && (pcmFile.exists() && pcmFile.isFile())) {
                            Uri uri = FileProvider.getUriForFile(noteContext, "com.hihonor.collect.fileProvider", pcmFile);
                            noteContext.grantUriPermission("com.hihonor.notepad", uri, 1);
                            pcmUri = String.valueOf(uri);
                        }

                        // The current time in milliseconds is the task id in the bundle and the
                        // key for pendingTaskFiles, and it becomes lastTimestamp.
                        long taskId = System.currentTimeMillis();
                        Bundle bundle = new Bundle();
                        bundle.putString("videoId", NotePadExchangeUtil.videoId);
                        bundle.putLong("taskId", taskId);
                        bundle.putBoolean("isQuitSave", NotePadExchangeUtil.enabled);
                        bundle.putBoolean("lock_note_finish", false);
                        bundle.putBoolean("isVideoAvailable", videoAvailable);
                        bundle.putStringArrayList("videoList", videoList);
                        bundle.putStringArrayList("videoPosterList", posterList);
                        bundle.putIntegerArrayList("videoDurationList", durationList);
                        bundle.putString("audioPcmFile", pcmUri);
                        bundle.putString("method", "screen_record_finish");
                        // The quit-save flag (enabled) is read into the bundle first and then cleared, so it applies
                        // to this task only.
                        NotePadExchangeUtil.enabled = false;
                        ((NotePadBundleSender) NotePadExchangeUtil.exchangeCallback).send(bundle);

                        // Videos, posters and the PCM file are stored together under taskId, so
                        // the files of this task can be found later by that key.
                        if (files != null && !files.isEmpty()) {
                            List<File> taskFiles = NotePadExchangeUtil.concatLists(files, snapFiles);
                            taskFiles.add(pcmFile);
                            String[] paths = taskFiles.stream().map(File::getPath).toArray(String[]::new);
                            NotePadExchangeUtil.pendingTaskFiles.put(taskId, paths);
                        }

                        NotePadExchangeUtil.lastTimestamp = taskId;
                        CommonUtils.logInfo("NotePadExchangeUtil",
                                "CollectNoteRecoding\u2014[video] Insert videoId: " + NotePadExchangeUtil.videoId + ", taskId: "
                                + taskId);
                        // The too-short toast is shown only when no usable video was produced and
                        // a ToastReminderManager provider is registered.
                        if (!videoAvailable && Objects.nonNull(Dependency.getProvider(ToastReminderManager.class))) {
                            ToastReminderManager toastManager = Dependency.getProvider(ToastReminderManager.class);
                            Objects.requireNonNull(toastManager);
                            // On the main thread, after the stop reason's toast (TaskDispatcher 4,
                            // posted before), which this one does not replace.
                            new Handler(Looper.getMainLooper()).post(
                                    () -> toastManager.showToast(R.string.record_time_too_short));
                        }
                    } catch (NullPointerException | IllegalArgumentException e) {
                        CommonUtils.logError("NotePadExchangeUtil", "insertVideo error = " + e.getMessage());
                    }
                }
            }

            // Taken under the same lock as getInstance, so a new recorder can be created once this
            // session has ended.
            synchronized (ScreenRecorder.class) {
                instance = null;
            }
        }
    }

    /**
     * Double-checked locking: the lock is taken only while instance is null. A Context passed
     * while an instance exists is ignored.
     */
    public static ScreenRecorder getInstance(Context context) {
        if (instance == null) {
            synchronized (ScreenRecorder.class) {
                if (instance == null) {
                    instance = new ScreenRecorder(context);
                }
            }
        }
        return instance;
    }

    public ScreenRecorder(Context context) {
        this.context = context;
        this.model = ScreenRecorderModel.getInstance();
        // The thread must be started before getLooper, which returns null for a HandlerThread that
        // has not started. Both handlers share this one looper.
        this.encoderThread.start();
        this.endHandler = new ScreenRecorder.EndHandler(this.encoderThread.getLooper());
        this.keepAliveHandler = new ScreenRecorder.KeepAliveHandler(this.encoderThread.getLooper());
    }

    /**
     * mediaMuxer is nulled first, so a failed constructor leaves it null and callers can tell
     * creation failed. On success the orientation hint is fixed at 0 and rotation is handled by
     * the display projection instead.
     */
    public final void createMuxer(File file) {
        this.mediaMuxer = null;

        try {
            MediaMuxer muxer = new MediaMuxer(file.getPath(), 0);
            this.mediaMuxer = muxer;
            CommonUtils.logInfo("RealScreenRecord", "create MediaMuxer success!");
            muxer.setOrientationHint(0);
        } catch (IOException e) {
            CommonUtils.logError("RealScreenRecord", "createMediaMuxer, Exception");
        }
    }

    /**
     * Setup is a chain of checks that ends early through endWorker with a stop reason. The steps
     * are: create the first file and muxer, build the video worker, build the audio worker or fall
     * back to video-only, create and project the virtual display, then set start times and submit
     * the three tasks. Each failure exit leaves workersStarted false.
     */
    public static void doVideoEncode(ScreenRecorder recorder) {
        CommonUtils.logInfo("RealScreenRecord", "start doVideoEncode");
        File file = recorder.model.createOutputFile(recorder.fileIndex, recorder.context);
        recorder.videoFile = file;
        if (file == null) {
            CommonUtils.logError("RealScreenRecord", "Video file is null, maybe no enough space.");
            // Ends like a full storage, so the state leaves recording and the recorder is cleared.
            recorder.stopReason = 1;
            recorder.endWorker();
        } else {
            ++recorder.fileIndex;
            recorder.videoFiles.add(file);
            CommonUtils.logInfo("RealScreenRecord", "Begin create one file: " + recorder.videoFile.getName());
            recorder.createMuxer(recorder.videoFile);
            ScreenRecorderModel.RecorderParameters recorderParameters = recorder.parameters;
            Context context = recorder.context;
            if (context != null) {
                int startRotation = VideoUtils.getDisplayRotation(context);
                // The settings consumer gets the rotation at start time together with 0, and only
                // when RecordSettings returns an instance.
                Optional.ofNullable(RecordSettings.getInstance()).ifPresent(new AlphaConsumer(startRotation, 0));
            }
            CommonUtils.logInfo("ScreenRecorderModel", "MediaFormat wh : " + recorderParameters.width + ", " + recorderParameters.height);
            // The encoder's size is the width and height from parameters. The color format,
            // bitrate mode and the other keys are set through MediaFormat string keys.
            MediaFormat videoFormat = MediaFormat.createVideoFormat("video/avc", recorderParameters.width, recorderParameters.height);
            videoFormat.setInteger("color-format", 2130708361);
            videoFormat.setInteger("bitrate", recorderParameters.bitrate);
            videoFormat.setInteger("frame-rate", recorderParameters.frameRate);
            videoFormat.setInteger("i-frame-interval", recorderParameters.iFrameInterval);
            videoFormat.setInteger("bitrate-mode", 2);

            try {
                recorder.videoEncoderWorker = new VideoEncoderWorker(videoFormat, recorder);
            } catch (NoSuchMethodError e) {
                CommonUtils.logInfo("RealScreenRecord", "Can't create VideoEncoderWorker");
                recorder.videoEncoderWorker = null;
            }

            MediaMuxer muxer = recorder.mediaMuxer;
            // Failure here can come from the muxer, from a worker that could not be constructed
            // (NoSuchMethodError above), or from a worker whose codec is null.
            if (muxer == null || recorder.videoEncoderWorker == null || recorder.videoEncoderWorker.codec == null) {
                CommonUtils.logInfo("RealScreenRecord", "doVideoEncode , mediaMuxer == NULL or videoEncoderWorker == NULL, directly return");
                // A worker without an encoder counts as missing. Stop reason 9 when the microphone
                // is disallowed, otherwise 5.
                recorder.stopReason = !isMdm2() ? 5 : 9;
                recorder.endWorker();
            } else {
                // The PCM file name comes from a random UUID, so sessions don't collide. With no
                // cache directory it is null and the audio worker is built with a null file.
                File cacheDir = recorder.context.getCacheDir();
                File pcmFile;
                if (cacheDir == null) {
                    pcmFile = null;
                } else {
                    pcmFile = new File(cacheDir, UUID.randomUUID().toString() + ".pcm");
                }

                recorder.audioPcmFile = pcmFile;
                // Mono AAC at 48000 Hz and 96000 bps. If the audio worker throws
                // IllegalArgumentException, hasAudio stays false so EndHandler finishes on one end
                // message.
                MediaFormat audioFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 1);
                audioFormat.setInteger("bitrate", 96000);

                try {
                    recorder.audioEncoderWorker = new AudioEncoderWorker(audioFormat, recorder, recorder.context, pcmFile);
                    recorder.hasAudio = true;
                } catch (IllegalArgumentException e) {
                    CommonUtils.logError("RealScreenRecord", "Can't create AudioEncoderWorker return null");
                    recorder.audioEncoderWorker = null;
                    recorder.hasAudio = false;
                }

                // Without an audio worker, recording continues silently unless the microphone is
                // disallowed, in which case setup ends with reason 9.
                if (recorder.audioEncoderWorker == null) {
                    if (isMdm2()) {
                        CommonUtils.logError("RealScreenRecord", "isMdm()");
                        recorder.stopReason = 9;
                        recorder.endWorker();
                        return;
                    }
                    CommonUtils.logInfo("RealScreenRecord", "doVideoEncode, audioEncoderWorker create fail and start no voice record");
                }

                VideoEncoderWorker videoWorker = recorder.videoEncoderWorker;
                IBinder binder = null;
                // The display is created and a transaction opened before the surface is attached.
                // Only a successful setDisplaySurface sets binder, so a failure leads to the
                // cleanup branch below.
                IBinder displayToken = SurfaceControlEx.createDisplay("VideoNoteCapture", false);
                SurfaceControlEx.openTransaction();
                if (videoWorker instanceof VideoEncoderWorker) {
                    try {
                        SurfaceControlEx.setDisplaySurface(displayToken, videoWorker.getInputSurface());
                        binder = displayToken;
                    } catch (IllegalArgumentException e) {
                        CommonUtils.logError("RealScreenRecord", "Illegal Surface, could not enable async mode. ");
                    } catch (Exception e) {
                        CommonUtils.logError("RealScreenRecord", "prepareVirtualDisplay,exception!");
                    }
                } else {
                    binder = displayToken;
                }

                if (binder != null) {
                    int rotation = VideoUtils.getDisplayRotation(recorder.context);
                    int virtualHeight = recorder.model.getVirtualHeight();
                    int virtualWidth = recorder.model.getVirtualWidth();
                    int recordWidth = recorder.model.getRecordWidth();
                    int recordHeight = recorder.model.getRecordHeight();

                    // Turn the display rotation into the projection orientation for the configured video rotation
                    if (RecordSettings.getInstance().getVideoRotation() == 1) {
                        switch (rotation) {
                            case 0:
                                rotation = 3;
                                break;
                            case 1:
                                rotation = 0;
                                break;
                            case 2:
                                rotation = 1;
                                break;
                            case 3:
                                rotation = 2;
                                break;
                            default:
                                CommonUtils.logDebug("RealScreenRecord", "new Oriention is not init!");
                        }
                    }

                    // With video rotation 2, r becomes (r + 2) % 4. For example, display rotation
                    // 3 maps to 1.
                    if (RecordSettings.getInstance().getVideoRotation() == 2) {
                        switch (rotation) {
                            case 0:
                                rotation = 2;
                                break;
                            case 1:
                                rotation = 3;
                                break;
                            case 2:
                                rotation = 0;
                                break;
                            case 3:
                                rotation = 1;
                                break;
                            default:
                                CommonUtils.logDebug("RealScreenRecord", " newOriention is not init!");
                        }
                    }

                    int orientation;
                    // With video rotation 3, the orientation is (r + 1) % 4, computed directly
                    // from the display rotation. In every other case the rotation from above is
                    // used unchanged.
                    if (RecordSettings.getInstance().getVideoRotation() == 3) {
                        switch (rotation) {
                            case 0:
                                orientation = 1;
                                break;
                            case 1:
                                orientation = 2;
                                break;
                            case 2:
                                orientation = 3;
                                break;
                            case 3:
                                orientation = 0;
                                break;
                            default:
                                CommonUtils.logDebug("RealScreenRecord", " newOriention is not init!");
                                orientation = rotation;
                        }
                    } else {
                        orientation = rotation;
                    }

                    int offsetX = recorder.model.recordLeft;
                    int offsetY = recorder.model.recordTop;
                    // The source rectangle is the virtual size moved by the model's record
                    // offsets. For example, left 0, top 100 and a 1080x1920 virtual size give
                    // Rect(0, 100, 1080, 2020). It is scaled into a destination of record width by
                    // record height.
                    Rect layerStackRect = new Rect(offsetX, offsetY, virtualWidth + offsetX, virtualHeight + offsetY);
                    Rect displayRect = new Rect(0, 0, recordWidth, recordHeight);
                    CommonUtils.logInfo("RealScreenRecord", "setDisplayProjection newOriention:" + orientation + " layerStackRect:" + layerStackRect
                            + " displayRect:" + displayRect);
                    SurfaceControlEx.setDisplayProjection(binder, orientation, layerStackRect, displayRect);
                    int layerStack = ActivityContextHelper.getLayerStack(recorder.context);
                    SurfaceControlEx.setDisplayLayerStack(binder, layerStack);
                    // The transaction is closed here on success and in the branch below on
                    // failure, so it is closed exactly once either way.
                    SurfaceControlEx.closeTransaction();
                }

                // On failure the display is destroyed and the session ends with reason 5 before
                // any task is submitted.
                if (binder == null) {
                    CommonUtils.logError("RealScreenRecord", "displayTokenBinder is null");
                    SurfaceControlEx.closeTransaction();
                    SurfaceControlEx.destroyDisplay(displayToken);
                    recorder.stopReason = 5;
                    recorder.endWorker();
                } else {
                    EncoderWorker.setBinder(binder);
                    // Both workers start from the model's recorded time in microseconds, so
                    // timestamps continue from time already recorded rather than from zero.
                    long recordTime = recorder.model.getRecordTimeMicros();
                    recorder.videoEncoderWorker.setStartTime(recordTime);
                    CommonUtils.logInfo("RealScreenRecord", "We have record historyRecordingTime:" + recordTime);
                    EncoderWorker audioWorker = recorder.audioEncoderWorker;
                    if (audioWorker != null) {
                        audioWorker.setStartTime(recordTime);
                    }

                    recorder.workersStarted = true;
                    // The checker is submitted first. Together with the video and audio workers it
                    // fills all three pool threads.
                    recorder.executor.submit(recorder.new FileStateChecker());
                    recorder.executor.submit(recorder.videoEncoderWorker);
                    AudioEncoderWorker audioTask = recorder.audioEncoderWorker;
                    if (audioTask != null) {
                        recorder.executor.submit(audioTask);
                    }
                }
            }
        }
    }

    /**
     * Writes stopReason under stateLock and wakes every thread waiting on that lock. A later call
     * overwrites an earlier reason, and endWorker reports whatever value is set when it runs.
     */
    public final void notifyStopReason(int reason) {
        synchronized (this.stateLock) {
            this.stopReason = reason;
            this.stateLock.notifyAll();
        }
    }
}
