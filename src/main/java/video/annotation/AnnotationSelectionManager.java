/*
 * Chooses, when it is built, one of two annotation overlays depending on whether the system pen
 * engine runtime is available, and manages the pen colour picker menu on top of that overlay.
 * initPenColorPick shows the overlay, marks the saved colour as selected, passes the picker's
 * colour choices to the overlay's view and records the picker as the current menu.
 * removeAllAnnotationViews hides the overlay and takes the menu away, either at once or after a
 * shrink-and-fade animation whose end listener finishes the removal. The colorPickView,
 * menuShowing, windowManager and animatorSet fields are public and are shared with the listener
 * classes that complete these steps.
 */
package video.annotation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.hihonor.android.magicx.app.penengine.HnPenEngineManager;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.collect.R;
import com.hihonor.collect.features.annotation.view.PenColorPickView;

import java.util.Objects;

import app.collect.Dependency;
import app.collect.RecordSettings;
import app.collect.ScreenUtils;
import app.common.CommonUtils;
import pen.PenColorPickListener;
import toast.ToastSettings;

/**
 * 功能：注解选择管理类，负责注解渲染层与画笔颜色选择菜单的显示与移除
 */
public final class AnnotationSelectionManager {

    private static final String TAG = "VideoAnnotationSelectionManager";

    /**
     * Preference key under which the chosen pen colour is stored as one of the COLOR_* values; a
     * missing entry is read as 0.
     */
    private static final String SELECT_COLOR_KEY = "select_color_key";

    private static final int COLOR_RED = 1;

    private static final int COLOR_YELLOW = 2;

    private static final int COLOR_GREEN = 3;

    private static final int COLOR_BLUE = 4;

    /**
     * Starts at 1, but the constructor always overwrites it with MODE_SYSTEM_PEN_KIT_VIEW or
     * MODE_CUSTOM_ANNOTATION_VIEW.
     */
    public int mode = 1;
    /**
     * 画笔颜色选择菜单是否正在展开中
     */
    public boolean menuShowing = false;
    /**
     * Created once in the constructor and kept for the manager's whole life; every show and hide
     * of the rendering layer goes through it.
     */
    public final AnnotationOverlay overlay;
    public WindowManager windowManager;
    public AnimatorSet animatorSet;
    /**
     * The picker currently treated as the open menu; initPenColorPick sets it, and it is cleared
     * when removed here or by MenuHideAnimatorListener.
     */
    public PenColorPickView colorPickView;
    public final Context context;

    /**
     * 注解内容选择器的构造方法，包含了上下文句柄及相应设备能力判定
     * @param context 上下文句柄，以接入不同界面上下文
     */
    public AnnotationSelectionManager(Context context) {
        this.context = context;
        // 3 when the pen engine runtime is available, otherwise 2; the overlay type chosen below
        // follows from this value.
        mode = HnPenEngineManager.isEngineRuntimeAvailable(context) ? MODE_SYSTEM_PEN_KIT_VIEW : MODE_CUSTOM_ANNOTATION_VIEW;
        overlay = mode == MODE_SYSTEM_PEN_KIT_VIEW ? new PenKitOverlay(context)
                                                   : new AnnotationViewOverlay(context);
        // With a null context the window manager stays null, and removal can then only take the
        // menu out of its parent view.
        if (windowManager == null && context != null) {
            Object service = context.getSystemService(Context.WINDOW_SERVICE);
            if (service instanceof WindowManager) {
                windowManager = (WindowManager) service;
            }
        }
        // An empty set exists from the start, so code that reads animatorSet, such as
        // MenuLayoutListener, has an object to start.
        animatorSet = new AnimatorSet();
    }

    /**
     * 管理标识，使用系统笔杆实现故为3
     */
    private static final int MODE_SYSTEM_PEN_KIT_VIEW = 3;

    /**
     * 管理标识，使用自定义渲染实现故为2
     */
    private static final int MODE_CUSTOM_ANNOTATION_VIEW = 2;

    /**
     * 应用浮层标志到指定的布局参数上
     * @param params 用户设置的布局参数
     */
    public static void applyOverlayFlags(WindowManager.LayoutParams params) {
        WindowManagerEx.LayoutParamsEx paramsEx = new WindowManagerEx.LayoutParamsEx(params);
        paramsEx.addHwFlags(128);
        paramsEx.clearHwFlags(16777216);
    }

    /**
     * 根据浮窗位置设置颜色选择菜单的缩放支点
     * @param view 颜色选择菜单
     */
    public static void setPivots(PenColorPickView view) {
        if (view == null) {
            CommonUtils.logError(TAG, "setViewsPivots view is null");
            return;
        }

        // Pivots come from the laid-out size, and a view that has not been laid out yet reports 0
        // here.
        int colorViewWidth = view.getWidth();
        int colorViewHeight = view.getHeight();
        if (colorViewWidth == 0 || colorViewHeight == 0) {
            // An UNSPECIFIED spec of size 0 lets the view report its natural size, so the pivots
            // are not all placed at 0.
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            colorViewWidth = view.getMeasuredWidth();
            colorViewHeight = view.getMeasuredHeight();
        }

        // 当前为横屏显示
        boolean isLandscape = false;
        // widthUnits equal to 1 is taken as landscape; without a ToastSettings provider the menu
        // is handled as portrait.
        if (Objects.nonNull(Dependency.getProvider(ToastSettings.class))) {
            ToastSettings settings = Dependency.getProvider(ToastSettings.class);
            Objects.requireNonNull(settings);
            isLandscape = settings.widthUnits == 1;
        }
        if (isLandscape) {
            boolean isStartWindows = false;
            if (Objects.nonNull(Dependency.getProvider(ToastSettings.class))) {
                ToastSettings settings = Dependency.getProvider(ToastSettings.class);
                Objects.requireNonNull(settings);
                // True when the floating window's centre is at or right of mid-screen; for
                // example, a screen width of 1080 gives 540, and a centre x of 700 counts, so the
                // menu scales from its right edge.
                isStartWindows = settings.bounds.centerX() >= ScreenUtils.getScreenWidth(settings.context) >> 1;
            }
            if (isStartWindows) {
                view.setPivotX(colorViewWidth);
            } else {
                view.setPivotX(0);
            }
            // In landscape the menu is centred vertically; for example, a height of 300 gives a
            // pivot y of 150.
            view.setPivotY(colorViewHeight >> 1);
        } else {
            boolean isTopStatusBar = false;
            if (Objects.nonNull(Dependency.getProvider(ToastSettings.class))) {
                ToastSettings settings = Dependency.getProvider(ToastSettings.class);
                Objects.requireNonNull(settings);
                // A window centre in the upper half (centre y at most half the screen height)
                // makes the menu scale from its top middle; otherwise it scales from its bottom
                // middle.
                isTopStatusBar = settings.bounds.centerY() <= ScreenUtils.getScreenHeight(settings.context) >> 1;
            }
            if (isTopStatusBar) {
                view.setPivotX(colorViewWidth >> 1);
                view.setPivotY(0);
            } else {
                view.setPivotX(colorViewWidth >> 1);
                view.setPivotY(colorViewHeight);
            }
        }
    }

    /**
     * 删除所有注解渲染的内容
     * @param withAnimate 是否属于动画过渡
     */
    public void removeAllAnnotationViews(boolean withAnimate) {
        CommonUtils.logInfo(TAG, "removeAllAnnotationView withAnimate: " + withAnimate);
        // The overlay is hidden first, whether or not the menu is animated.
        if (overlay != null) {
            overlay.hide();
        }

        // Looked up again here in case the constructor could not obtain it.
        if (windowManager == null && context != null) {
            Object service = context.getSystemService(Context.WINDOW_SERVICE);
            if (service instanceof WindowManager) {
                windowManager = (WindowManager) service;
            }
        }

        if (withAnimate) {
            // A running animation is ended and cancelled before a new hide starts; end() jumps it
            // to its final values and runs its end listeners.
            if (animatorSet != null && animatorSet.isRunning()) {
                animatorSet.end();
                animatorSet.cancel();
                animatorSet = null;
            }
            CommonUtils.logInfo(TAG, "hideMenuAnimation");
            // With no menu nothing animates, and the showing flag and the reference stay as they
            // are.
            if (colorPickView != null) {
                // Pivots are set before scaling so the menu shrinks toward the edge that setPivots
                // picks.
                setPivots(colorPickView);
                ObjectAnimator visible = ObjectAnimator.ofFloat(colorPickView, "alpha", 1.0f, 0.0f);
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(colorPickView, "scaleX", 1.0f, 0.5f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(colorPickView, "scaleY", 1.0f, 0.5f);
                animatorSet = new AnimatorSet();
                // Over 150 ms the menu fades from 1 to 0 and shrinks to half size; when it
                // finishes, the listener removes it and clears colorPickView and menuShowing.
                animatorSet.addListener(new MenuHideAnimatorListener(this));
                animatorSet.setDuration(150);
                animatorSet.playTogether(visible, scaleX, scaleY);
                animatorSet.start();
            }
        } else {
            // Without animation the menu is removed at once: from the view that holds it, or as a
            // window of its own. With no window manager, the reference and the flag are left
            // unchanged.
            if (colorPickView != null && colorPickView.isAttachedToWindow()) {
                if (colorPickView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) colorPickView.getParent()).removeView(colorPickView);
                } else if (windowManager != null) {
                    windowManager.removeView(colorPickView);
                } else {
                    return;
                }
            }
            // Also reached when the menu was never attached, so a detached picker is simply
            // dropped.
            colorPickView = null;
            menuShowing = false;
        }
    }

    /**
     * 初始化画笔颜色选择菜单
     * @param view 画笔颜色所欲绑定视图的实例
     */
    public void initPenColorPick(PenColorPickView view) {
        if (view == null) {
            CommonUtils.logError(TAG, "mPen is null.");
            return;
        }

        // With no overlay the menu is not registered, and colorPickView and menuShowing stay
        // unchanged.
        if (overlay == null) {
            return;
        }
        // show() runs before getView() because showing can replace the overlay's view, and the
        // listener must be the view that is actually on screen.
        overlay.show();
        PenColorPickListener listener = overlay.getView();

        int color = 0;
        // Without settings or preferences the colour stays 0, which is shown as red.
        if (RecordSettings.getInstance() != null) {
            SharedPreferences preferences = RecordSettings.getInstance().preferences;
            if (preferences != null) {
                color = preferences.getInt(SELECT_COLOR_KEY, 0);
            }
        }

        // 红色
        if (color == COLOR_RED || color == 0) {
            view.setMenuIcon(view.redIcon, R.drawable.ic_pen_color_red_select);
            view.setMenuIcon(view.yellowIcon, R.drawable.ic_pen_color_yellow);
            view.setMenuIcon(view.greenIcon, R.drawable.ic_pen_color_green);
            view.setMenuIcon(view.blueIcon, R.drawable.ic_pen_color_blue);
        }

        // 黄色
        if (color == COLOR_YELLOW) {
            view.setMenuIcon(view.yellowIcon, R.drawable.ic_pen_color_yellow_select);
            view.setMenuIcon(view.redIcon, R.drawable.ic_pen_color_red);
            view.setMenuIcon(view.greenIcon, R.drawable.ic_pen_color_green);
            view.setMenuIcon(view.blueIcon, R.drawable.ic_pen_color_blue);
        }

        // 绿色
        if (color == COLOR_GREEN) {
            view.setMenuIcon(view.greenIcon, R.drawable.ic_pen_color_green_select);
            view.setMenuIcon(view.redIcon, R.drawable.ic_pen_color_red);
            view.setMenuIcon(view.yellowIcon, R.drawable.ic_pen_color_yellow);
            view.setMenuIcon(view.blueIcon, R.drawable.ic_pen_color_blue);
        }

        // 蓝色
        if (color == COLOR_BLUE) {
            view.setMenuIcon(view.blueIcon, R.drawable.ic_pen_color_blue_select);
            view.setMenuIcon(view.redIcon, R.drawable.ic_pen_color_red);
            view.setMenuIcon(view.yellowIcon, R.drawable.ic_pen_color_yellow);
            view.setMenuIcon(view.greenIcon, R.drawable.ic_pen_color_green);
        }

        // Colour choices made in the picker are passed on to the overlay's view.
        view.listener = listener;

        // The picker acts as the click listener for each of its own colour containers; any
        // container that is null is skipped.
        if (view.redContain != null) {
            view.redContain.setOnClickListener(view);
        }
        if (view.yellowContain != null) {
            view.yellowContain.setOnClickListener(view);
        }
        if (view.greenContain != null) {
            view.greenContain.setOnClickListener(view);
        }
        if (view.blueContain != null) {
            view.blueContain.setOnClickListener(view);
        }
        // The menu is this picker until removeAllAnnotationViews takes it away.
        colorPickView = view;
        menuShowing = true;
    }
}
