/*
 * Keeps one process-wide record of the note a video is being added to: its uuid, its type code,
 * counts of text, image and video items, and a remaining-space figure. The single instance is
 * created lazily under LOCK by getsInstance, which keeps the application context of the first
 * caller only. The static getRemaining methods and setRemainingSpace read sInstance directly, so
 * getsInstance must have run first or they throw NullPointerException. The counts are set from
 * outside; nothing here increments them.
 */
package com.hihonor.collect.videonote.notes.note.videonote;

import android.content.Context;

import app.collect.HnLog;

/**
 * VideoNoteManager类用于获取笔记内元素信息以及视频所在note类别信息查询
 */
public class VideoNoteManager {
    /**
     * Values for mNoteType; setNoteType and setCurNoteUuidAndNoteType store any int without
     * checking it against these three.
     */
    public static final int TYPE_NOTE = 0;
    public static final int TYPE_PDF = 1;
    public static final int TYPE_ANNOTATION = 2;

    /**
     * getRemainingVideoCount subtracts mVideoCount from this; a count of 18 gives 2, and a count
     * above 20 gives a negative result since nothing clamps it.
     */
    public static final int MAX_VIDEO_COUNT = 20;

    public static final int MAX_IMAGE_COUNT = 100;
    private static final Object LOCK = new Object();
    /**
     * Written only inside the LOCK block in getsInstance, but the static getters and
     * setRemainingSpace read it without taking LOCK.
     */
    private static VideoNoteManager sInstance;

    private String mCurNoteUuid;

    //笔记类型：TYPE_NOTE、TYPE_PDF或TYPE_ANNOTATION
    private int mNoteType = 0;

    private int mVideoCount = 0;

    private int mImageCount = 0;

    private int mTextCount = 0;

    //默认剩余空间500MB
    private long mRemainingSpace = 1024L * 1024L * 500L;

    private Context mApplicationContext;

    /**
     * Keeps the application context rather than the one passed in; a null context leaves
     * mApplicationContext null without failing.
     */
    private VideoNoteManager( Context context) {
        if (context != null) {
            mApplicationContext = context.getApplicationContext();
        }
    }

    /**
     * With mImageCount 40 this returns 100 - 40 = 60.
     */
    public static int getRemainingImageCount() {
        return MAX_IMAGE_COUNT - sInstance.mImageCount;
    }

    /**
     * Until setRemainingSpace is called this returns 1024 * 1024 * 500 = 524,288,000, the 500 MB
     * default in bytes.
     */
    public static long getRemainingSpace() {
        return sInstance.mRemainingSpace;
    }

    public static int getRemainingVideoCount() {
        return MAX_VIDEO_COUNT - sInstance.mVideoCount;
    }

    /**
     * Only the context of the call that creates the instance is used; later calls return the same
     * instance and ignore their argument.
     */
    public static VideoNoteManager getsInstance( Context context) {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new VideoNoteManager(context);
            }
            return sInstance;
        }
    }

    public static void setRemainingSpace( long remainingSpace ) {
        sInstance.mRemainingSpace = remainingSpace;
    }

    public String getCurNoteUuid() {
        return mCurNoteUuid;
    }

    public int getImageCount() {
        return mImageCount;
    }

    public int getNoteType() {
        return mNoteType;
    }

    public int getTextCount() {
        return mTextCount;
    }

    public int getVideoCount() {
        return mVideoCount;
    }

    /**
     * True only for exactly one image and nothing else: text 0, image 1, video 0 gives true, while
     * image 2 or text 1 gives false.
     */
    public boolean isLastOnlyImage() {
        return mTextCount == 0 && mImageCount == 1 && mVideoCount == 0;
    }

    public boolean isLastOnlyVideo() {
        return mTextCount == 0 && mImageCount == 0 && mVideoCount == 1;
    }

    public void setCurNoteUuid( String noteUuid ) {
        HnLog.logInfo(VideoNoteConst.VIDEO_RECORD_LOG_TAG, "setCurNoteUuid");
        mCurNoteUuid = noteUuid;
    }

    /**
     * Updates both fields together in one call, unlike calling setCurNoteUuid and setNoteType
     * separately, which also logs twice.
     */
    public void setCurNoteUuidAndNoteType( String noteUuid,  int noteType) {
        HnLog.logInfo(VideoNoteConst.VIDEO_RECORD_LOG_TAG, "setCurNoteUuidAndNoteType = "+noteType);
        mCurNoteUuid = noteUuid;
        mNoteType = noteType;
    }

    public void setImageCount( int imageCount ) {
        mImageCount = imageCount;
    }

    public void setNoteType( int noteType ) {
        HnLog.logInfo(VideoNoteConst.VIDEO_RECORD_LOG_TAG, "setNoteType = "+noteType);
        mNoteType = noteType;
    }

    public void setTextCount( int textCount ) {
        mTextCount = textCount;
    }

    public void setVideoCount( int videoCount ) {
        mVideoCount = videoCount;
    }

    /**
     * 视频播放控制接口
     */
    public interface VideoPlayControlCallback {
        /**
         * 停止视频播放
         */
        void stopVideoPlay();
    }
}
