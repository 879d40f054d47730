/*
 * Runs the AVC video encoder's output loop on its own thread. The constructor creates the codec's
 * input surface and starts the codec. run calls updateInputEos and drainOutput repeatedly until
 * stopRequested is set, then stops and releases the codec and sends message 200 to the recorder's
 * endHandler. drainOutput writes encoded samples to the shared muxer and adds the video track when
 * the format arrives. It starts the muxer together with the audio side, and ends the loop on EOS
 * or after repeated empty polls once EOS has been sent.
 */
package app.screenrecord;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.view.Surface;

import com.hihonor.android.screenrecorder.activities.SurfaceControlEx;

import app.common.CommonUtils;

public final class VideoEncoderWorker extends EncoderWorker implements Runnable {
    /**
     * Stays null when no codec could be created.
     */
    public Surface inputSurface;
    /**
     * Counts consecutive empty polls after EOS has been sent; any real output buffer resets it.
     */
    public int illegalCount;

    public VideoEncoderWorker(MediaFormat mediaFormat, ScreenRecorder screenRecorder) {
        super(mediaFormat, "video/avc", screenRecorder);
        this.illegalCount = 0;
        super.relativeTimestamps = false;
        if (super.codec != null) {
            this.inputSurface = super.codec.createInputSurface();
            super.codec.start();
            CommonUtils.logInfo("VideoEncoderWorker", "VideoEncoderWorker created,and encoder start");
        } else {
            CommonUtils.logError("VideoEncoderWorker", "VideoEncoderWorker can't create encoder!");
        }
    }

    @Override
    public final void sendEncoderEos(final int endIndex, final IBinder binder) {
        // The display bound to the binder is destroyed first, and only then is end of input
        // signalled on the surface input.
        CommonUtils.logInfo("VideoEncoderWorker", "send signalEndOfInputStream endIndex:0");
        SurfaceControlEx.destroyDisplay(binder);
        CommonUtils.logInfo("VideoEncoderWorker", "end release display!");
        if (super.codec != null) {
            super.codec.signalEndOfInputStream();
        }
        CommonUtils.logInfo("VideoEncoderWorker", "end send Video EOS!");
    }

    public final Surface getInputSurface() {
        return this.inputSurface;
    }

    public final void drainOutput(final IBinder binder) {
        // Once a stop is requested, each call returns immediately.
        if (super.stopRequested.get()) {
            return;
        }
        final MediaMuxer muxer = super.recorder.mediaMuxer;
        // Does nothing unless the format is still unknown or its track is already added, and both
        // the muxer and the codec exist.
        if ((super.outputFormat == null || super.formatReady) && muxer != null && super.codec != null) {
            // End of stream is sent once: eosSent is set before the call.
            if (super.inputEosRequested && !super.eosSent) {
                super.eosSent = true;
                this.sendEncoderEos(0, binder);
            }
            // The timeout is in microseconds, so each poll waits at most 10 µs.
            final int outputIndex = super.codec.dequeueOutputBuffer(super.bufferInfo, 10L);
            // -1: try again later, -3: output buffers changed
            if (outputIndex == -1 || outputIndex == -3) {
                SystemClock.sleep(10L);
                if (super.eosSent) {
                    ++this.illegalCount;
                    CommonUtils.logError("VideoEncoderWorker", "illegalcount is " + this.illegalCount);
                    // After EOS, ten empty polls of about 10 ms each, roughly 100 ms in total, end
                    // the loop even if the EOS buffer never arrives.
                    if (this.illegalCount >= 10) {
                        super.stopRequested.set(true);
                        this.illegalCount = 0;
                        CommonUtils.logError("VideoEncoderWorker", "finish for wait codec timeout");
                    }
                }
                return;
            }
            this.illegalCount = 0;
            final MediaCodec.BufferInfo bufferInfo = super.bufferInfo;
            final int flags = bufferInfo.flags;
            // Codec-config buffers (flag 0x2, BUFFER_FLAG_CODEC_CONFIG) are released without being
            // written.
            if (outputIndex >= 0 && (flags & 0x2) != 0x0) {
                CommonUtils.logDebug("VideoEncoderWorker", "Get output config flag:" + this);
                super.codec.releaseOutputBuffer(outputIndex, false);
                return;
            }
            // -2: output format changed
            if (outputIndex == -2) {
                // The format is handled only once; later format-changed events are ignored.
                if (super.formatReady) {
                    return;
                }
                CommonUtils.logInfo("VideoEncoderWorker", "Get output format changed buffer is video");
                super.outputFormat = super.codec.getOutputFormat();
                // Under stateLock, so that only one of the two encoders starts the muxer.
                synchronized (super.recorder.stateLock) {
                    this.addTrackToMuxer();
                    super.formatReady = true;
                    // Once the recorder has ended, the track is still added but the muxer is not
                    // started here.
                    if (!super.recorder.ended.get()) {
                        final ScreenRecorder screenRecorder = super.recorder;
                        if (!screenRecorder.hasAudio) {
                            CommonUtils.logInfo("VideoEncoderWorker", "video muxer start and audio is not normal");
                            super.recorder.mediaMuxer.start();
                        } else {
                            final EncoderWorker audioEncoder = screenRecorder.audioEncoderWorker;
                            // With audio present, the muxer starts here only after the audio track
                            // has been added (index not -1); otherwise this path leaves it
                            // unstarted.
                            if ((audioEncoder == null ? -1 : audioEncoder.muxerTrackIndex) != -1) {
                                CommonUtils.logInfo("VideoEncoderWorker", "video muxer start");
                                super.recorder.mediaMuxer.start();
                            }
                        }
                    }
                }
                return;
            }
            // Flag 0x4 is BUFFER_FLAG_END_OF_STREAM, which ends the loop.
            if ((flags & 0x4) != 0x0) {
                CommonUtils.logInfo("VideoEncoderWorker", "Encoder get EOS; is video ");
                super.stopRequested.set(true);
            } else if (bufferInfo.size > 0) {
                this.writeOutputSample(outputIndex);
            } else {
                CommonUtils.logDebug("VideoEncoderWorker", "mOutputBufferInfo is empty;");
            }
            // Each dequeued buffer, the EOS buffer included, is released after handling.
            super.codec.releaseOutputBuffer(outputIndex, false);
        }
    }

    @Override
    public final void run() {
        CommonUtils.logInfo("VideoEncoderWorker", "start video thread");
        do {
            this.updateInputEos();
            try {
                // An exception in one pass is logged and handed to handleDecodingException; the
                // loop then checks stopRequested again.
                this.drainOutput(EncoderWorker.binder);
            }
            catch (Exception ex) {
                CommonUtils.logError("VideoEncoderWorker", "doVideoEncode , audioEncoderWorker handlerOneFrame exception, will return");
                this.handleDecodingException();
            }
        } while (!super.stopRequested.get());
        CommonUtils.logInfo("VideoEncoderWorker", "end loop");
        try {
            if (super.codec != null) {
                super.codec.stop();
                super.codec.release();
            }
        }
        catch (Exception ex2) {
            CommonUtils.logError("EncoderWorker", "error while releasing mEncoder");
        }
        // With the codec nulled, any later drainOutput call skips all work.
        super.codec = null;
        CommonUtils.logInfo("VideoEncoderWorker", "stop end and send exit msg");
        // The exit message is sent only after the codec has been stopped and released.
        final Message obtain = Message.obtain();
        obtain.what = 200;
        super.recorder.endHandler.sendMessage(obtain);
        CommonUtils.logInfo("EncoderWorker", "send exit msg end");
    }
}
