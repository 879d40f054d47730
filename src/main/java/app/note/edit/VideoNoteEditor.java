package app.note.edit;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.ImageView;

import com.hihonor.collect.R;
import com.hihonor.collect.videonote.notepad.notes.ui.NoteContentView;
import com.hihonor.collect.videonote.notes.db.bean.ImageAttach;
import com.hihonor.collect.videonote.notes.note.NoteEditorActivity;
import com.hihonor.collect.videonote.notes.note.edit.ui.HiNoteScrollView;
import com.hihonor.collect.videonote.notes.note.edit.webview.BaseWebView;
import com.hihonor.collect.videonote.notes.note.edit.webview.JsCheckAllCallBack;
import com.hihonor.collect.videonote.notes.note.edit.webview.JsChecklistStatus;
import com.hihonor.collect.videonote.notes.note.edit.webview.JsCurrentStatus;
import com.hihonor.collect.videonote.notes.note.edit.webview.JsWebBridge;
import com.hihonor.collect.videonote.notes.note.edit.webview.SelectionRange;
import com.hihonor.collect.videonote.notes.note.videonote.VideoNoteManager;
import com.hihonor.collect.videonote.notes.note.videonote.VideoRecorderUtils;
import com.hihonor.collect.videonote.notes.note.videonote.voiceprocess.convert.VideoVoiceTask;
import com.hihonor.collect.videonote.notes.note.videonote.voiceprocess.manager.VideoVoiceExtractManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.collect.NotePadExchangeUtil;
import app.common.CommonUtils;
import app.device.DeviceUtils;
import app.note.webview.NoteAttachHelper;
import app.note.webview.NoteWebViewManager;
import app.note.webview.SaveDataHandler;
import app.task.CallbackTask;
import app.task2.ThreadManager;
import floatball2.FloatWindowManager;
import task.RecordConfig;

/**
 * The video note editor: the web view that shows and edits one note, with its bridge, scroll view
 * and state. It runs in NoteEditorActivity (root R.id.videonote) and in the float window (root
 * R.layout.float_window_layout, where it goes into R.id.note_editor_container). The intent may be
 * null: the float window is created before the service has received its first intent.
 * Recording bundles (screen_record_start, screen_record_timestamp, screen_record_finish,
 * snapshot_image) reach handleVideoDisplay through the NotePadBundleSender the float window's
 * editor registers. Notes are saved into the Collect Center through its provider.
 */
public final class VideoNoteEditor implements NoteWebViewManager.ManagerHost, HiNoteScrollView.GlobalLayoutCallback,
        HiNoteScrollView.TouchListener, JsCheckAllCallBack {
    private static final String TAG = "EditWebView";

    private static final String COLLECT_CENTER_PROVIDER =
            "content://com.hihonor.collectcenter.videoexcerpt.VideoExcerptProvider";

    private static final String METHOD_SAVE_TO_COLLECT_CENTER = "save_to_collectcenter";

    /**
     * VideoNoteMainService observes this (with the task id appended) to release a task's files.
     */
    private static final String TASK_RESULT_URI = "content://com.hihonor.provider.videonote/result/";

    /**
     * Message of messageHandler that scrolls the note one step while a drag is near an edge.
     */
    public static final int MSG_SCROLL_STEP = 1234;

    /**
     * Message of messageHandler sent when the attachments reach the 500M limit.
     */
    public static final int MSG_ATTACHMENT_LIMIT = 10000;

    private static final long SCROLL_STEP_DELAY = 20L;

    public static int defaultIndex = 0;

    public BaseWebView webView;
    public JsWebBridge webBridge;
    public HiNoteScrollView scrollView;
    public NoteContentView noteContentView;
    /**
     * The note's content inside the scroll view; its measured height is the note's height.
     */
    public View contentView;
    /**
     * The visible editor area; its height changes with the soft keyboard.
     */
    public View editorView;
    public View quitLayout;
    /**
     * The fullscreen video view while one is shown, else null.
     */
    public View fullScreenView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Holds fullscreen video and image previews in the float window.
     */
    public ViewGroup videoContainer;
    public View pageTitleView;
    public View videoNoteLayout;

    public Context appContext;
    public Context activityContext;
    public Intent noteIntent;

    public NoteWebViewManager noteWebViewManager;
    public String noteUuid;
    public String noteText;
    public String htmlContent;
    public int origin;
    public boolean previewMode;
    public boolean isNewNote;
    public boolean firstShow = true;
    public boolean webLoaded;
    public boolean renderFinished;
    /**
     * Font weight handed to the page; 400 is the regular weight.
     */
    public int editMode = 400;
    public String elementAttributeJson = "[]";
    public CopyOnWriteArrayList<ImageAttach> imageAttaches = new CopyOnWriteArrayList<>();
    public ImageAttach selectedAttach;
    public String selectedImageUuid;
    public Rect actionRect = new Rect();
    public PointF touchPoint = new PointF();
    /**
     * Direction of the drag scroll: true scrolls the note down (drag near the bottom edge), false
     * up.
     */
    public boolean selectionMovingUp;
    public EditHandler messageHandler;
    public Handler uiHandler;
    public String pendingHtml;
    public JsCurrentStatus currentStatus;
    public JsChecklistStatus checklistStatus;
    /**
     * Run once the page's HTML was read back after a recording was put into the note.
     */
    public ArrayList<FloatWindowManager.AnimationEndCallback> pendingList = new ArrayList<>();
    public boolean hasPendingSave;
    /**
     * Save type waiting for the page's HTML; -1 when none is waiting.
     */
    public int pendingSaveType = -1;
    /**
     * The content was edited since it was last saved.
     */
    public boolean deleteAfterAction;
    public FloatWindowManager.EmptyCallback floatWindowCallback;
    public NoteAttachHelper attachManager;
    public long recordFinishTime;
    public boolean collectCenterRecording;
    public long lastClickTime;
    /**
     * Scroll offset applied once when the editor takes focus again (see EditorRunnable); the
     * constructor's option restores a float window's scroll position.
     */
    public int windowType;
    /**
     * Last scroll offset of the note.
     */
    public int saveState;
    public int contentHeight;
    public int editorHeight;
    public boolean keyboardShown;
    /**
     * Non-zero closes NoteEditorActivity when the note becomes empty.
     */
    public int finishOnEmptyFlag;

    public VideoNoteEditor(View root, Intent intent, Context context, int option) {
        this.activityContext = context;
        if (context != null) {
            this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        this.noteIntent = intent != null ? intent : new Intent();
        this.windowType = option;
        this.uiHandler = new Handler(Looper.getMainLooper());
        this.messageHandler = new EditHandler(Looper.getMainLooper(), this);
        readIntentData(this.noteIntent);
        initViews(root);
        this.noteWebViewManager = new NoteWebViewManager(this, context != null ? context : this.appContext);
        if (this.scrollView != null) {
            this.scrollView.setNoteWebViewManager(this.noteWebViewManager);
        }
        if (this.appContext != null) {
            // The counts and the remaining space are read statically by the recording area
            // manager, so the instance must exist as soon as an editor does.
            VideoNoteManager.getsInstance(this.appContext);
        }
        if (!(context instanceof Activity)) {
            // Recording bundles are meant for the float window's note.
            NotePadExchangeUtil.exchangeCallback = new NotePadBundleSender(this);
        }
        if (this.webView != null) {
            this.noteWebViewManager.loadData(this.noteUuid, this.noteText);
            this.firstShow = false;
        }
        updateQuitButton();
    }

    private void readIntentData(Intent intent) {
        Bundle extras = RecordConfig.getExtras(intent);
        if (extras != null) {
            this.noteUuid = extras.getString("note_data_uuid", "");
            this.noteText = extras.getString("note_data_text", "");
            this.origin = extras.getInt("origin", 0);
        } else {
            this.noteUuid = "";
            this.noteText = "";
            this.origin = 0;
        }
        this.htmlContent = this.noteText;
        this.isNewNote = TextUtils.isEmpty(this.noteUuid);
        // Read-only preview: the activity opened with mode 2, or with no mode for a stored note.
        int mode = extras != null ? extras.getInt("mode", this.isNewNote ? 0 : 2) : (this.isNewNote ? 0 : 2);
        this.previewMode = this.activityContext instanceof Activity && mode == 2;
    }

    private void initViews(View root) {
        if (root == null) {
            CommonUtils.logError(TAG, "initViews: root is null");
            return;
        }
        ViewGroup container = root.findViewById(R.id.note_editor_container);
        if (container == null && root instanceof ViewGroup) {
            container = (ViewGroup) root;
        }
        if (root.findViewById(R.id.note_web_view) == null && container != null) {
            LayoutInflater.from(root.getContext()).inflate(R.layout.video_note_editor, container, true);
        }
        this.noteContentView = root.findViewById(R.id.note_content_view);
        this.editorView = this.noteContentView;
        this.pageTitleView = root.findViewById(R.id.note_page_title);
        this.videoNoteLayout = root.findViewById(R.id.video_note_layout);
        this.scrollView = root.findViewById(R.id.note_scroll_view);
        this.contentView = root.findViewById(R.id.note_content);
        this.webView = root.findViewById(R.id.note_web_view);
        this.quitLayout = root.findViewById(R.id.note_quit_layout);
        this.videoContainer = root.findViewById(R.id.note_video_container);
        if (this.webView == null) {
            CommonUtils.logError(TAG, "initViews: no web view in the editor root");
            return;
        }
        // 0 pins the web view's size while it is paused (see BaseWebView.onMeasure).
        this.webView.setOrigin(this.origin);
        this.webView.setWebChromeClient(new ChromeClient(this));
        this.webView.setOnTouchListener(new TouchDownListener(this));
        // The page tells of its content changes through window.hinoteNative.
        this.webView.addJavascriptInterface(new PageEvents(this), "hinoteNative");
        this.webBridge = new JsWebBridge(this.webView);
        if (this.noteContentView != null) {
            this.noteContentView.setOnDragListener(new EditDragListener(this));
        }
        bindViewCallbacks();
        if (this.scrollView != null) {
            this.scrollView.setOnLongClickListener(new EditLongClickListener());
            this.scrollView.setEditWebView(this);
            // The status bar tap scrolls the note to its top only on the editor's own screen.
            this.scrollView.setScrollTopEnable(this.activityContext instanceof Activity);
            // The scroll view and the web view drop these callbacks when detached.
            this.scrollView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    bindViewCallbacks();
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                }
            });
        }
        if (this.quitLayout != null) {
            this.quitLayout.setOnClickListener(new SaveClickListener(this));
        }
        if (this.pageTitleView != null) {
            this.pageTitleView.setOnClickListener(new ExpandClickListener(this));
        }
    }

    private void bindViewCallbacks() {
        if (this.webView != null) {
            this.webView.setCheckAllCallBack(this);
        }
        if (this.scrollView != null) {
            this.scrollView.setOnGlobalLayoutCallback(this);
            this.scrollView.setTouchListener(this);
            this.scrollView.setOnScrollListener(new ScrollCallback(this));
        }
    }

    public static boolean isNewNote(VideoNoteEditor editor) {
        return editor.isNewNote;
    }

    public static boolean isFirstShow(VideoNoteEditor editor) {
        return editor.firstShow;
    }

    public static void markFirstShowDone(VideoNoteEditor editor) {
        editor.firstShow = false;
    }

    public static View getPageTitleView(VideoNoteEditor editor) {
        return editor.pageTitleView;
    }

    public static View getVideoNoteLayout(VideoNoteEditor editor) {
        return editor.videoNoteLayout;
    }

    public static NoteWebViewManager getNoteWebViewManager(VideoNoteEditor editor) {
        return editor.noteWebViewManager;
    }

    public static String getNoteUuid(VideoNoteEditor editor) {
        return editor.noteUuid;
    }

    public static String getNoteText(VideoNoteEditor editor) {
        return editor.noteText;
    }

    @Override
    public JsCurrentStatus getCurrentStatus() {
        return this.currentStatus;
    }

    @Override
    public JsChecklistStatus getChecklistStatus() {
        return this.checklistStatus;
    }

    /**
     * Reloads the editor for a new intent: NoteEditorActivity reuses its editor for the next note.
     */
    public void refreshWebIntentData(Intent intent) {
        this.noteIntent = intent != null ? intent : new Intent();
        readIntentData(this.noteIntent);
        if (this.webView != null) {
            this.webView.setOrigin(this.origin);
        }
        if (this.noteWebViewManager != null) {
            // The held HTML belongs to the previous note.
            this.noteWebViewManager.setDirty(false);
            this.noteWebViewManager.noteInfo = null;
            this.noteWebViewManager.loadData(this.noteUuid, this.noteText);
        }
        this.firstShow = false;
        updateQuitButton();
    }

    public boolean isEditing() {
        return this.noteWebViewManager != null && this.noteWebViewManager.isEditing();
    }

    public boolean isContentEmpty() {
        return this.noteWebViewManager == null || this.noteWebViewManager.isContentEmpty();
    }

    /**
     * Saves the held HTML: type 0 as a new Video excerpt (saveNoteAuto), any other type into the
     * Collect Center item the note came from (saveToCollectCenter). A save waiting for the page's
     * HTML (pendingSaveType, see EditWebTask) is done with it.
     */
    public void saveNote(int saveType) {
        CommonUtils.logInfo(TAG, "saveNote type: " + saveType);
        this.pendingSaveType = -1;
        if (saveType != 0) {
            saveToCollectCenter();
        } else {
            saveNoteAuto();
        }
    }

    /**
     * Saves the held HTML into the Collect Center; a note without content is not saved.
     */
    public void saveNoteAuto() {
        String html = this.noteWebViewManager != null ? this.noteWebViewManager.htmlContent : null;
        if (TextUtils.isEmpty(html)) {
            CommonUtils.logInfo(TAG, "saveNoteAuto: no content, nothing saved");
            return;
        }
        callCollectCenter(html);
    }

    /**
     * Saves the held HTML into the Collect Center under the note's uuid; empty HTML removes the
     * note there.
     */
    public void saveToCollectCenter() {
        String html = this.noteWebViewManager != null ? this.noteWebViewManager.htmlContent : null;
        callCollectCenter(html == null ? "" : html);
    }

    private void callCollectCenter(String html) {
        Context context = this.appContext;
        if (context == null) {
            CommonUtils.logError(TAG, "saveToCollectCenter: context is null");
            return;
        }
        Bundle extras = new Bundle();
        if (!TextUtils.isEmpty(this.noteUuid)) {
            extras.putString("note_data_uuid", this.noteUuid);
        }
        extras.putString("html_content", html);
        try {
            ContentResolver resolver = context.getContentResolver();
            Bundle result = resolver.call(Uri.parse(COLLECT_CENTER_PROVIDER), METHOD_SAVE_TO_COLLECT_CENTER, null, extras);
            // A new note keeps the uuid the Collect Center gave it, so the next save updates it.
            String savedUuid = result != null ? result.getString("note_data_uuid") : null;
            if (!TextUtils.isEmpty(savedUuid)) {
                this.noteUuid = savedUuid;
                this.isNewNote = false;
            }
            this.deleteAfterAction = false;
            if (this.noteWebViewManager != null) {
                this.noteWebViewManager.lastSaveTime = System.currentTimeMillis();
            }
            CommonUtils.logInfo(TAG, "saveToCollectCenter done");
        } catch (IllegalArgumentException | SecurityException e) {
            // The Collect Center is another app; without it the provider is unknown.
            CommonUtils.logError(TAG, "saveToCollectCenter failed: " + e.getClass().getSimpleName());
        }
    }

    /**
     * The quit control saves and leaves the float window; the activity has its own controls.
     */
    public void updateQuitButton() {
        if (this.quitLayout == null) {
            return;
        }
        this.quitLayout.setVisibility(this.activityContext instanceof Activity ? View.GONE : View.VISIBLE);
        this.quitLayout.setEnabled(true);
    }

    /**
     * Called before the page's content is changed from here. An edit marks the note changed and,
     * after the change has gone to the page, reads back its element info and HTML (EditWebTask 1
     * then runs the pending callbacks and saves) and refreshes the format status and layout.
     */
    public void onHtmlEditStateChange(boolean edited) {
        this.deleteAfterAction = edited;
        if (!edited) {
            return;
        }
        if (this.noteWebViewManager != null) {
            this.noteWebViewManager.setDirty(true);
        }
        this.uiHandler.post(() -> {
            if (this.webBridge != null) {
                requestElementInfo(true, false);
                this.webBridge.toHtmlContent(new EditWebCallback(this, 3));
            }
        });
        this.uiHandler.postDelayed(new ContentChangeRunnable(this), 100L);
    }

    /**
     * Type 0 puts video elements (JSON) into the note: the page is changed on the UI thread,
     * whatever thread calls. Any other type stores the list as the note pad's image info.
     */
    public void refreshAttaches(int type, ArrayList<String> attaches) {
        if (attaches == null) {
            return;
        }
        if (type == 0) {
            if (this.webBridge != null) {
                this.uiHandler.post(new CallbackTask(11, this, attaches));
            }
        } else {
            this.uiHandler.post(new CallbackTask(9, this, attaches));
        }
    }

    /**
     * Leaves fullscreen video: the view goes out of its container and the page is told.
     */
    public void exitFullScreen() {
        View view = this.fullScreenView;
        if (view == null) {
            return;
        }
        this.fullScreenView = null;
        if (this.activityContext instanceof NoteEditorActivity) {
            ((NoteEditorActivity) this.activityContext).hideScreenVideo(view);
        } else if (this.videoContainer != null) {
            this.videoContainer.removeView(view);
            if (this.videoContainer.getChildCount() == 0) {
                this.videoContainer.setVisibility(View.GONE);
            }
        }
        WebChromeClient.CustomViewCallback callback = this.customViewCallback;
        this.customViewCallback = null;
        if (callback != null) {
            callback.onCustomViewHidden();
        }
        if (this.webBridge != null) {
            this.uiHandler.post(new EditorRunnable(this, 3));
        }
    }

    /**
     * Puts a recording bundle into the note. Runs on the UI thread (CallbackTask 14).
     */
    public void handleVideoDisplay(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String method = bundle.getString("method", "");
        CommonUtils.logInfo("CollectNoteRecoding", "handleVideoDisplay method: " + method);
        switch (method) {
            case "screen_record_start": {
                this.collectCenterRecording = true;
                StartRecordingTask task = new StartRecordingTask(this, new Object[0], bundle.getString("videoId"),
                        bundle.getString("videoTitle"), bundle.getString("imgUri"));
                ThreadManager.getInstance().execute2(task);
                break;
            }
            case "screen_record_timestamp": {
                if (this.webBridge != null) {
                    new AddVideoMarkRunnable(this, bundle.getLong("timestamp"), bundle.getString("imgUri"),
                            bundle.getString("videoId")).run();
                }
                break;
            }
            case "screen_record_finish": {
                this.recordFinishTime = System.currentTimeMillis();
                String videoId = bundle.getString("videoId");
                if (TextUtils.isEmpty(videoId)) {
                    videoId = VideoRecorderUtils.getCurrentRecordingVideoId();
                }
                boolean videoAvailable = bundle.getBoolean("isVideoAvailable", false);
                ArrayList<String> videoList = bundle.getStringArrayList("videoList");
                ArrayList<String> posterList = bundle.getStringArrayList("videoPosterList");
                String videoUrl = videoList != null && !videoList.isEmpty() ? videoList.get(0) : null;
                if (bundle.getBoolean("isQuitSave", false)) {
                    // The window was quit with save while recording: save once the video is in.
                    this.pendingSaveType = this.origin != 0 ? 1 : 0;
                }
                FinishRecordingTask task = new FinishRecordingTask(this, new Void[0], videoAvailable, videoId, videoUrl,
                        videoList, posterList, toDoubleList(bundle.get("videoDurationList")), bundle.getString("audioPcmFile"));
                ThreadManager.getInstance().execute2(task);
                break;
            }
            case "snapshot_image": {
                String imgUri = bundle.getString("imgUri");
                if (!TextUtils.isEmpty(imgUri)) {
                    new EditWebTask(this, imgUri, 2).run();
                }
                break;
            }
            case "screen_record_notify_ball_to_panel": {
                // The recording is about to reach its limit: the collapsed window opens again.
                if (FloatWindowManager.panelController != null && FloatWindowManager.panelController.notePlayer == this) {
                    FloatWindowManager.panelController.ballToPanel();
                }
                break;
            }
            default:
                CommonUtils.logWarning(TAG, "handleVideoDisplay unknown method: " + method);
                break;
        }
        // The note has taken the task: the service releases the files sent with it.
        long taskId = bundle.getLong("taskId", 0L);
        if (taskId != 0L && this.appContext != null) {
            this.appContext.getContentResolver().notifyChange(Uri.parse(TASK_RESULT_URI + taskId), null);
        }
    }

    /**
     * The recording sends its durations as an Integer list; the video element takes doubles.
     */
    private static List<Double> toDoubleList(Object durations) {
        if (!(durations instanceof List)) {
            return null;
        }
        List<Double> result = new ArrayList<>();
        for (Object value : (List<?>) durations) {
            if (value instanceof Number) {
                result.add(((Number) value).doubleValue());
            }
        }
        return result;
    }

    /**
     * Turns the voice of a recorded video into text in its video element (VideoVoiceTaskListener):
     * from the audio copy PCM_<videoId>.pcm in the cache when there is one, else from the audio
     * tracks of the videos.
     */
    public void startVideoVoiceTask(String videoId, List<String> videoList) {
        VideoVoiceTask task = VideoVoiceExtractManager.createVideoVoiceTask(videoId, videoList, this.appContext);
        task.registerVideoVoiceTaskCallback(new VideoVoiceTaskListener(this, videoId));
        task.startTask();
    }

    /**
     * Removes the image previews (CallbackTask 10) from the video container.
     */
    public void closeImagePreview() {
        ViewGroup container = this.videoContainer;
        if (container == null) {
            return;
        }
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            View child = container.getChildAt(i);
            if (child instanceof ImageView) {
                container.removeViewAt(i);
            }
        }
        if (container.getChildCount() == 0) {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the web view to the height it measured (TaskDispatcher 9 measures it first), at least
     * the visible height, so the scroll view scrolls the whole note.
     */
    public void updateWindowLayout() {
        if (this.webView == null) {
            return;
        }
        int visibleHeight = this.scrollView != null ? this.scrollView.getHeight() : 0;
        int height = Math.max(this.webView.getMeasuredHeight(), visibleHeight);
        ViewGroup.LayoutParams params = this.webView.getLayoutParams();
        if (params != null && height > 0 && params.height != height) {
            params.height = height;
            this.webView.setLayoutParams(params);
        }
    }

    /**
     * Drops the action state of the selected element when the note scrolls.
     */
    public void dismissActionModel() {
        this.actionRect.setEmpty();
        if (this.selectedAttach != null && !this.selectedAttach.isDraging()) {
            this.selectedAttach.setSelect(false);
        }
    }

    /**
     * Reads the page's element info again, which updates the counts and the remaining space.
     */
    public void refreshTotalTextCount() {
        if (this.webLoaded) {
            requestElementInfo(false, false);
        }
    }

    public void requestElementInfo(boolean reloadOnly, boolean needScroll) {
        if (this.webBridge != null) {
            this.webBridge.getNoteElementInfo(new NoteInfoCallback(this, reloadOnly, needScroll));
        }
    }

    /**
     * Keeps the scroll position for EditorRunnable to restore after the editor takes focus.
     */
    public void prepareScroll() {
        if (this.windowType <= 0) {
            this.windowType = this.saveState;
        }
    }

    /**
     * One step of the drag scroll; repeats through message 1234 until the drag leaves the edge.
     */
    public void scrollByStep() {
        if (this.scrollView == null || this.messageHandler == null) {
            return;
        }
        int direction = this.selectionMovingUp ? 1 : -1;
        if (!this.scrollView.canScrollVertically(direction)) {
            return;
        }
        int step = this.appContext != null ? DeviceUtils.dpToPx(this.appContext, 8.0f) : 8;
        this.scrollView.scrollBy(0, direction * step);
        this.messageHandler.sendEmptyMessageDelayed(MSG_SCROLL_STEP, SCROLL_STEP_DELAY);
    }

    /**
     * Moves the page's cursor under the drag point; the page takes CSS pixels of the whole note.
     */
    public void setCursorByDragPoint(DragEvent event) {
        if (this.webBridge == null || event == null) {
            return;
        }
        float density = this.appContext != null ? this.appContext.getResources().getDisplayMetrics().density : 1.0f;
        int scrollY = this.scrollView != null ? this.scrollView.getScrollY() : 0;
        int webTop = this.webView != null ? this.webView.getTop() : 0;
        int x = (int) (event.getX() / density);
        int y = (int) ((event.getY() + scrollY - webTop) / density);
        this.webBridge.setCursorByPoint(x, y);
    }

    /**
     * Keeps the selection's bounds (pixels in the note) as the action rectangle.
     */
    public void updateSelection(SelectionRange selectionRange) {
        if (selectionRange == null || this.appContext == null) {
            return;
        }
        this.actionRect.set(selectionRange.getLeft(this.appContext), selectionRange.getTop(this.appContext),
                selectionRange.getRight(this.appContext), selectionRange.getBottom(this.appContext));
    }

    /**
     * Scrolls the note so the selection is visible.
     */
    public void scrollToSelection(SelectionRange selectionRange) {
        if (selectionRange == null || this.scrollView == null || this.appContext == null) {
            return;
        }
        int webTop = this.webView != null ? this.webView.getTop() : 0;
        int top = selectionRange.getTop(this.appContext) + webTop;
        int bottom = selectionRange.getBottom(this.appContext) + webTop;
        int scrollY = this.scrollView.getScrollY();
        int visibleHeight = this.scrollView.getHeight();
        if (visibleHeight <= 0) {
            return;
        }
        if (bottom > scrollY + visibleHeight) {
            this.scrollView.smoothScrollTo(0, bottom - visibleHeight);
        } else if (top < scrollY) {
            this.scrollView.smoothScrollTo(0, top);
        }
    }

    /**
     * Keeps the format status at the cursor; the text selection menu reads it through
     * getCurrentStatus.
     */
    public void updateFontStyle(JsCurrentStatus status) {
        if (status == null) {
            return;
        }
        this.currentStatus = status;
        CommonUtils.logDebug(TAG, "updateFontStyle undo: " + status.getUndo() + ", redo: " + status.getRedo());
    }

    /**
     * A touch on the note enters edit mode (not in a read-only preview) and refreshes the format
     * status at the new cursor.
     */
    public void handleFocusChange(boolean hasFocus) {
        if (!hasFocus) {
            dismissActionModel();
            return;
        }
        if (!this.previewMode && this.noteWebViewManager != null && !this.noteWebViewManager.isEditing()) {
            this.noteWebViewManager.changeMode(1);
        }
        if (this.webBridge != null) {
            this.uiHandler.postDelayed(new CursorPositionRunnable(this), 100L);
        }
    }

    /**
     * Editing is on: the web view takes focus, and a rendered page is switched to edit state.
     */
    public void onEnterEditMode() {
        if (this.webView != null) {
            this.webView.setFocusable(true);
            this.webView.setFocusableInTouchMode(true);
        }
        if (this.webLoaded && this.webBridge != null) {
            this.webBridge.setEditState(true);
        }
    }

    /**
     * After a mode change: a rendered page leaves edit state when not editing, the quit control is
     * refreshed, and the keyboard is shown when asked while editing.
     */
    public void refreshEditorState(boolean showKeyboard, boolean refreshQuit) {
        if (!isEditing() && this.webLoaded && this.webBridge != null) {
            this.webBridge.setEditState(false);
        }
        if (refreshQuit) {
            updateQuitButton();
        }
        if (showKeyboard && isEditing()) {
            this.uiHandler.postDelayed(new ShowKeyboardRunnable(this, 1), 300L);
        }
    }

    /**
     * Asks the page for its save data (HTML, dirty flag and element info) for the callback.
     */
    public void dispatchCallback(ValueCallback<String> callback) {
        if (this.webBridge != null) {
            this.webBridge.combinationSave(0, "null", 0, callback);
        }
    }

    /**
     * The page's calls into the app (window.hinoteNative). A content change asks the page for its
     * save data (SaveDataHandler 1207: the HTML, dirty flag and element info that the saves and
     * the empty checks read) and refreshes the format status and layout (ContentChangeRunnable).
     * Called on the web view's bridge thread.
     */
    public static final class PageEvents {
        public final VideoNoteEditor editor;

        public PageEvents(VideoNoteEditor editor) {
            this.editor = editor;
        }

        @JavascriptInterface
        public void onContentChange() {
            NoteWebViewManager manager = editor.noteWebViewManager;
            if (manager != null) {
                manager.saveDataHandler.sendEmptyMessage(SaveDataHandler.MSG_SAVE_DATA);
            }
            editor.uiHandler.post(new ContentChangeRunnable(editor));
        }
    }

    /**
     * The page's fullscreen video goes into the activity's container or the float window's video
     * container.
     */
    public static final class ChromeClient extends WebChromeClient {
        public final VideoNoteEditor editor;

        public ChromeClient(VideoNoteEditor editor) {
            this.editor = editor;
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            if (view == null) {
                return;
            }
            if (editor.fullScreenView != null) {
                // Only one fullscreen view at a time.
                callback.onCustomViewHidden();
                return;
            }
            editor.fullScreenView = view;
            editor.customViewCallback = callback;
            if (editor.activityContext instanceof NoteEditorActivity) {
                ((NoteEditorActivity) editor.activityContext).fullScreenVideo(view);
            } else if (editor.videoContainer != null) {
                editor.videoContainer.setVisibility(View.VISIBLE);
                editor.videoContainer.post(new CallbackTask(12, this, view));
            }
        }

        @Override
        public void onHideCustomView() {
            editor.exitFullScreen();
        }
    }
}
