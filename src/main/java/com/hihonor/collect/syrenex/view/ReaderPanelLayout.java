/*
 * Floating panel toolbar that binds its child views when inflated, gives each clickable view a
 * ReaderPanelClickListener with its own index, and switches the visible controls when integer
 * state events arrive through EventBus. Value 0 swaps the start view for the recording views,
 * enables the timestamp and pen controls and starts the chronometer. Value 1 reverses that, resets
 * the timer fields and closes an open pen menu, while values 2 and 3 toggle the OCR highlight.
 * One-time bubble tips are gated by flags in PopPreferences, and dismissing the global pen tip
 * chains into the timestamp tip. onFinishInflate must run before any event or menu method, because
 * those methods dereference the bound views.
 */
package com.hihonor.collect.syrenex.view;

import panel.PanelCallback;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.collect.OcrRegionUtils;
import app.common.CommonUtils;
import app.device.PopPreferences;
import app.panel.anim.SyreNexAnimExecutor;
import app.screenrecord.CallbackForwarder;
import app.task.TaskDispatcher;
import app.value.IntHolder;

import com.hihonor.collect.R;
import com.hihonor.collect.features.annotation.view.PenColorPickView;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubblePop;

import collect.lifecycle.LifeCycleProxy;

import readerpanel.PanelTimerTickListener;
import readerpanel.ReaderPanelClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import config.FeatureConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import video.annotation.AnnotationSelectionManager;
import video.annotation.ColorPickHideListener;

/**
 * ReaderPanelLayout
 *
 */
public class ReaderPanelLayout extends RelativeLayout {
    /**
     * Passed as both defStyleAttr and defStyleRes, so no default style is applied.
     */
    public static final int DEFAULT_ORIGIN = 0;
    // 关闭面板按钮
    public ImageView panelCloseButton;
    // 删除悬浮面板按钮
    public ImageView deleteButton;
    // 工具栏所在布局
    public RelativeLayout toolBarLayout;
    // 开始录屏按钮
    public View startRecordView;
    // 录制中视图
    public View recordingView;
    // 记录时间
    public Chronometer recordingTimeView;
    // 全局画笔
    public View globalPenView;
    // 全局画笔不可用（开始录像前）
    public View globalPenDisableView;
    // 全局画笔可用（录像中）
    public View globalPenEnableView;
    // 全局画笔未点亮
    public View globalPenNormalView;
    // 全局画笔已点亮
    public View globalPenClickedView;
    // 时间戳
    public View timestampView;
    // 时间戳不可用（开始录像前）
    public View timestampDisableView;
    // 时间戳可用（录像中）
    public View timestampEnableView;
    // 截图
    public View screenShotEnableView;
    // OCR区域
    public View ocrView;
    // OCR区域(未点亮)
    public View ocrNormalView;
    // OCR区域(已点亮)
    public View ocrClickedView;
    // 悬浮面板布局
    public ReaderPanelLayout syreNexLayout;
    // 画笔颜色选择容器
    public LinearLayout penColorPickContainer;
    // 气泡提示
    public HnBubblePop bubblePop;
    // 画笔颜色选择面板
    public PenColorPickView penColorPick;
    /**
     * Created in onFinishInflate. It holds the pen color menu's animator set, so a running
     * animation can be ended before a new one starts.
     */
    public AnnotationSelectionManager selectionManager;
    // 面板动画执行器
    public SyreNexAnimExecutor panelAnimExecutor;
    /**
     * Starts at -1 and is set back to -1 when a state 1 event stops the chronometer.
     */
    public long tickBase = -1;
    // 计时显示的秒数
    public long elapsedSeconds = 600;
    public int origin;
    /**
     * Set through setOnPanelClickListener and null until then.
     */
    public PanelCallback panelClickListener;


    public ReaderPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs, DEFAULT_ORIGIN, DEFAULT_ORIGIN);
    }

    public final void updateTimeText() {
        // Returns early when no chronometer was found in the layout.
        if (recordingTimeView == null) {
            return;
        }
        // 格式化录制时间
        Date date = new Date(this.elapsedSeconds * 1000L);
        // The seconds become epoch milliseconds, so 600 becomes 600000 ms and formats as 10:00.
        // The mm field wraps every hour, so 3661 seconds shows as 01:01.
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        // A duration, not a time of day: the local zone's offset must not shift it.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        recordingTimeView.setText(format.format(date));
    }

    /**
     * Builds a new bubble on every call and stores it in bubblePop, replacing any earlier
     * reference. The message comes from the given string resource id.
     */
    public final void showBubble(int id, View anchor) {
        bubblePop = new HnBubblePop(getContext(), 258);
        bubblePop.setAnchorView(anchor);
        bubblePop.setArrowDirection(HnBubbleStyle.ArrowDirection.BOTTOM);
        bubblePop.setMessage(getContext().getResources().getString(id));
        // Posted to this view's message queue with a 200 ms delay, after the bubble is fully
        // configured.
        postDelayed(new TaskDispatcher(7, this), 200L);
        // Only the global pen tip chains: when it is dismissed, showTimestampTips runs and shows
        // the timestamp tip unless that tip's flag is already set.
        if (id == R.string.pop_global_pen) {
            bubblePop.setOnBubbleDismissListener(new CallbackForwarder((Runnable) this::showTimestampTips));
        }
    }

    public final void showTimestampTips() {
        SharedPreferences preferences = PopPreferences.getInstance(getContext()).userPrefs;
        // A missing userPrefs reads as "not yet shown", so the tip is shown in that case.
        boolean isShowed = preferences != null && preferences.getBoolean("key_show_time_stamp_tips", false);
        if (isShowed) {
            return;
        }
        // The flag is written before the bubble is shown, so a later call finds it already set.
        PopPreferences.getInstance(getContext()).putBoolean2("key_show_time_stamp_tips", true);
        showBubble(R.string.pop_timestamp, timestampView);
    }

    /**
     * When the picker exists, fades it to 0 and shrinks it to half scale over 150 ms. It then
     * calls onClose on the LifeCycleProxy instance and puts the pen button back in its unlit
     * state.
     */
    public final void hideGlobalPenMenu() {
        AnnotationSelectionManager manager = this.selectionManager;
        PenColorPickView colorPickView = this.penColorPick;
        CommonUtils.logInfo("VideoAnnotationSelectionManager", "hideMenuAnimation");
        // selectionManager is dereferenced whenever penColorPick is non-null; onFinishInflate sets
        // both of them.
        if (colorPickView != null) {
            // A still-running set is ended, cancelled and dropped first, so its properties jump to
            // their final values before the new hide animation starts from alpha 1 and scale 1.
            if (manager.animatorSet != null && manager.animatorSet.isRunning()) {
                manager.animatorSet.end();
                manager.animatorSet.cancel();
                manager.animatorSet = null;
            }
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(colorPickView, "alpha", 1.0f, 0.0f);
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(colorPickView, "scaleX", 1.0f, 0.5f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(colorPickView, "scaleY", 1.0f, 0.5f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.addListener(new ColorPickHideListener(colorPickView));
            // The set is kept on the manager so a later show or hide of the menu can end it.
            manager.animatorSet = animatorSet;
            animatorSet.setDuration(150L);
            animatorSet.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator);
            manager.animatorSet.start();
        }
        // The instanceof test also rules out a null instance, so onClose is called only on an
        // actual proxy.
        if (LifeCycleProxy.getInstance(getContext()
            .getApplicationContext()) instanceof LifeCycleProxy) {
            CommonUtils.logInfo("ReaderPanelLayout", "stop graffiti.");
            ((LifeCycleProxy) LifeCycleProxy
                .getInstance(getContext().getApplicationContext())).onClose();
        }
        // Restores the unlit pen icon and hides the lit one; state 1 events check the lit view to
        // decide whether to call this method.
        globalPenNormalView.setVisibility(View.VISIBLE);
        globalPenClickedView.setVisibility(View.GONE);
    }

    /**
     * Does nothing when LifeCycleProxy returns no proxy instance.
     */
    public final void stopRecordFromCenter() {
        if (LifeCycleProxy.getInstance(getContext()
            .getApplicationContext()) instanceof LifeCycleProxy) {
            CommonUtils.logInfo("ReaderPanelLayout", "stop Record from collect center.");
            LifeCycleProxy.getInstance(getContext().getApplicationContext()).stopRecord();
        }
    }

    public RelativeLayout getActionBar() {
        return this.toolBarLayout;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the register call at the end of onFinishInflate and stops further state
        // events from reaching the panel once it is detached.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        panelCloseButton = findViewById(R.id.iv_panel_close);
        deleteButton = findViewById(R.id.iv_float_panel_delete);
        toolBarLayout = findViewById(R.id.tool_bar_layout);
        startRecordView = findViewById(R.id.video_note_start_record);
        recordingView = findViewById(R.id.video_note_recording);
        globalPenView = findViewById(R.id.video_note_global_pen);
        globalPenDisableView = findViewById(R.id.video_note_global_pen_disable);
        globalPenEnableView = findViewById(R.id.video_note_global_pen_enable);
        globalPenNormalView = findViewById(R.id.video_note_global_pen_normal);
        globalPenClickedView = findViewById(R.id.video_note_global_pen_clicked);
        timestampView = findViewById(R.id.video_note_timestamp);
        timestampDisableView = findViewById(R.id.video_note_timestamp_disable);
        timestampEnableView = findViewById(R.id.video_note_timestamp_enable);
        screenShotEnableView = findViewById(R.id.video_note_screen_shot_enable);
        ocrView = findViewById(R.id.video_note_ocr);
        ocrNormalView = findViewById(R.id.video_note_ocr_normal);
        ocrClickedView = findViewById(R.id.video_note_ocr_clicked);
        syreNexLayout = findViewById(R.id.float_panel_layout);
        penColorPickContainer = findViewById(R.id.pen_color_pick_container);
        // The color picker is built in code rather than looked up by id, and it is not added to
        // penColorPickContainer here.
        penColorPick = new PenColorPickView(getContext());
        recordingTimeView = findViewById(R.id.video_note_recording_time);
        selectionManager = new AnnotationSelectionManager(getContext());
        // 点击事件按序号分派
        panelCloseButton.setOnClickListener(new ReaderPanelClickListener(this, 0));
        deleteButton.setOnClickListener(new ReaderPanelClickListener(this, 1));
        startRecordView.setOnClickListener(new ReaderPanelClickListener(this, 2));
        recordingView.setOnClickListener(new ReaderPanelClickListener(this, 3));
        globalPenNormalView.setOnClickListener(new ReaderPanelClickListener(this, 4));
        globalPenClickedView.setOnClickListener(new ReaderPanelClickListener(this, 5));
        timestampEnableView.setOnClickListener(new ReaderPanelClickListener(this, 6));
        screenShotEnableView.setOnClickListener(new ReaderPanelClickListener(this, 7));
        ocrNormalView.setOnClickListener(
            new ReaderPanelClickListener(this, 8));
        ocrClickedView.setOnClickListener(
            new ReaderPanelClickListener(this, 9));
        //注册视频笔记气泡提示
        SharedPreferences preferences = PopPreferences.getInstance(getContext()).userPrefs;
        // The OCR tip is shown only when its flag is unset, pen mode is on and OCR regions are
        // supported; the flag is set before the tip is shown.
        boolean bubblePopCancelShow = preferences != null && preferences.getBoolean("key_show_ocr_tips", false);
        if (!bubblePopCancelShow && FeatureConfig.isSupportPenMode &&
            OcrRegionUtils.isOcrRegionSupported()) {
            PopPreferences.getInstance(getContext()).putBoolean2("key_show_ocr_tips",
                true);
            showBubble(R.string.pop_ocr, ocrView);
        }
        if (recordingTimeView != null) {
            recordingTimeView.setOnChronometerTickListener(
                new PanelTimerTickListener(this));
        }
        // Renders the initial 600 seconds as 10:00 before any tick arrives.
        updateTimeText();
        // Registered last, after every view is bound, because updateUiState dereferences those
        // views as soon as an event is delivered.
        EventBus.getDefault().register(this);
    }

    public void setOnPanelClickListener(PanelCallback panelClickListener) {
        this.panelClickListener = panelClickListener;
    }

    /**
     * Set origin for how to display panel layout
     *
     * @param origin the origin of panel layout
     */
    public void setOrigin(int origin) {
        this.origin = origin;
    }

    /**
     * Set the animation executor of float panel
     *
     * @param animExecutor animation executor
     */
    public void setPanelAnimExecutor(SyreNexAnimExecutor animExecutor) {
        this.panelAnimExecutor = animExecutor;
    }

    /**
     * Update UI state of panel
     *
     * @param status UI state event
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void updateUiState(IntHolder status) {
        // MAIN_ORDERED queues delivery on the main thread, so the view changes below run there
        // even when the event is posted from a background thread. Values outside 0 to 3 are
        // ignored.
        switch (status.value) {
            case 0:
                // In pen mode the global pen tip comes first and its dismissal chains to the
                // timestamp tip; without pen mode the timestamp tip is shown directly. If the pen
                // tip flag is already set, neither tip is shown from here.
                if (FeatureConfig.isSupportPenMode) {
                    SharedPreferences preferences = PopPreferences.getInstance(getContext()).userPrefs;
                    boolean isShow = preferences != null
                        && preferences.getBoolean("key_show_global_pen_tips", false);
                    if (!isShow && FeatureConfig.isSupportPenMode) {
                        PopPreferences.getInstance(getContext())
                            .putBoolean2("key_show_global_pen_tips", true);
                        showBubble(R.string.pop_global_pen, globalPenView);
                    }
                } else {
                    showTimestampTips();
                }
                startRecordView.setVisibility(View.GONE);
                recordingView.setVisibility(View.VISIBLE);
                timestampDisableView.setVisibility(View.GONE);
                timestampEnableView.setVisibility(View.VISIBLE);
                globalPenDisableView.setVisibility(View.GONE);
                globalPenEnableView.setVisibility(View.VISIBLE);
                if (recordingTimeView != null) {
                    recordingTimeView.start();
                }
                break;
            case 1:
                startRecordView.setVisibility(View.VISIBLE);
                recordingView.setVisibility(View.GONE);
                timestampDisableView.setVisibility(View.VISIBLE);
                timestampEnableView.setVisibility(View.GONE);
                globalPenDisableView.setVisibility(View.VISIBLE);
                globalPenEnableView.setVisibility(View.GONE);
                // The reset sits inside the null check, so without a chronometer the previous
                // elapsedSeconds and tickBase values are kept.
                if (recordingTimeView != null) {
                    // 结束录像后停止计时
                    recordingTimeView.stop();
                    elapsedSeconds = 600;
                    tickBase = -1;
                }
                // An open pen menu is detected by the lit pen icon being visible, and it is closed
                // along with the other controls.
                if (globalPenClickedView.getVisibility() == View.VISIBLE) {
                    hideGlobalPenMenu();
                }
                break;
            case 2:
                // Value 2 lights the OCR button, and value 3 returns it to normal.
                ocrNormalView.setVisibility(View.GONE);
                ocrClickedView.setVisibility(View.VISIBLE);
                break;
            case 3:
                ocrNormalView.setVisibility(View.VISIBLE);
                ocrClickedView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
