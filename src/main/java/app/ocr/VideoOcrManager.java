/*
 * Shows and removes an OCR overlay window (OcrShowView) sized to the video area, and drives
 * MagicTextController for it. setAnnotationVisible(true) checks that capture is allowed, sets the
 * mask rect and rebuilds the overlay. It then posts the overlay's addition to the main thread,
 * hides freeform windows when full screen, starts OCR and posts IntHolder(2) on the EventBus;
 * false goes to removeAllView. removeAllView posts the removal to the main thread, which then
 * fires the dismiss callback and posts IntHolder(3). release removes the overlay, closes and
 * releases the plugin and stops the OCR thread; after that controller is null, so later calls skip
 * all OCR steps.
 */
package app.ocr;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewManager;
import android.view.WindowManager;

import app.collect.CollectUtils;
import app.collect.NotePadWindowUtils;
import app.common.CommonUtils;
import app.screenrecord.ScreenRecordAreaManager;
import app.util.reflect.ReflectUtil;
import app.value.IntHolder;

import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.collect.features.ocr.OcrShowView;

import java.lang.reflect.InvocationTargetException;

import lifecycle.OcrDismissCallback;


import magictext.PluginHandle;

import org.greenrobot.eventbus.EventBus;

import ocrevent.OcrEventHandler;

import snapshot.SnapshotUtil;

public final class VideoOcrManager {
    public final Context context;
    public final OcrDismissCallback callback;
    public OcrEventHandler viewListener;
    public WindowManager windowManager;
    public OcrShowView annotationView;
    public boolean annotationShown;
    public Handler mainHandler;
    public MagicTextController controller;

    public VideoOcrManager(Context context, OcrDismissCallback callback) {
        // Starts as an OcrEventHandler with no overrides and is handed to each OcrShowView created
        // in setAnnotationVisible.
        this.viewListener = new OcrEventHandler() {};

        this.context = context;
        this.windowManager = null;
        // A null context, or a service that is not a WindowManager, leaves windowManager null, and
        // each add and remove path then skips its window calls.
        if (context != null) {
            Object systemService = context.getSystemService("window");
            if (systemService instanceof WindowManager) {
                this.windowManager = (WindowManager) systemService;
            }
        }
        // The controller starts its OCR thread at once, so each manager owns one such thread until
        // release.
        this.controller = new MagicTextController(context);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.callback = callback;
    }

    public final void release() {
        removeAllView();
        if (this.controller != null) {
            if (this.controller.agent != null) {
                // The current session is closed before the plugin's release method is called.
                this.controller.agent.closeSession(this.controller.sessionId);
                PluginHandle agent = this.controller.agent;
                CommonUtils.logInfoMagicText("MagicTextAgent::release");
                if (agent.isLoaded()) {
                    Object obj = agent.plugin;
                    try {
                        ReflectUtil.invokeMethod(obj, obj.getClass().getDeclaredMethod("release"));
                    } catch (NoSuchMethodException | SecurityException | InvocationTargetException | IllegalAccessException e) {
                        CommonUtils.logWarnMagicText("MagicTextLoader", e.getMessage());
                    }
                }
            }
            MagicTextController controller = this.controller;
            controller.sessionId = null;
            // Queued OCR tasks are dropped before the thread quits, and the fields are nulled, so
            // a second release finds controller null and does only removeAllView.
            if (controller.ocrHandler != null) {
                controller.ocrHandler.removeCallbacksAndMessages(null);
                controller.ocrHandler = null;
            }
            if (controller.ocrThread != null) {
                controller.ocrThread.quit();
                controller.ocrThread = null;
            }
            this.controller = null;
        }
    }

    public final void removeAllView() {
        CommonUtils.logInfo("VideoOcrManager", "removeAllView");
        // annotationShown is cleared even when no attached view exists to remove.
        this.annotationShown = false;
        if (this.windowManager != null && this.annotationView != null && this.annotationView.isAttachedToWindow()) {
            // In full screen with NotePadWindowUtils.pending set, the flag is cleared before
            // startVideoRecordNote runs, so that call happens once per pending mark.
            if (CollectUtils.isFullScreen(this.context) && NotePadWindowUtils.pending) {
                NotePadWindowUtils.pending = false;
                CollectUtils.startVideoRecordNote(this.context);
            }
            // The removal runs on the main thread; its null check turns this task into a no-op if
            // the view was already removed.
            this.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    VideoOcrManager manager = VideoOcrManager.this;
                    if (manager.annotationView != null) {
                        manager.windowManager.removeView(manager.annotationView);
                        manager.annotationView = null;
                        manager.callback.onDismiss();
                        CommonUtils.logInfo("VideoOcrManager", "EventBus Messenger:3");
                        EventBus.getDefault().post(new IntHolder(3));
                    }
                }
            });
        }
    }

    public final void setAnnotationVisible(boolean visible) {
        // Drops any add or remove task still queued on the main handler, so a quick hide and show
        // leaves no stale task acting on the new view.
        this.mainHandler.removeCallbacksAndMessages(null);
        if (visible) {
            Context context = this.context;
            // Nothing is shown, and the dismiss callback fires, when the task is not whitelisted,
            // no video area was found, or capture is blocked.
            if (!ScreenRecordAreaManager.isInWhitelistedTask() || !ScreenRecordAreaManager.videoAreaFound
                    || SnapshotUtil.isCaptureBlocked(context)) {
                this.callback.onDismiss();
                return;
            }
            if (this.controller != null) {
                // The mask starts at the origin and is one pixel larger than the video area in
                // each direction; for example, a 1080x608 area gives a mask from (0,0) to
                // (1081,609).
                Rect rect = new Rect();
                rect.top = 0;
                Rect rect1 = ScreenRecordAreaManager.getVideoAreaRect();
                rect.bottom = rect1.height() + 1;
                rect.right = rect1.width() + 1;
                rect.left = 0;
                MagicTextController controller = this.controller;
                controller.maskRect = rect;
                CommonUtils.logDebug("MagicTextController", "setRectOcrCrop: " + controller.maskRect);
                controller.updateMaskRect();
            }
            // An overlay that is still attached is hidden and removed directly on the calling
            // thread.
            if (this.annotationView != null && this.annotationView.isAttachedToWindow()) {
                this.annotationView.setVisibility(8);
                ViewManager manager2 = this.windowManager;
                if (manager2 != null) {
                    manager2.removeView(this.annotationView);
                    this.annotationView = null;
                }
            }
            // A view removed above is made anew, so the overlay is shown again fresh.
            if (this.annotationView == null) {
                this.annotationView = new OcrShowView(this.context, this.viewListener);
                this.annotationView.setOnDragListener(new DragVisibilityListener(this));
            }
            // The window covers exactly the video area rect, taking its width, height, x and y
            // from it; the gravity, type, format and flag values are passed as given.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.gravity = 8388659;
            layoutParams.type = 2001;
            layoutParams.format = 1;
            layoutParams.setTitle("VideoNoteFloatTools");
            layoutParams.flags = 327976;
            WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(layoutParams);
            layoutParamsEx.addHwFlags(128);
            layoutParamsEx.clearHwFlags(16777216);
            layoutParams.alpha = 1.0f;
            Rect rect2 = ScreenRecordAreaManager.getVideoAreaRect();
            layoutParams.width = rect2.width();
            layoutParams.height = rect2.height();
            layoutParams.x = rect2.left;
            layoutParams.y = rect2.top;
            // The addView call itself runs later in AddViewTask on the main thread; this try
            // covers only the check and the post.
            try {
                if (this.windowManager != null && this.annotationView != null && !this.annotationView.isAttachedToWindow()) {
                    this.mainHandler.post(new AddViewTask(this, layoutParams));
                }
            } catch (IllegalStateException e) {
                CommonUtils.logError("VideoOcrManager", "showAnnotationView addView error");
            }
            // In full screen, a visible notepad in window mode 102 is marked through markPending,
            // and freeform windows are hidden.
            if (CollectUtils.isFullScreen(this.context)) {
                if (NotePadWindowUtils.isNotePadVisible() && NotePadWindowUtils.getNotePadWindowMode() == 102) {
                    NotePadWindowUtils.markPending();
                }
                CollectUtils.setFreeformVisibility(false);
            }
            if (this.controller != null) {
                // OCR starts on the new view while its addition is still queued on the main
                // thread.
                this.controller.startMagicText(this.annotationView);
            }
            this.annotationShown = true;
            // IntHolder(2) is posted after showing, paired with IntHolder(3) posted by
            // removeAllView's task on removal.
            EventBus.getDefault().post(new IntHolder(2));
            return;
        }
        removeAllView();
    }

}
