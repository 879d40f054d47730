package com.hihonor.collect.videonote.notes.note.videonote.voiceprocess.pcm.fft;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Converts the sample rate of raw PCM (16-bit little-endian, channels interleaved), for example
 * decoded 44.1 kHz or 48 kHz audio to the 16 kHz that speech recognition takes. All work happens
 * in the constructor: it reads the input stream to its end (or to {@code length} bytes), writes
 * the converted samples to the output stream and flushes it; it closes neither stream.
 *
 * <p>Each output sample is a windowed-sinc (Blackman) interpolation of the input around its
 * position, with the cut-off below the lower of the two Nyquist frequencies, so downsampling
 * does not fold the high band back into speech. Input before the start and after the end counts
 * as silence. N input frames give ceil(N * dstRate / srcRate) output frames.
 */
public final class SampleRateConverter {
    private static final int ZERO_CROSSINGS = 12;
    private static final int TABLE_STEPS = 512;
    private static final int READ_FRAMES = 8192;

    private final int channels;
    private final double step;
    private final double halfWidth;
    private final float[] kernel;

    private float[][] window;
    private long windowStart;
    private int windowFrames;

    private final byte[] outBuffer;
    private int outCount;

    /**
     * @param in input PCM
     * @param out where the converted PCM goes
     * @param srcRate input sample rate in Hz
     * @param dstRate output sample rate in Hz
     * @param inBytesPerSample bytes of one input sample (2: 16-bit)
     * @param outBytesPerSample bytes of one output sample (2: 16-bit)
     * @param channels interleaved channels, the same in input and output
     * @param length most input bytes to read (Integer.MAX_VALUE: all)
     * @throws IOException from the streams
     */
    public SampleRateConverter(InputStream in, OutputStream out, int srcRate, int dstRate, int inBytesPerSample,
                               int outBytesPerSample, int channels, int length) throws IOException {
        if (in == null || out == null) {
            throw new IllegalArgumentException("stream is null");
        }
        if (srcRate <= 0 || dstRate <= 0 || channels <= 0 || length < 0) {
            throw new IllegalArgumentException("bad rate, channels or length");
        }
        if (inBytesPerSample != 2 || outBytesPerSample != 2) {
            throw new IllegalArgumentException("only 16-bit PCM is supported");
        }
        this.channels = channels;
        this.step = (double) srcRate / dstRate;
        // Cut-off as a fraction of the input rate: just under the lower Nyquist frequency.
        double cutoff = 0.5 * Math.min(1.0, (double) dstRate / srcRate) * 0.95;
        this.halfWidth = ZERO_CROSSINGS / (2.0 * cutoff);
        this.kernel = buildKernel(cutoff, halfWidth);
        this.window = new float[channels][READ_FRAMES * 2];
        this.outBuffer = new byte[READ_FRAMES * 2 * channels];
        convert(in, out, length, srcRate, dstRate);
    }

    private static float[] buildKernel(double cutoff, double halfWidth) {
        int size = (int) Math.ceil(halfWidth * TABLE_STEPS) + 2;
        float[] table = new float[size];
        for (int i = 0; i < size; i++) {
            double x = (double) i / TABLE_STEPS;
            if (x > halfWidth) {
                table[i] = 0f;
                continue;
            }
            double arg = 2.0 * cutoff * x;
            double sinc = x == 0 ? 1.0 : Math.sin(Math.PI * arg) / (Math.PI * arg);
            double u = x / halfWidth;
            double blackman = 0.42 + 0.5 * Math.cos(Math.PI * u) + 0.08 * Math.cos(2.0 * Math.PI * u);
            table[i] = (float) (2.0 * cutoff * sinc * blackman);
        }
        return table;
    }

    private float kernelAt(double distance) {
        double pos = Math.abs(distance) * TABLE_STEPS;
        int index = (int) pos;
        if (index >= kernel.length - 1) {
            return 0f;
        }
        float frac = (float) (pos - index);
        return kernel[index] + (kernel[index + 1] - kernel[index]) * frac;
    }

    private void convert(InputStream in, OutputStream out, int length, int srcRate, int dstRate) throws IOException {
        int frameBytes = 2 * channels;
        byte[] readBuffer = new byte[READ_FRAMES * frameBytes];
        int pending = 0;
        long remaining = length;
        long totalFrames = 0;
        long outIndex = 0;
        boolean end = false;
        while (!end) {
            int want = (int) Math.min(readBuffer.length - pending, remaining);
            int read = want > 0 ? in.read(readBuffer, pending, want) : -1;
            if (read < 0) {
                end = true;
            } else {
                remaining -= read;
                pending += read;
                int frames = pending / frameBytes;
                appendFrames(readBuffer, frames);
                totalFrames += frames;
                int used = frames * frameBytes;
                System.arraycopy(readBuffer, used, readBuffer, 0, pending - used);
                pending -= used;
            }
            // An output frame is made once the input reaches past its kernel, or at the end.
            long lastOut = end ? (totalFrames * dstRate + srcRate - 1) / srcRate : Long.MAX_VALUE;
            while (outIndex < lastOut) {
                double center = outIndex * step;
                if (!end && Math.ceil(center + halfWidth) >= windowStart + windowFrames) {
                    break;
                }
                writeFrame(out, center);
                outIndex++;
            }
            dropBefore((long) Math.floor(outIndex * step - halfWidth));
        }
        if (outCount > 0) {
            out.write(outBuffer, 0, outCount);
            outCount = 0;
        }
        out.flush();
    }

    private void appendFrames(byte[] bytes, int frames) {
        if (windowFrames + frames > window[0].length) {
            int size = Math.max(window[0].length * 2, windowFrames + frames);
            for (int c = 0; c < channels; c++) {
                float[] grown = new float[size];
                System.arraycopy(window[c], 0, grown, 0, windowFrames);
                window[c] = grown;
            }
        }
        int offset = 0;
        for (int f = 0; f < frames; f++) {
            for (int c = 0; c < channels; c++) {
                int sample = (short) ((bytes[offset] & 0xFF) | (bytes[offset + 1] << 8));
                window[c][windowFrames + f] = sample;
                offset += 2;
            }
        }
        windowFrames += frames;
    }

    private void dropBefore(long frame) {
        int drop = (int) Math.min(Math.max(0, frame - windowStart), windowFrames);
        if (drop <= 0) {
            return;
        }
        for (int c = 0; c < channels; c++) {
            System.arraycopy(window[c], drop, window[c], 0, windowFrames - drop);
        }
        windowFrames -= drop;
        windowStart += drop;
    }

    private void writeFrame(OutputStream out, double center) throws IOException {
        long first = (long) Math.ceil(center - halfWidth);
        long last = (long) Math.floor(center + halfWidth);
        long from = Math.max(first, windowStart);
        long to = Math.min(last, windowStart + windowFrames - 1);
        for (int c = 0; c < channels; c++) {
            float[] samples = window[c];
            double sum = 0;
            for (long k = from; k <= to; k++) {
                sum += samples[(int) (k - windowStart)] * kernelAt(center - k);
            }
            long value = Math.round(sum);
            if (value > Short.MAX_VALUE) {
                value = Short.MAX_VALUE;
            } else if (value < Short.MIN_VALUE) {
                value = Short.MIN_VALUE;
            }
            outBuffer[outCount++] = (byte) value;
            outBuffer[outCount++] = (byte) (value >> 8);
        }
        if (outCount + 2 * channels > outBuffer.length) {
            out.write(outBuffer, 0, outCount);
            outCount = 0;
        }
    }
}
