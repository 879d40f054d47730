package app.screenrecord;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.IBinder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import app.common.CommonUtils;

/**
 * Common part of the video and audio encoders: owns the MediaCodec, its muxer track and the
 * presentation times written into the recorder's current muxer.
 */
public abstract class EncoderWorker {
    /**
     * Token of the virtual display that feeds the video encoder's input surface.
     */
    public static IBinder binder;

    public MediaCodec codec;
    public final ScreenRecorder recorder;
    /**
     * True when the codec's presentation times already count from the start of this worker (the
     * audio worker stamps them itself); false when they come from the system clock (the surface
     * input of the video encoder) and are counted from setStartTime.
     */
    public boolean relativeTimestamps = true;
    public final AtomicBoolean stopRequested = new AtomicBoolean(false);
    public MediaFormat outputFormat;
    public boolean formatReady = false;
    public boolean inputEosRequested = false;
    public boolean eosSent = false;
    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    public volatile int muxerTrackIndex = -1;
    /**
     * Recording time already done when this worker started, in microseconds.
     */
    public long startTimeUs = 0L;
    /**
     * System clock, in microseconds, at setStartTime.
     */
    public long baseTimeUs = 0L;
    public long lastPresentationTimeUs = -1L;

    /**
     * codec stays null when no encoder can be created or configured for the format.
     */
    public EncoderWorker(MediaFormat mediaFormat, String mime, ScreenRecorder screenRecorder) {
        this.recorder = screenRecorder;
        MediaCodec encoder = null;
        try {
            encoder = MediaCodec.createEncoderByType(mime);
            encoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            this.codec = encoder;
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            CommonUtils.logError("EncoderWorker", "create encoder " + mime + " failed: " + e.getClass().getSimpleName());
            if (encoder != null) {
                encoder.release();
            }
            this.codec = null;
        }
    }

    public static void setBinder(IBinder displayToken) {
        binder = displayToken;
    }

    public abstract void sendEncoderEos(int endIndex, IBinder binder);

    /**
     * Adds this encoder's output format as a track of the recorder's current muxer; also used for
     * the new muxer after a file split. Needs the output format.
     */
    public final void addTrackToMuxer() {
        synchronized (recorder.stateLock) {
            MediaMuxer muxer = recorder.mediaMuxer;
            if (muxer == null || outputFormat == null) {
                CommonUtils.logError("EncoderWorker", "addTrackToMuxer: no muxer or no output format");
                return;
            }
            muxerTrackIndex = muxer.addTrack(outputFormat);
            CommonUtils.logInfo("EncoderWorker", "add track " + muxerTrackIndex + " format " + outputFormat.getString(MediaFormat.KEY_MIME));
        }
    }

    public final void setStartTime(long startTimeUs) {
        this.startTimeUs = startTimeUs;
        this.baseTimeUs = System.nanoTime() / 1000L;
    }

    /**
     * Writes the output buffer at index into the current muxer with its time moved onto the
     * recording time line. Times never go backwards. Samples that come while the muxer is not
     * started (waiting for the other track, or a split in progress) are dropped.
     */
    public final void writeOutputSample(int index) {
        MediaMuxer muxer = recorder.mediaMuxer;
        ByteBuffer buffer = codec.getOutputBuffer(index);
        if (muxer == null || buffer == null || muxerTrackIndex == -1) {
            return;
        }
        long time = relativeTimestamps ? bufferInfo.presentationTimeUs : bufferInfo.presentationTimeUs - baseTimeUs;
        long presentationTimeUs = startTimeUs + Math.max(0L, time);
        if (presentationTimeUs < lastPresentationTimeUs) {
            presentationTimeUs = lastPresentationTimeUs;
        }
        lastPresentationTimeUs = presentationTimeUs;
        bufferInfo.presentationTimeUs = presentationTimeUs;
        buffer.position(bufferInfo.offset);
        buffer.limit(bufferInfo.offset + bufferInfo.size);
        try {
            muxer.writeSampleData(muxerTrackIndex, buffer, bufferInfo);
        } catch (IllegalStateException | IllegalArgumentException e) {
            // Not started yet, or a split muxer that has not got this track yet.
            CommonUtils.logDebug("EncoderWorker", "muxer not ready, sample dropped");
        }
    }

    /**
     * Every stop path ends the file checker (checkStopped); the encoders then finish their input.
     */
    public final void updateInputEos() {
        if (!inputEosRequested && recorder.checkStopped.get()) {
            CommonUtils.logInfo("EncoderWorker", "stop requested, end input");
            inputEosRequested = true;
        }
    }

    /**
     * An encoder that fails while encoding ends the whole recording with stop reason 12.
     */
    public final void handleDecodingException() {
        CommonUtils.logError("EncoderWorker", "encoder failed, stop recording");
        recorder.notifyStopReason(12);
        recorder.markStopped();
        stopRequested.set(true);
    }
}
