/*
 * Shows a pen engine annotation view as its own window over the screen-recording video area, and
 * removes it again. The view is created in the constructor, so getView() returns it even before
 * the first show(); hide() drops the reference, and the next show() builds a new one. When show()
 * finds the view already attached, it removes it and adds a fresh one with the current video area
 * bounds.
 */
package video.annotation;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.collect.features.annotation.view.AnnotationPenKitView;

import app.common.CommonUtils;
import pen.PenColorPickListener;
import app.screenrecord.ScreenRecordAreaManager;

/**
 * 功能：基于系统手写笔引擎视图的注解渲染层
 */
public final class PenKitOverlay implements AnnotationOverlay {

    private static final String TAG = "VideoAnnotationPenKitViewManager";

    public final Context context;

    public AnnotationPenKitView penKitView;

    public WindowManager windowManager;

    public PenKitOverlay(Context context) {
        this.context = context;
        this.penKitView = new AnnotationPenKitView(context);
        // With a null context or no window service, the view is created but never added to a
        // window.
        if (windowManager == null && context != null) {
            Object service = context.getSystemService(Context.WINDOW_SERVICE);
            if (service instanceof WindowManager) {
                windowManager = (WindowManager) service;
            }
        }
    }

    /**
     * 显示渲染层
     */
    @Override
    public void show() {
        // Without a window manager an attached view is only set to GONE and kept, and the add
        // below is then skipped.
        if (penKitView != null && penKitView.isAttachedToWindow()) {
            penKitView.setVisibility(View.GONE);
            if (windowManager != null) {
                windowManager.removeView(penKitView);
                penKitView = null;
            }
        }

        if (penKitView == null) {
            penKitView = new AnnotationPenKitView(context);
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // START|TOP gravity makes x and y absolute offsets, so the window exactly covers the video
        // area rect.
        params.gravity = Gravity.START | Gravity.TOP;
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags =
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                ;
        AnnotationSelectionManager.applyOverlayFlags(params);

        params.alpha = 1.0f;
        Rect rect = ScreenRecordAreaManager.getVideoAreaRect();
        params.width = rect.width();
        params.height = rect.height();
        params.x = rect.left;
        params.y = rect.top;

        // A failed add is only logged, which leaves the view detached so that hide() skips it.
        try {
            if (windowManager != null && !penKitView.isAttachedToWindow()) {
                windowManager.addView(penKitView, params);
            }
        } catch (IllegalStateException tr) {
            CommonUtils.logError(TAG, "showAnnotationView addView error");
        }
    }

    @Override
    public PenColorPickListener getView() {
        return penKitView;
    }

    /**
     * 隐藏
     */
    @Override
    public void hide() {
        if (windowManager != null && penKitView != null && penKitView.isAttachedToWindow()) {
            windowManager.removeView(penKitView);
            penKitView = null;
        }
    }
}
