/*
 * Groups the string keys, action strings, type codes and a log tag shared by the video-note code;
 * it holds only static final constants and has no behavior. Each key is matched as an exact string
 * by whoever sends or reads it, so a value change here must be matched by every place that uses
 * the same literal.
 */
package com.hihonor.collect.videonote.notes.note.videonote;

/**
 * 视频笔记常量类
 */
public class VideoNoteConst {

    //menu视频进入时的方法
    public static final String VIDEO_RECORD_METHOD = "method";
    //视频id
    public static final String VIDEO_RECORD_VIDEO_ID = "videoId";
    //录屏文件uri
    public static final String VIDEO_RECORD_VIDEO_URI = "videoUri";
    //录屏截图文件uris
    public static final String VIDEO_RECORD_IMG_URI = "imgUri";
    /**
     * Keys without their own comment; only the string value is fixed here, and what the value
     * carries is set by the code that reads it.
     */
    public static final String VIDEO_RECORD_AUDIO_PCM_FILE = "audioPcmFile";
    public static final String VIDEO_RECORD_TIMESTAMP = "timestamp";
    //视频标题
    public static final String VIDEO_RECORD_VIDEO_TITLE = "videoTitle";
    //录屏文件uri列表
    public static final String VIDEO_RECORD_VIDEO_LIST = "videoList";
    //录屏封面uri列表
    public static final String VIDEO_RECORD_VIDEO_POSTER_LIST = "videoPosterList";
    //录屏时长列表
    public static final String VIDEO_RECORD_VIDEO_DURATION_LIST = "videoDurationList";
    //退出录屏保存
    public static final String VIDEO_RECORD_QUIT_SAVE = "isQuitSave";

    /**
     * From here on most keys use snake_case values, unlike the camelCase values above, so the
     * style of a value gives no hint about which group a reader expects.
     */
    public static final String SNAPSHOT_IMAGE = "snapshot_image";
    public static final String SCREEN_RECORD_TIMESTAMP = "screen_record_timestamp";
    public static final String SCREEN_RECORD_START = "screen_record_start";
    public static final String SCREEN_RECORD_FINISH = "screen_record_finish";
    //note类型，用于区分批注，笔记，pdf笔记
    public static final String NOTE_TYPE = "noteType";
    //视频录制开始intent action
    public static final String VIDEO_RECORD_INTENT_ACTION = "android.hihonor.intent.action.VideoRecord";
    //视频退出时继续保存广播intent action
    public static final String VIDEO_RECORD_QUIT_SAVE_ACTION = "com.hihonor.collect.quitsave";

    //退出录屏保存
    public static final String ACTION_EXIT_VIDEO_SAVE = "com.hihonor.collect.exitvideo.save";
    //锁屏状态
    public static final String IS_LOCKED = "isLocked";
    //类型：图片、视频
    public static final int TYPE_IMAGE = 2;
    /**
     * TYPE_VIDEO is 1 and TYPE_IMAGE is 2, while in VideoNoteManager 1 is TYPE_PDF and 2 is
     * TYPE_ANNOTATION, so a value stored under TYPE must not be compared with note-type codes.
     */
    public static final int TYPE_VIDEO = 1;
    /**
     * Key under which TYPE_IMAGE or TYPE_VIDEO is meant to travel, separate from NOTE_TYPE.
     */
    public static final String TYPE = "type";

    //视频录制任务id
    public static final String VIDEO_RECORD_TASK_ID = "taskId";
    /**
     * Log tag passed to HnLog.logInfo by the setters of VideoNoteManager.
     */
    public static final String VIDEO_RECORD_LOG_TAG = "CollectNoteRecoding";

    //收藏数据共享
    public static final String VIDEO_COLLECT_AUTHORITY = "com.hihonor.collect.dataShare";
    /**
     * The same text starts VIDEO_COLLECT_AUTHORITY, VIDEO_RECORD_QUIT_SAVE_ACTION and
     * ACTION_EXIT_VIDEO_SAVE, but those are separate literals, so changing this value does not
     * change them.
     */
    public static final String COLLECT_PACKAGE_NAME = "com.hihonor.collect";
    //收藏视频是否可用isVideoAvailable
    public static final String VIDEO_IS_AVAILABLE = "isVideoAvailable";
    /**
     * Plain keys; the counts they name are not computed here, and the names are not tied to
     * VideoNoteManager's getRemaining methods in this class.
     */
    public static final String REMAINING_VIDEO_COUNT = "remaining_video_count";
    public static final String REMAINING_IMAGE_COUNT = "remaining_image_count";
    public static final String COLLECT_TOOL_SHOWING_STATUS_KEY = "collect_tool_showing_status";
    public static final String START_RECORD_ASR = "start_record_asr";
    public static final String SCREEN_RECORD_NOTIFY_BALL_TO_PANEL = "screen_record_notify_ball_to_panel";
    public static final String USER_LOCK_NOTE = "user_lock_note";
    /**
     * The constant name and its string value differ, so a search for either text finds only one of
     * them.
     */
    public static final String VIDEO_LOCK_NOTE_FINISH = "lock_note_finish";
    public static final String CHECK_REMAINING_SPACE = "check_remaining_space";
    public static final String REMAINING_SPACE = "remaining_space";
    public static final String CHECK_IF_CAN_USE = "check_if_can_use";
    //笔记视频录屏状态
    public static final String GET_VIDEO_COLLECT_STATUS = "get_video_collect_status";
    public static final String VIDEO_QUIT_CLICKED = "video_quit_clicked";
    public static final String COLLECT_TOOL_AGREEMENT_CLOSE = "collect_tool_agreement_close";
    public static final String COLLECT_TOOL_ACTIVITY_DESTROY = "collect_tool_activity_destroy";
    public static final String GLOBAL_PEN_NORMAL = "global_pen_normal";

    //录屏服务启动类名
    public static final String START_VIDEO_COLLECT_SERVICE = "com.hihonor.collect.service.VideoNoteMainService";

}
