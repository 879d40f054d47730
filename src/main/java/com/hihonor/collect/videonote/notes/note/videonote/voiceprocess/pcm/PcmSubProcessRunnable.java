/*
 * Decodes the audio of one slice into 16000 Hz PCM in the app cache directory and reports the
 * outcome through PcmSubResultCallback with the slice index. A slice is one or more video sources,
 * each cut to a start and end time. run handles the sources in order: initMediaDecode opens an
 * extractor and decoder for one source, doVideoExtract is called repeatedly until mIsCodeOver is
 * set while decoded chunks are gathered, and writeFile saves them to that source's file.
 * combineDecodeFile then joins the per-source files into one decode file, and resampleDecodeFile
 * converts it. The extractor, decoder, buffers and chunk list are fields that are rebuilt for each
 * source.
 */
package com.hihonor.collect.videonote.notes.note.videonote.voiceprocess.pcm;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.util.Log;

import com.hihonor.collect.videonote.notes.note.videonote.voiceprocess.pcm.fft.SampleRateConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PcmSubProcessRunnable implements Runnable {
    private static final String TAG = "PcmSubProcessRunnable";
    private final Context mContext;
    /**
     * Slice index; it goes into every file name and is passed back in each callback.
     */
    private final int index;
    private final List<String> fileUris;
    /**
     * Per-source {start, end} pairs compared with MediaExtractor sample times, so they are in
     * microseconds; entries line up with fileUris by position.
     */
    private final List<long[]> startEndTimes;
    /**
     * One intermediate decode file name per source, built in the constructor in the order of
     * fileUris.
     */
    private final List<String> fileNames = new ArrayList<>();
    private final List<String> resampleFileNames = new ArrayList<>();
    /**
     * Only the first entry is read, as the input rate for resampling.
     */
    private final List<Integer> sampleRates;

    private MediaExtractor mMediaExtractor;
    private MediaCodec mMediaDecode;
    private MediaCodec.BufferInfo mDecodeBufferInfo;
    private ByteBuffer[] mDecodeInputBuffers;
    private ByteBuffer[] mDecodeOutputBuffers;

    /**
     * Decoded PCM chunks of the current source in output order; initMediaDecode recreates the list
     * for each source and writeFile empties it.
     */
    private CopyOnWriteArrayList<byte[]> mChunkPcmDataContainer;

    /**
     * Set when the current source has no more samples in range or no input buffer could be had;
     * run's loop keeps calling doVideoExtract until it is true.
     */
    private boolean mIsCodeOver = false;
    /**
     * Joined decode file; its presence in the cache makes run report success without decoding
     * again.
     */
    private String afterFileName = null;
    private String resampleFileName = null;
    private PcmSubResultCallback pcmSubResultCallback = null;

    public PcmSubProcessRunnable(Context context, List<String> paths, List<long[]> times, List<Integer> sampleList,
            int index, String tag, PcmSubResultCallback pcmSubResultCallback) {
        this.mContext = context;
        this.fileUris = paths;
        this.startEndTimes = times;
        this.index = index;
        // 根据内部视频文件数量先保存对应的文件名称
        for (int i = 0; i < paths.size(); i++) {
            // For tag "t" and index 3 with two sources, this gives decodeFile_t_3_0.pcm and
            // decodeFile_t_3_1.pcm, and the lines below give decodeFile_t_3.pcm and
            // resampleFile_t_3.pcm.
            fileNames.add("decodeFile_" + tag + "_" + index + "_" + i + ".pcm");
            resampleFileNames.add("resampleFile_" + tag + "_" + index + "_" + i + ".pcm");
        }
        this.afterFileName = "decodeFile_" + tag + "_" + index + ".pcm";
        this.resampleFileName = "resampleFile_" + tag + "_" + index + ".pcm";
        this.sampleRates = sampleList;
        this.pcmSubResultCallback = pcmSubResultCallback;
    }

    /**
     * Each call feeds at most one fewer sample than there are decoder input buffers, then drains
     * whatever output is ready.
     */
    private void doVideoExtract(long[] timeStartEnd) {
        for (int i = 0; i < mDecodeInputBuffers.length - 1; ++i) {
            long sampleTimePosition = mMediaExtractor.getSampleTime();
            if (sampleTimePosition < 0) {
                mIsCodeOver = true;
                break;
            }
            // Samples before the start time are skipped without decoding; they are reached because
            // initMediaDecode seeks to the preceding sync sample, and each one still uses up one
            // pass of the feed loop.
            if (sampleTimePosition < timeStartEnd[0]) {
                mMediaExtractor.advance();

            } else if (sampleTimePosition >= timeStartEnd[1]) {
                // A sample at or past the end time closes the window: with {2000000, 5000000}, a
                // sample at 5000000 microseconds is not decoded.
                mIsCodeOver = true;
                break;
            } else {
                // Waits up to 50000 microseconds, that is 50 ms, for a free input buffer.
                int inputBufferId = mMediaDecode.dequeueInputBuffer(50000);

                if (inputBufferId >= 0) {
                    ByteBuffer inputBuffer = mDecodeInputBuffers[inputBufferId];
                    // fill inputBuffers[inputBufferId] with valid data
                    inputBuffer.clear();

                    int sampleSize = mMediaExtractor.readSampleData(inputBuffer, 0);
                    if (sampleSize < 0) {
                        mIsCodeOver = true;

                    } else {
                        // Each sample is queued with presentation time 0 and no flags.
                        mMediaDecode.queueInputBuffer(inputBufferId, 0, sampleSize, 0, 0);
                        mMediaExtractor.advance();
                    }
                } else {
                    // When no input buffer frees in time, this source ends and the call returns
                    // without draining the decoder's output.
                    mIsCodeOver = true;
                    return;
                }
            }
        }

        int outputBufferId = mMediaDecode.dequeueOutputBuffer(mDecodeBufferInfo, 10000);
        // The format change a decoder reports before its first output is passed over; any other
        // negative id, such as the 10 ms timeout, ends this drain. The caller's loop calls again
        // until decoding is over.
        while (outputBufferId >= 0 || outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                outputBufferId = mMediaDecode.dequeueOutputBuffer(mDecodeBufferInfo, 10000);
                continue;
            }
            ByteBuffer outputBuffer = mDecodeOutputBuffers[outputBufferId];
            // Copies exactly the size reported for this output buffer; clear then resets the
            // buffer before it goes back to the decoder.
            byte[] outData = new byte[mDecodeBufferInfo.size];
            outputBuffer.get(outData);
            outputBuffer.clear();
            // Add the data to the chunk container
            putPcmData(outData);
            mMediaDecode.releaseOutputBuffer(outputBufferId, false);
            outputBufferId = mMediaDecode.dequeueOutputBuffer(mDecodeBufferInfo, 10000);
        }
    }

    /**
     * Leaves mMediaDecode null when the source cannot be opened or has no audio track, and run
     * relies on that to stop.
     */
    private void initMediaDecode(String uriStr, long[] startEnd) {
        try {
            mMediaExtractor = new MediaExtractor();// 新建一个抽取器对象
            mMediaExtractor.setDataSource(mContext, Uri.parse(uriStr), null);
            // 设置要分析的文件路径
            for (int i = 0; i < mMediaExtractor.getTrackCount(); i++) {
                MediaFormat format = mMediaExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // Only the first track whose MIME type starts with "audio" is decoded.
                if (mime.startsWith("audio")) {
                    mMediaExtractor.selectTrack(i);// 选中要分析的通道
                    // Seeking to the sync sample at or before the start lets decoding begin on a
                    // decodable frame; doVideoExtract then skips whatever comes before the start.
                    mMediaExtractor.seekTo(startEnd[0], MediaExtractor.SEEK_TO_PREVIOUS_SYNC);// 通道移动到起始位置
                    // 这里给mMediaDecode赋值
                    mMediaDecode = MediaCodec.createDecoderByType(mime);
                    // mMediaDecode设置configure
                    mMediaDecode.configure(format, null, null, 0);
                    break;
                }
            }
        } catch (IOException e) {
            Log.i(TAG + index, "MediaDecode IO error");
            if (pcmSubResultCallback == null) {
                return;
            }
            pcmSubResultCallback.onError(index);
            return;
        }

        // Reached with no decoder when no track was audio; this is reported as an error, just like
        // an open failure.
        if (mMediaDecode == null) {
            Log.e(TAG + index, "create mediaDecode failed");
            if (pcmSubResultCallback == null) {
                return;
            }
            pcmSubResultCallback.onError(index);
            return;
        }

        // The decoder's buffer arrays and the chunk list are set up only after a decoder has
        // started.
        mMediaDecode.start();
        mDecodeInputBuffers = mMediaDecode.getInputBuffers();
        mDecodeOutputBuffers = mMediaDecode.getOutputBuffers();
        mDecodeBufferInfo = new MediaCodec.BufferInfo();
        mChunkPcmDataContainer = new CopyOnWriteArrayList<>();
    }

    private void putPcmData(byte[] pcmData) {
        mChunkPcmDataContainer.add(pcmData);
    }

    private void releaseMediaResource() {
        if (mMediaDecode != null) {
            mMediaDecode.release();
            // Clearing the decoder lets run tell, after the next initMediaDecode, whether a
            // decoder was created for that source.
            mMediaDecode = null;
        }
        if (mMediaExtractor != null) {
            mMediaExtractor.release();
        }
    }

    /**
     * Writes the current source's chunks, in order, to that source's own cache file, replacing any
     * older file of the same name.
     */
    private void writeFile(int id) {
        String fileName = fileNames.get(id);
        if (fileName == null) {
            return;
        }
        File cacheDir = mContext.getCacheDir();
        File file = new File(cacheDir, fileName);
        if (file.exists()) {
            file.delete();
        }

        try {
            file.createNewFile();
        } catch (IOException e) {
            Log.e(TAG + index, "writeFile createNewFile failed");
            if (pcmSubResultCallback == null) {
                return;
            }
            pcmSubResultCallback.onError(index);
            return;
        }

        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            for (int i = 0; i < mChunkPcmDataContainer.size(); i++) {
                outputStream.write(mChunkPcmDataContainer.get(i));
            }
            // The chunks are dropped once written, so memory holds only one source's PCM at a
            // time.
            mChunkPcmDataContainer.clear();
        } catch (IOException e) {
            Log.e(TAG + index, "writeFile write failed");
            if (pcmSubResultCallback == null) {
                return;
            }
            pcmSubResultCallback.onError(index);
            return;
        }
    }

    // 将各段解码文件依次拼接，生成一个pcm文件
    private void combineDecodeFile() {
        // Joins the per-source files byte for byte in source order; raw PCM carries no header, so
        // plain concatenation yields one continuous stream. Each part is deleted after copying,
        // while the joined file stays for run's early exit.
        File cacheDir = mContext.getCacheDir();
        File outputFile = new File(cacheDir, afterFileName);
        // 检查输出文件是否存在，如果存在则删除
        if (outputFile.exists()) {
            outputFile.delete();
        }

        try {
            outputFile.createNewFile();
        } catch (IOException e) {
            Log.e(TAG + index, "combineResampleFile createNewFile failed");
        }

        // 打开输出文件的输出流
        try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
            for (String fileName : fileNames) {
                File inputFile = new File(cacheDir, fileName);
                // 打开输入文件的输入
                try (FileInputStream inputStream = new FileInputStream(inputFile)) {
                    byte[] buffer = new byte[4096]; // 适当的缓冲区大小
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                }
                inputFile.delete();
            }
        } catch (IOException e) {
            Log.e(TAG + index, "combineResampleFile write failed");
        }
    }

    // 利用pcm重采样工具，将拼接后的解码文件重采样写入重采样文件
    private void resampleDecodeFile() {
        // A missing joined file is reported as an error, and nothing is resampled.
        File cacheDir = mContext.getCacheDir();
        File inputFile = new File(cacheDir, afterFileName);
        if (!inputFile.exists()) {
            if (pcmSubResultCallback == null) {
                return;
            }
            pcmSubResultCallback.onError(index);
            return;
        }

        File outputFile = new File(cacheDir, resampleFileName);
        // 检查输出文件是否存在，如果存在则删除
        if (outputFile.exists()) {
            outputFile.delete();
        }

        try {
            outputFile.createNewFile();
        } catch (IOException e) {
            Log.e(TAG + index, "readFileAndResample createNewFile failed");
            if (pcmSubResultCallback == null) {
                return;
            }
            pcmSubResultCallback.onError(index);
            return;
        }

        // 打开输入文件的输入流
        try (FileInputStream inputStream = new FileInputStream(inputFile);
             FileOutputStream outputStream = new FileOutputStream(outputFile)) {
            // Resamples from the probed rate of the slice's first video to 16000 Hz. Both streams
            // close as soon as the constructor returns, so all conversion has to happen inside it.
            SampleRateConverter sampleRateConverter = new SampleRateConverter(inputStream, outputStream,
                    sampleRates.get(0), 16000, 2,
                    2, 1, Integer.MAX_VALUE);
        } catch (IOException e) {
            Log.e(TAG + index, "readFileAndResample SampleRateConverter failed");

            if (pcmSubResultCallback == null) {
                return;
            }
            pcmSubResultCallback.onError(index);
        }
    }

    @Override
    public void run() {
        // 拼接后的文件已存在则直接返回成功，不再继续运行
        File cacheDir = mContext.getCacheDir();
        // A joined decode file left by an earlier run counts as done, so success is reported
        // without decoding or resampling again.
        File file = new File(cacheDir, afterFileName);
        if (file.exists()) {
            if (pcmSubResultCallback == null) {
                return;
            }
            pcmSubResultCallback.onSuccess(index);
            return;
        }

        // 否则按顺序逐个解码并写文件
        for (int i = 0; i < fileUris.size(); i++) {
            // Reset for each source, since the previous source ended with the flag set.
            mIsCodeOver = false;
            initMediaDecode(fileUris.get(i), startEndTimes.get(i));
            // A source that can't be opened or has no audio track has reported its error.
            if (mMediaDecode == null) {
                releaseMediaResource();
                return;
            }
            // 执行抽取和解码
            while (!mIsCodeOver) {
                doVideoExtract(startEndTimes.get(i));
            }
            // Releasing before writing frees the decoder and extractor as soon as this source's
            // chunks are collected.
            releaseMediaResource();
            // 写文件
            writeFile(i);
        }
        // 创建一个输出文件
        combineDecodeFile();
        // 重采样
        resampleDecodeFile();
        // The callback is optional; without it the work is still done, but nothing is reported.
        if (pcmSubResultCallback == null) {
            return;
        }
        pcmSubResultCallback.onSuccess(index);
    }

    /**
     * Both methods receive the slice index given to the constructor.
     */
    public interface PcmSubResultCallback {
        void onSuccess(int taskIndex);

        void onError(int taskIndex);
    }
}
