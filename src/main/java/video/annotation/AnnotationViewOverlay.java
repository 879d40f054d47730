/*
 * Shows a custom annotation view as its own window, sized and placed over the screen-recording
 * video area, and removes it again. show() rebuilds the view when one is already attached, so each
 * call gives a fresh window; hide() removes the view and drops the reference, so getView() returns
 * null until the next show().
 */
package video.annotation;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.collect.features.annotation.view.AnnotationView;

import app.common.CommonUtils;
import pen.PenColorPickListener;
import app.screenrecord.ScreenRecordAreaManager;

/**
 * 功能：基于自定义视图的注解渲染层
 */
public final class AnnotationViewOverlay implements AnnotationOverlay {

    public final Context context;

    public AnnotationView annotationView;

    public WindowManager windowManager;

    public AnnotationViewOverlay(Context context) {
        this.context = context;
        // With a null context or no window service, show() still creates the view but never adds
        // it to a window.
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
        // An attached view is removed and replaced so that the new window uses the current video
        // area; without a window manager the old view is kept as it is.
        if (annotationView != null && annotationView.isAttachedToWindow()) {
            annotationView.setVisibility(View.GONE);
            if (windowManager != null) {
                windowManager.removeView(annotationView);
                annotationView = null;
            }
        }

        if (annotationView == null) {
            annotationView = new AnnotationView(context);
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // START|TOP gravity makes x and y absolute offsets; for example, a video area of (0, 200,
        // 1080, 1800) gives a 1080 by 1600 window at x 0, y 200.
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

        // A failed add is only logged; the view stays unattached, and hide() then does nothing.
        try {
            if (windowManager != null && !annotationView.isAttachedToWindow()) {
                windowManager.addView(annotationView, params);
            }
        } catch (IllegalStateException tr) {
            CommonUtils.logError("VideoNoteMainService", "showAnnotationView addView error");
        }
    }

    @Override
    public PenColorPickListener getView() {
        return annotationView;
    }

    /**
     * 隐藏
     */
    @Override
    public void hide() {
        if (windowManager != null && annotationView != null && annotationView.isAttachedToWindow()) {
            windowManager.removeView(annotationView);
            annotationView = null;
        }
    }
}
