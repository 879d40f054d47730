/*
 * Keeps the highlight-area editing state for screen recording and shows or removes the
 * HighLightBoxLayout overlay through the WindowManager. showAreaEdit sets state to 2 and adds the
 * overlay, sized to ScreenRecordAreaManager.getRecordRect(); if it cannot add the overlay, it puts
 * the old state back and runs the task at once. exitAreaEdit sets state back to 1 and removes the
 * overlay. Both methods notify AreaEditNotifier, and updateButtonState resumes or pauses the
 * callback's LifeCycleProxy depending on whether the area is shown. onConfigChange, onStop and
 * onDestroy dismiss the area dialog and exit editing.
 */
package video.area;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

import app.collect.Dependency;
import app.common.CommonUtils;
import app.recording.control.RecordAction;
import app.screenrecord.ScreenRecordAreaManager;
import collect.lifecycle.LifeCycleProxy;

import com.hihonor.collect.features.area.view.HighLightBoxLayout;

import java.util.ArrayList;
import java.util.Objects;

import lifecycle.ProxyHolder;
import notifier.AreaEditNotifier;

/**
 * 高光选区的状态管理，配置变化时退出选区编辑
 */
public final class VideoAreaStateManager {
    public final static ArrayList<String> SUPPORTED_APPS = new ArrayList<String>()
    {
        {
            add("com.ss.android.ugc.aweme");
            add("com.xingin.xhs");
            add("com.smile.gifmaker");
        }
    };
    public static boolean areaFeatureEnabled;
    public final ProxyHolder.StateCallback callback;
    /**
     * isShowingArea treats 2 as showing; showAreaEdit sets 2 and exitAreaEdit resets it to 1.
     */
    public int state = 1;
    public AlertDialog areaDialog;
    public HighLightBoxLayout lightBoxLayout;
    public Rect areaRect;

    public final Context context;
    public boolean editing = false;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams ;

    /**
     * VideoAreaStateManager Construction
     * @param context context
     * @param callback callback
     */
    public VideoAreaStateManager(Context context, ProxyHolder.StateCallback callback) {
        this.context = context;
        // At this point windowManager is always null, so the check only guards against a null
        // context. If the service lookup fails, windowManager stays null and showAreaEdit skips
        // adding the overlay.
        if (windowManager == null && context != null) {
            Object serviceObj = context.getSystemService(Context.WINDOW_SERVICE);
            if (serviceObj instanceof WindowManager) {
                windowManager = (WindowManager) serviceObj;
            }
        }
        this.callback = callback;
        editing = false;
    }

    public static VideoAreaStateManager getInstance() {
        // Looks the manager up through Dependency and throws NullPointerException if none is
        // registered; use hasInstance first when it may be absent.
        VideoAreaStateManager videoAreaStateManager = Dependency.getProvider(VideoAreaStateManager.class);
        return Objects.requireNonNull(videoAreaStateManager) ;
    }

    /**
     * hasInstance
     * @return boolean true if exists videoAreaStateManager otherwise return false
     */
    public static boolean hasInstance() {
        return Objects.nonNull(Dependency.getProvider(VideoAreaStateManager.class));
    }
    public void exitAreaEdit() {
        CommonUtils.logInfo("VideoAreaStateManager", "existAreaEdit");
        // State is reset before the attach check, so exiting clears the state even when the
        // overlay was never attached.
        state = 1;
        AreaEditNotifier.getInstance().onExitAreaEdit(context);
        final View lightBoxView = lightBoxLayout;
        if (lightBoxView != null && lightBoxView.isAttachedToWindow()) {
            // Runs while state is 1, so the proxy is resumed before the overlay is removed.
            updateButtonState();
            windowManager.removeViewImmediate(lightBoxLayout);
        }
    }

    /**
     * onConfigChange
     */
    public void onConfigChange() {
        CommonUtils.logInfo("VideoAreaStateManager", "handConfigChange");

        if (areaDialog != null && areaDialog.isShowing()) {
            this.areaDialog.dismiss();
        }

        // The current tag is cleared only when the area rect is not in use, so a tag tied to a
        // chosen area survives a configuration change.
        if (!ScreenRecordAreaManager.useVideoAreaRect) {
            ScreenRecordAreaManager.currentTag = ("");
        }

        this.exitAreaEdit();
    }

    /**
     * isShowingArea
     * @return boolean true 当状态为显示区域状态的时候
     */
    public boolean isShowingArea() {
        return this.state == 2;
    }

    /**
     * onDestroy
     */
    public void onDestroy() {
        CommonUtils.logInfo("VideoAreaStateManager", "onDestroy");
        if (areaDialog != null && areaDialog.isShowing()) {
            this.areaDialog.dismiss();
        }

        this.editing = false;
        // Unlike onConfigChange and onStop, destroy also resets the shared area flag, the tag and
        // highlight visibility.
        ScreenRecordAreaManager.useVideoAreaRect = false;
        ScreenRecordAreaManager.currentTag = ("");
        ScreenRecordAreaManager.setHighlightVisible(false);
        exitAreaEdit();
    }

    /**
     * onStop
     */
    public void onStop() {
        CommonUtils.logInfo("VideoAreaStateManager", "onStop");
        if (areaDialog != null && areaDialog.isShowing()) {
            this.areaDialog.dismiss();
        }

        exitAreaEdit();

    }

    public void showAreaEdit(final ActionTask callback) {
        CommonUtils.logInfo("VideoAreaStateManager", "showAreaEdit");
        // Kept so the old state can be put back when the overlay is not added.
        final int previousState = state;
        state = 2;
        AreaEditNotifier.getInstance().onShowAreaEdit(context);
        CommonUtils.logInfo("VideoAreaStateManager",
                "video note, createHighLightView mLightBoxView = " + lightBoxLayout);
        // Only an existing layout that is not yet attached is added. A null or already attached
        // layout takes the else branch, which restores the old state and runs the task directly.
        if (lightBoxLayout != null && !lightBoxLayout.isAttachedToWindow()) {
            final HighLightBoxLayout boxLayout = this.lightBoxLayout;
            final WindowManager.LayoutParams params;
            // 复用已有的窗口参数，否则新建并缓存到 boxLayout
            if (boxLayout.windowLayoutParams != null) {
                CommonUtils.logInfo("HighLightBoxLayout",
                        "generateWindowLayoutParams has mParams:" + boxLayout.windowLayoutParams);
                params = boxLayout.windowLayoutParams;
            } else {
                final WindowManager.LayoutParams newParams = new WindowManager.LayoutParams();
                boxLayout.windowLayoutParams = newParams;
                newParams.type = 2001;
                newParams.format = 1;
                newParams.flags = 263968;
                newParams.gravity = 8388659;
                if (boxLayout.getResources().getConfiguration().isScreenWideColorGamut()) {
                    boxLayout.windowLayoutParams.setColorMode(1);
                } else {
                    boxLayout.windowLayoutParams.setColorMode(0);
                }
                params = boxLayout.windowLayoutParams;
            }
            // This is the same object that is cached on the layout, so edits through layoutParams
            // also change the layout's cached params.
            layoutParams = params;
            layoutParams.setTitle("VideoNoteFloatTools");
            // Example: a record rect of (100, 200, 500, 900) gives x=100, y=200, width=400 and
            // height=700.
            final Rect rect = ScreenRecordAreaManager.getRecordRect();
            layoutParams.x = rect.left;
            layoutParams.y = rect.top;
            layoutParams.height = rect.height();
            layoutParams.width = rect.width();
            // A new handler is set on every show, so it carries this call's task.
            this.lightBoxLayout.setClickListener(
                    new AreaClickHandler(this, callback));
            // Without a WindowManager the listener is still set and state stays 2, but no overlay
            // is added.
            if (windowManager != null) {
                // Runs while state is 2, so the proxy is paused before the overlay appears.
                updateButtonState();
                windowManager.addView(this.lightBoxLayout, layoutParams);
            }

        } else {
            state = previousState;
            if (callback != null) {
                ((RecordAction) callback).execute();
            }
        }
    }

    public void updateButtonState() {
        // This local hides the int field: true means the area is not shown, which leads to resume;
        // false leads to pause.
        boolean state = this.state != 2;
        CommonUtils.logInfo("VideoAreaStateManager", "updateBtnStateWithArea:" + state);
        final LifeCycleProxy lifeCycleProxy;
        // The proxy is reached through the callback's outer holder; a null callback or a null
        // proxy skips the update.
        if (callback != null && (lifeCycleProxy = ((ProxyHolder.StateCallback) callback).outer.proxy) != null) {
            if (state) {
                lifeCycleProxy.onResume();
            } else {
                lifeCycleProxy.onPause();
            }
        }
    }

}
