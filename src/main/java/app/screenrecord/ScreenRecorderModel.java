/*
 * Keeps one process-wide screen recording model: the current recording state, its timing, and the
 * encoder parameters. createParameters takes the display size, fits a 1280x720 base to its aspect
 * ratio, clamps the result to an HEVC encoder's supported sizes and stores it in parameters. It
 * also clears timestamp, so the next createOutputFile builds a fresh name from
 * parameters.startTimeMillis. setState logs each transition, tells the host service's lifecycle
 * observer about it, and posts a float ball icon update to the main thread.
 */
package app.screenrecord;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Range;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.collect.R;
import com.hihonor.collect.service.VideoNoteMainService;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.collect.NotePadExchangeUtil;
import app.common.CommonUtils;
import floatball2.FloatWindowManager;
import lifecycle.LifeCycle;
import videonote.util.ActivityContextHelper;
import videonote.util.VideoNoteUtils;

public final class ScreenRecorderModel {
    /**
     * Lazily created by getInstance and then shared by every caller.
     */
    public static ScreenRecorderModel model;

    public int width;
    public int height;

    /**
     * Both startTime and pausedDuration are SystemClock.elapsedRealtime milliseconds, since the
     * record time getters subtract them from it.
     */
    public long startTime = 0;
    public long pausedDuration = 0;
    /**
     * Stays null until the first setState call.
     */
    public RecordingStateFactory.RecordingState state = null;

    public String videoFileName;

    /**
     * Caps on the display size used in createParameters; a value of 0 or less means no cap.
     */
    public int maxWidth;
    public int maxHeight;
    /**
     * Left and top of the record area on the screen, set with the area before a start; the
     * virtual display's layer-stack rect starts there.
     */
    public int recordLeft;
    public int recordTop;
    /**
     * Shared by every file created for one recording, so their names differ only in the view
     * index; createParameters resets it.
     */
    public String timestamp = null;
    public RecorderHost host;

    public final RecorderParameters parameters = new RecorderParameters();

    /**
     * Being synchronized, concurrent first calls still create a single instance.
     */
    public static synchronized ScreenRecorderModel getInstance() {
        if (model == null) {
            model = new ScreenRecorderModel();
        }
        return model;
    }

    public final int getRecordHeight() {
        return parameters.height;
    }

    /**
     * Example: startTime 10,000 ms, paused 2,000 ms, now 15,000 ms gives 3,000 ms, returned as
     * 3,000,000 µs.
     */
    public final long getRecordTimeMicros() {
        return (SystemClock.elapsedRealtime() - startTime - pausedDuration) * 1000;
    }

    public final long getRecordTimeMillis() {
        return SystemClock.elapsedRealtime() - startTime - pausedDuration;
    }

    /**
     * Returns null when there is no video note directory. Needs a prior createParameters, because
     * a null startTimeMillis cannot be unboxed into the Date. Example: with no videoId, timestamp
     * T and viewIndex 0, the name is "SVID_T_1.mp4", since the index is made 1-based.
     */
    public final File createOutputFile(final int viewIndex, Context context) {
        File rootDir = VideoNoteUtils.getVideoNoteDir(context);
        if (rootDir == null) {
            return null;
        }
        if (timestamp == null) {
            Date date = new Date(parameters.startTimeMillis);
            DateFormat format = new SimpleDateFormat("yyyMMdd_HHmmss", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getDefault());
            timestamp = format.format(date);
        }
        String fileBasename = !TextUtils.isEmpty(NotePadExchangeUtil.videoId)
                ? NotePadExchangeUtil.videoId + "_" + timestamp
                : "SVID_" + timestamp;
        CommonUtils.logDebug("ScreenRecorderModel", "fileBasename : " + fileBasename);
        videoFileName = fileBasename + "_" + (viewIndex + 1) + parameters.extension;
        CommonUtils.logDebug("ScreenRecorderModel", "mVideoFileName : " + videoFileName);
        return new File(rootDir, videoFileName);
    }

    /**
     * On a null context it returns the current parameters unchanged and leaves timestamp as it is.
     */
    public final RecorderParameters createParameters(Context params) {
        if (params == null) {
            CommonUtils.logError("ScreenRecorderModel", "createRecorderPamerater context == null");
            return parameters;
        }
        CommonUtils.logInfo("ScreenRecorderModel", "createRecorderPamerater for notepad. ");
        Point realPoint = new Point(1280, 720);

        Point currentDisplayPoint = new Point();
        WindowManager wm = params.getSystemService(WindowManager.class);
        Display display = wm.getDefaultDisplay();
        // With several displays it takes the context's own display, and falls back to the default
        // display when that one cannot be resolved.
        if (ActivityContextHelper.isMultiDisplay()) {
            DisplayManager dm = params.getSystemService(DisplayManager.class);
            if (dm != null) {
                int currentDisplayId = ActivityContextHelper.getDisplayId(params);
                display = dm.getDisplay(currentDisplayId);
            } else {
                display = null;
            }
            if (display == null) {
                display = wm.getDefaultDisplay();
            }
        }
        // Without a display the point stays 0x0, so the aspect fit below is skipped and only an
        // error is logged.
        if (display != null) {
            display.getRealSize(currentDisplayPoint);
        }
        CommonUtils.logInfo("ScreenRecorderModel", "device display size: " + currentDisplayPoint);
        Point foldedDisplayPoint = new Point(currentDisplayPoint);

        // On a foldable in fold mode 3, the width comes from the first comma-separated field of
        // this property. An empty or non-numeric field is caught and leaves the display width in
        // place; the height is not touched.
        if (VideoNoteUtils.isFoldable() && VideoNoteUtils.getFoldDisplayMode() == 3) {
            String screenPara = SystemPropertiesEx.get("msc.config.fold_disp");
            String[] screenSizes = screenPara.split(",");
            if (screenSizes != null) {
                try {
                    if (screenSizes.length > 0) {
                        foldedDisplayPoint.x = Integer.parseInt(screenSizes[0]);
                    }
                } catch (NumberFormatException e) {
                    CommonUtils.logError("ScreenRecorderModel", "parse screenSizes config exception");
                }
            }
        }
        if (maxWidth > 0) {
            foldedDisplayPoint.x = Math.min(maxWidth, foldedDisplayPoint.x);
        }
        if (maxHeight > 0) {
            foldedDisplayPoint.y = Math.min(maxHeight, foldedDisplayPoint.y);
        }
        // A portrait display turns the base size into 720x1280.
        if (foldedDisplayPoint.x < foldedDisplayPoint.y) {
            realPoint.set(realPoint.y, realPoint.x);
        }
        CommonUtils.logInfo("ScreenRecorderModel", "final realPoint 1 = " + realPoint + " virtual Point = " + foldedDisplayPoint);
        if ((realPoint.x > 0 && realPoint.y > 0 && foldedDisplayPoint.y > 0 && foldedDisplayPoint.x > 0)) {
            // Fit the recording size to the aspect ratio of the virtual display, keeping even dimensions
            double size = (double) foldedDisplayPoint.x / foldedDisplayPoint.y;
            double realSize = (double) realPoint.x / realPoint.y;
            // When the two ratios are equal within this tolerance, the base size is kept as it is.
            double delta = .0000001;
            if (Math.abs(size - realSize) > delta) {
                CommonUtils.logInfo("ScreenRecorderModel", "Src realSizePoint = " + realPoint + " virtualSizePoint = " + foldedDisplayPoint);
                // Example: a 1080x2340 display gives a base of 720x1280, size ≈ 0.4615 and
                // realSize 0.5625. This takes the else branch: x = (int)(1280 × 0.4615) = 590,
                // already even, so the result is 590x1280.
                if (size > realSize) {
                    realPoint.y = ((int) (realPoint.x / size)) / 2 * 2;
                } else {
                    // Dividing by 2 and then multiplying by 2 rounds down to an even number; for
                    // example, 591 becomes 590.
                    realPoint.x = ((int) (realPoint.y * size)) / 2 * 2;
                }
            }
        } else {
            CommonUtils.logError("ScreenRecorderModel", "display point error");
        }
        CommonUtils.logInfo("ScreenRecorderModel", "final realSizePoint 2 = " + realPoint + " virtualSizePoint = " + foldedDisplayPoint);
        // First pass: stops at the first HEVC encoder whose width and height ranges both contain
        // the size.
        MediaCodecList allCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        final MediaCodecInfo[] infos = allCodecList.getCodecInfos();
        if (infos != null && infos.length != 0) {
            // Starts as a copy, so an axis already inside its range keeps its value. If no HEVC
            // encoder is found, the size is left unchanged.
            Point validPoint = new Point(realPoint);
            boolean goodCodec = false;
            for (MediaCodecInfo info : infos) {
                boolean isEncode = info.isEncoder();
                if (!isEncode) {
                    continue;
                }
                List<String> types = Arrays.asList(info.getSupportedTypes());
                if (!types.contains("video/hevc")) {
                    continue;
                }
                MediaCodecInfo.CodecCapabilities codecCapabilities;
                try {
                    codecCapabilities = info.getCapabilitiesForType("video/hevc");
                } catch (IllegalArgumentException e) {
                    CommonUtils.logError("ScreenRecorderModel", "codec does not support type");
                    continue;
                }
                MediaCodecInfo.VideoCapabilities videoCapabilities = codecCapabilities.getVideoCapabilities();
                Range<Integer> widthRange = videoCapabilities.getSupportedWidths();
                Range<Integer> heightRange = videoCapabilities.getSupportedHeights();
                // Each encoder overwrites goodCodec; only the break keeps a true result.
                goodCodec = widthRange.contains(realPoint.x) && heightRange.contains(realPoint.y);
                if (goodCodec) {
                    break;
                }
            }
            if (!goodCodec) {
                // Clamp the size into the range supported by the first HEVC encoder
                for (MediaCodecInfo info : infos) {
                    boolean isEncode = info.isEncoder();
                    if (!isEncode) {
                        continue;
                    }
                    List<String> types = Arrays.asList(info.getSupportedTypes());
                    if (!types.contains("video/hevc")) {
                        continue;
                    }
                    MediaCodecInfo.CodecCapabilities codecCapabilities;
                    try {
                        codecCapabilities = info.getCapabilitiesForType("video/hevc");
                    } catch (IllegalArgumentException e) {
                        CommonUtils.logError("ScreenRecorderModel", "codec does not support type");
                        continue;
                    }
                    MediaCodecInfo.VideoCapabilities videoCapabilities = codecCapabilities.getVideoCapabilities();
                    Range<Integer> widthRange = videoCapabilities.getSupportedWidths();
                    Range<Integer> heightRange = videoCapabilities.getSupportedHeights();
                    CommonUtils.logError("ScreenRecorderModel", "Error size : " + realPoint.x + ", " + realPoint.y);
                    // Each axis outside its range is set to the bound it crossed, and that bound
                    // is used as is. For example, a width of 8000 against an upper limit of 4096
                    // becomes 4096.
                    if (!widthRange.contains(realPoint.x)) {
                        if (realPoint.x > widthRange.getUpper()) {
                            validPoint.x = widthRange.getUpper();
                        }
                        if (realPoint.x < widthRange.getLower()) {
                            validPoint.x = widthRange.getLower();
                        }
                    }
                    if (!heightRange.contains(realPoint.y)) {
                        if (realPoint.y > heightRange.getUpper()) {
                            validPoint.y = heightRange.getUpper();
                        }
                        if (realPoint.y < heightRange.getLower()) {
                            validPoint.y = heightRange.getLower();
                        }
                    }
                    CommonUtils.logInfo("ScreenRecorderModel", "get a valid size : " + validPoint);
                    break;
                }
                CommonUtils.logError("ScreenRecorderModel", "set validSize : " + validPoint + " for real point : " + realPoint);
                realPoint.x = validPoint.x;
                realPoint.y = validPoint.y;
            }
        }
        // Stores the final size along with the fixed encoder settings, and stamps startTimeMillis.
        parameters.configure(realPoint, foldedDisplayPoint);
        // Forces the next createOutputFile to format a timestamp from the new startTimeMillis.
        timestamp = null;
        return parameters;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int getVirtualHeight() {
        return parameters.virtualHeight;
    }

    public final int getVirtualWidth() {
        return parameters.virtualWidth;
    }

    public final int getRecordWidth() {
        return parameters.width;
    }

    /**
     * True for IdleState as well as ScreenRecordingState; any other state, including null, gives
     * false.
     */
    public final boolean isRecording() {
        boolean isIdeo = state instanceof IdleState;
        boolean isRecordingVideo = state instanceof ScreenRecordingState;
        return isIdeo || isRecordingVideo;
    }

    public final void setState(RecordingStateFactory.RecordingState currentState) {
        boolean stateNotNullCur = state != null;
        boolean stateNotNullNew = currentState != null;
        if (stateNotNullCur && stateNotNullNew) {
            CommonUtils.logInfo("ScreenRecorderModel", "state changed from:" + state.getClass().getSimpleName() + "--->" + "to :currentState:" + currentState.getClass().getSimpleName());
        } else if (stateNotNullNew) {
            CommonUtils.logInfo("ScreenRecorderModel", "state changed from null to:" + currentState.getClass().getSimpleName());
        } else {
            CommonUtils.logDebug("ScreenRecorderModel", "both record state is null;");
        }
        // The host is cast to VideoNoteMainService, so any other RecorderHost implementation would
        // throw here. The observer receives the old and new states before state is overwritten.
        if (null != host) {
            VideoNoteMainService service = (VideoNoteMainService) host;
            CommonUtils.logInfo("VideoNoteMainService", "Record state changed from " + state + " to " + currentState);
            LifeCycle observer = service.mVideoLifeController;
            if (observer != null) {
                observer.onRecordStateChanged(state, currentState);
            }
        }
        state = currentState;
        // This runs after the assignment because isRecording() reads the new state. The icon is
        // set on the main thread, since an automatic stop changes the state on the encoder
        // thread, and only while the float window exists.
        final boolean recording = isRecording();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (FloatWindowManager.panelController == null) {
                return;
            }
            // The float ball view is looked up when the posted task runs, not when it is posted.
            ImageView floatBallView = FloatWindowManager.panelController.windowLayout.getFloatBallView().getFloatBallIconView();
            if (recording) {
                CommonUtils.getAppDrawableOptional(R.drawable.selector_public_stop_record).ifPresent(floatBallView::setImageDrawable);
            } else {
                CommonUtils.getAppDrawableOptional(R.drawable.icsvg_public_start_video_enable).ifPresent(floatBallView::setImageDrawable);
            }
        });
        CommonUtils.logInfo("ScreenRecorderModel", "mCurrentRecordState :" + state);
    }

    public final void setHost(RecorderHost host) {
        this.host = host;
    }

    /**
     * Has no methods; it only types the host passed to setHost.
     */
    public interface RecorderHost {}

    /**
     * Until configure runs, the numeric fields are 0, extension is ".mp4" and startTimeMillis is
     * null.
     */
    public static final class RecorderParameters {
        public int width;
        public int height;
        public int frameRate;
        /**
         * Video bit rate in bit/s and key-frame interval in seconds of the AVC encoder.
         */
        public int bitrate;
        public int iFrameInterval;
        public int maxDuration;
        public int sourceType;
        public int virtualWidth;
        public int virtualHeight;
        public String extension = ".mp4";
        public Long startTimeMillis = null;

        public RecorderParameters() {
            CommonUtils.logDebug("ScreenRecorderModel", "RecorderPamerater do nothing");
        }

        public final void configure(Point realSize, Point virtualSize) {
            width = realSize.x;
            height = realSize.y;
            // 1800 * 1000 = 1,800,000.
            maxDuration = 1800 * 1000;
            frameRate = 30;
            // 4 × 1000 × 1000 = 4,000,000, which is 4 Mbit/s.
            bitrate = 4 * 1000 * 1000;
            iFrameInterval = 1;
            // The audio source is the microphone.
            sourceType = MediaRecorder.AudioSource.MIC;
            virtualWidth = virtualSize.x;
            virtualHeight = virtualSize.y;
            extension = ".mp4";
            // Wall-clock time, later formatted into the output file name.
            startTimeMillis = System.currentTimeMillis();
        }
    }
}
