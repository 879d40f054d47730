/*
 * Sets up an AAC encoder and a microphone AudioRecord in the constructor, then run drives one loop
 * of updateInputEos, feedInput and drainOutput until stopRequested is set. feedInput moves
 * microphone chunks into codec input buffers and the PCM copy, and drainOutput moves encoded
 * samples into the recorder's muxer. The audio track is added under recorder.stateLock, shared
 * with the video worker, and the muxer is started here once both tracks are in. After the loop,
 * the microphone and codec are released, the PCM copy is resampled, and the end handler is told.
 */
package app.screenrecord;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.IBinder;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import com.hihonor.collect.videonote.notes.note.videonote.voiceprocess.pcm.fft.SampleRateConverter;

import app.common.CommonUtils;

/**
 * Records the microphone on its own thread, encodes it to AAC into the recorder's muxer and keeps a
 * raw PCM copy (16-bit, 16 kHz, the format's channels) in pcmFile for speech-to-text. Ends with
 * message 200 to the recorder's end handler, like the video worker.
 */
public final class AudioEncoderWorker extends EncoderWorker implements Runnable {
    public final Context context;
    public final File pcmFile;
    public final AudioRecord audioRecord;
    public final int sampleRate;
    public final int channelCount;
    /**
     * One minimum-size buffer, reused for every read; each chunk goes both to the codec and to the
     * PCM copy.
     */
    public final byte[] readBuffer;
    /**
     * PCM bytes queued so far; the input presentation times are derived from this count, not from
     * a clock.
     */
    public long totalBytes = 0L;
    /**
     * Counts back-to-back empty output polls after EOS was queued, so a codec that never returns
     * EOS can still end the loop.
     */
    public int emptyPollCount = 0;

    /**
     * Throws IllegalArgumentException when no AAC encoder or no microphone recorder can be had;
     * the recorder then goes on without sound.
     */
    public AudioEncoderWorker(MediaFormat mediaFormat, ScreenRecorder screenRecorder, Context context, File pcmFile)
            throws IllegalArgumentException {
        super(mediaFormat, "audio/mp4a-latm", screenRecorder);
        this.context = context;
        this.pcmFile = pcmFile;
        super.relativeTimestamps = true;
        if (super.codec == null) {
            throw new IllegalArgumentException("no audio encoder");
        }
        this.sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        this.channelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        // Any channel count other than 1 is recorded as stereo.
        int channelMask = channelCount == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize reports unsupported parameters as a zero or negative error code, not as
        // an exception.
        if (minBufferSize <= 0) {
            releaseCodec();
            throw new IllegalArgumentException("bad audio record buffer size " + minBufferSize);
        }
        // Without recorder parameters, source type 1 is used.
        int source = screenRecorder.parameters != null ? screenRecorder.parameters.sourceType : 1;
        AudioRecord record;
        try {
            // Twice the minimum gives the recorder room to keep capturing while the loop is busy
            // with the codec.
            record = new AudioRecord(source, sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2);
        } catch (IllegalArgumentException | SecurityException e) {
            releaseCodec();
            throw new IllegalArgumentException("can't create audio record", e);
        }
        // A constructed AudioRecord can still be unusable, so its state is checked, and it is
        // released together with the codec.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            releaseCodec();
            throw new IllegalArgumentException("audio record not initialized");
        }
        this.audioRecord = record;
        this.readBuffer = new byte[minBufferSize];
        // The codec is started only once every check has passed, so each failure path above
        // releases a codec that never started.
        super.codec.start();
        CommonUtils.logInfo("AudioEncoderWorker", "AudioEncoderWorker created,and encoder start");
    }

    /**
     * Nulls the field so that run's final stop and release skip a codec that is already gone.
     */
    public final void releaseCodec() {
        if (super.codec != null) {
            super.codec.release();
            super.codec = null;
        }
    }

    /**
     * Ends the input: the microphone stops and an empty end-of-stream buffer is queued at endIndex.
     */
    @Override
    public final void sendEncoderEos(final int endIndex, final IBinder binder) {
        CommonUtils.logInfo("AudioEncoderWorker", "send audio EOS endIndex:" + endIndex);
        try {
            audioRecord.stop();
        } catch (IllegalStateException e) {
            CommonUtils.logError("AudioEncoderWorker", "stop audio record failed");
        }
        // The EOS buffer is stamped at the end of the audio queued so far.
        super.codec.queueInputBuffer(endIndex, 0, 0, presentationTimeOf(totalBytes), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }

    /**
     * Bytes to microseconds for 16-bit samples (2 bytes per channel); for example, 176400 bytes at
     * 44100 Hz stereo give 176400 * 1000000 / (2 * 2 * 44100) = 1000000 µs.
     */
    public final long presentationTimeOf(long bytes) {
        return bytes * 1000000L / (2L * channelCount * sampleRate);
    }

    public final void feedInput(FileOutputStream pcmStream) throws IOException {
        if (super.eosSent) {
            return;
        }
        // Waits at most 10 ms; when no input buffer is free, this round feeds nothing.
        int inputIndex = super.codec.dequeueInputBuffer(10000L);
        if (inputIndex < 0) {
            return;
        }
        // The buffer just dequeued carries the EOS instead of audio, and eosSent stops all further
        // input.
        if (super.inputEosRequested) {
            super.eosSent = true;
            this.sendEncoderEos(inputIndex, EncoderWorker.binder);
            return;
        }
        ByteBuffer input = super.codec.getInputBuffer(inputIndex);
        // The read is capped by both the codec buffer and readBuffer, so put can't overflow.
        int size = input == null ? 0 : Math.min(input.capacity(), readBuffer.length);
        int read = size > 0 ? audioRecord.read(readBuffer, 0, size) : 0;
        // A negative return is an AudioRecord error code, not a length.
        if (read < 0) {
            // The microphone was lost: the recording ends like an audio failure.
            CommonUtils.logError("AudioEncoderWorker", "read audio failed: " + read);
            super.recorder.notifyStopReason(5);
            super.recorder.markStopped();
            read = 0;
        }
        if (read > 0) {
            input.clear();
            input.put(readBuffer, 0, read);
            if (pcmStream != null) {
                pcmStream.write(readBuffer, 0, read);
            }
        }
        // Queued even with 0 bytes so the dequeued index goes back to the codec; the time is that
        // of the first byte of this chunk.
        super.codec.queueInputBuffer(inputIndex, 0, read, presentationTimeOf(totalBytes), 0);
        totalBytes += read;
    }

    public final void drainOutput() {
        int outputIndex = super.codec.dequeueOutputBuffer(super.bufferInfo, 10000L);
        // -1: try again later, -3: output buffers changed
        if (outputIndex == -1 || outputIndex == -3) {
            // With 10 ms waits, ten empty polls in a row after EOS end the loop.
            if (super.eosSent && ++emptyPollCount >= 10) {
                CommonUtils.logError("AudioEncoderWorker", "finish for wait codec timeout");
                super.stopRequested.set(true);
            }
            return;
        }
        emptyPollCount = 0;
        // -2: output format changed. The muxer starts with the second track added.
        if (outputIndex == -2) {
            // A repeated format change must not add a second track.
            if (super.formatReady) {
                return;
            }
            super.outputFormat = super.codec.getOutputFormat();
            // Holding stateLock while adding the track and checking the video track lets only one
            // worker find both tracks in place and start the muxer.
            synchronized (super.recorder.stateLock) {
                this.addTrackToMuxer();
                super.formatReady = true;
                VideoEncoderWorker video = super.recorder.videoEncoderWorker;
                if (!super.recorder.ended.get() && video != null && video.muxerTrackIndex != -1 && super.recorder.mediaMuxer != null) {
                    CommonUtils.logInfo("AudioEncoderWorker", "audio muxer start");
                    super.recorder.mediaMuxer.start();
                }
            }
            return;
        }
        if (outputIndex < 0) {
            return;
        }
        int flags = super.bufferInfo.flags;
        // Config data is dropped here; the muxer takes it from the track format added above.
        if ((flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            super.codec.releaseOutputBuffer(outputIndex, false);
            return;
        }
        // The EOS buffer carries no sample to write; the loop ends after this round.
        if ((flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            CommonUtils.logInfo("AudioEncoderWorker", "Encoder get EOS; is audio");
            super.stopRequested.set(true);
        } else if (super.bufferInfo.size > 0) {
            this.writeOutputSample(outputIndex);
        }
        super.codec.releaseOutputBuffer(outputIndex, false);
    }

    /**
     * The note's voice task takes the copy as finished 16 kHz input (the rate it resamples videos
     * to), so the copy is resampled from the recording's rate.
     */
    private void toSpeechRate() throws IOException {
        File recorded = new File(pcmFile.getPath() + ".rec");
        // At 16 kHz there is nothing to convert; if the rename fails, the copy stays at the
        // recording rate.
        if (sampleRate == 16000 || !pcmFile.renameTo(recorded)) {
            return;
        }
        try (FileInputStream in = new FileInputStream(recorded); FileOutputStream out = new FileOutputStream(pcmFile)) {
            // Reads the renamed recording and writes the 16 kHz result back under the original
            // path.
            new SampleRateConverter(in, out, sampleRate, 16000, 2, 2, channelCount, Integer.MAX_VALUE);
        }
        recorded.delete();
    }

    @Override
    public final void run() {
        CommonUtils.logInfo("AudioEncoderWorker", "start audio thread");
        FileOutputStream pcmStream = null;
        // Without a file, or when it can't be opened, pcmStream stays null and the recording goes
        // on without the copy.
        if (pcmFile != null) {
            try {
                pcmStream = new FileOutputStream(pcmFile);
            } catch (IOException e) {
                CommonUtils.logError("AudioEncoderWorker", "can't open pcm file");
            }
        }
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            CommonUtils.logError("AudioEncoderWorker", "start audio record failed");
        }
        // The state is checked rather than relying on the caught exception, since startRecording
        // can return without recording.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            // Another app holds the microphone.
            CommonUtils.logError("AudioEncoderWorker", "audio record is not recording");
            super.recorder.notifyStopReason(5);
            super.recorder.markStopped();
        }
        // do-while runs at least one round, so even a failed start goes through feedInput and
        // drainOutput.
        do {
            this.updateInputEos();
            try {
                this.feedInput(pcmStream);
                this.drainOutput();
            } catch (Exception e) {
                CommonUtils.logError("AudioEncoderWorker", "audio encode exception, will return");
                // Sets stopRequested, so any exception ends the loop after this round.
                this.handleDecodingException();
            }
        } while (!super.stopRequested.get());
        CommonUtils.logInfo("AudioEncoderWorker", "end loop");
        try {
            // sendEncoderEos may already have stopped it, hence the debug log only.
            audioRecord.stop();
        } catch (IllegalStateException e) {
            CommonUtils.logDebug("AudioEncoderWorker", "audio record already stopped");
        }
        audioRecord.release();
        if (pcmStream != null) {
            try {
                // Closed first so every byte is on disk before the copy is resampled.
                pcmStream.close();
                toSpeechRate();
            } catch (IOException e) {
                CommonUtils.logError("AudioEncoderWorker", "close pcm file failed");
            }
        }
        try {
            if (super.codec != null) {
                super.codec.stop();
                super.codec.release();
            }
        } catch (Exception e) {
            CommonUtils.logError("EncoderWorker", "error while releasing mEncoder");
        }
        super.codec = null;
        // Sent last, after the codec, the microphone and the file are released.
        Message message = Message.obtain();
        message.what = 200;
        super.recorder.endHandler.sendMessage(message);
        CommonUtils.logInfo("AudioEncoderWorker", "send exit msg end");
    }
}
