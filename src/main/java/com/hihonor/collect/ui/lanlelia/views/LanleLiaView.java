/*
 * Floating tool view that is shown as an application overlay window and positioned through its own
 * WindowManager.LayoutParams. setLanleLiaManager must be called first: the manager's region width
 * and height set the tool's size, and every position method returns an empty point or null until
 * it is set. createLayoutParams builds the window parameters once. getDockPoint,
 * getDefaultPosition, clampOffset and updateBounds work out coordinates from the region size and
 * the screen or display size. AxisProperty lets an animator move the window by writing
 * layoutParams.x or y and pushing each change through updateWindowLayout. Two static flags, isInit
 * and isSpreadOut, are shared by all instances.
 */
package com.hihonor.collect.ui.lanlelia.views;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.util.AttributeSet;
import android.util.IntProperty;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.collect.R;

import videonote.util.VideoUtils;

import java.util.Objects;
import java.util.Optional;

import app.collect.ScreenUtils;
import lanlelia.LanleLiaManager;
import ui.LanleLiaViewSupplier;

public class LanleLiaView extends FrameLayout {

    public static final String TITLE = "VideoNoteFloatTools";
    private static final String AXIS_X_ANIM_PROP_NAME = "x";
    private static final String AXIS_Y_ANIM_PROP_NAME = "y";
    /**
     * Set once in the constructor to 48 converted by ScreenUtils.toPixels, the same size
     * createLayoutParams uses for the tool's thin side.
     */
    public final int radius;
    public final Context context;
    public LanleLiaManager lanleLiaManager;
    public boolean isSmall = false;
    /**
     * Copied from the configuration at construction; nothing shown here refreshes it or
     * smallestScreenWidthDp later.
     */
    public int orientation;
    public int smallestScreenWidthDp;
    /**
     * Static, so shared by every LanleLiaView; volatile makes a write on one thread visible to
     * readers on another.
     */
    public volatile static boolean isInit;
    /**
     * Shared by all instances like isInit, but not volatile, so writes from another thread are not
     * guaranteed visible.
     */
    public static boolean isSpreadOut;
    public AxisProperty xaxisAnimProp;
    public AxisProperty yaxisAnimProp;
    /**
     * screenHeight and screenWidth are cached at construction; getDockPoint and clampOffset query
     * ScreenUtils again instead of reading them.
     */
    public int screenHeight;
    public int screenWidth;

    /**
     * 普通构造函数.
     */
    public LanleLiaView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        this.context = context;
        radius = ScreenUtils.toPixels(48, context);
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        orientation = getResources().getConfiguration().orientation;
        smallestScreenWidthDp = getResources().getConfiguration().smallestScreenWidthDp;
    }

    /**
     * 获取默认屏幕的实际显示区域.
     *
     * @return 屏幕区域
     */
    private Rect getDisplayRect() {
        // With no context an empty Rect is returned, so getDefaultPosition falls back to sizes of
        // zero.
        if (context != null) {
            Point size = new Point();
            DisplayManager manager = context.getSystemService(DisplayManager.class);
            if (manager != null) {
                Display display = manager.getDisplay(Display.DEFAULT_DISPLAY);
                if (display != null) {
                    // If the manager or the default display is missing, size stays (0,0) and the
                    // rect is empty. getDefaultPosition can then produce negative coordinates, for
                    // example x = (0 - 600) / 2 = -300.
                    display.getRealSize(size);
                }
            }
            return new Rect(0, 0, size.x, size.y);
        } else {
            return new Rect();
        }
    }

    public static boolean getIsSpreadOut() {
        return isSpreadOut;
    }

    /**
     * 根据设备类型、折叠状态与旋转角度获取合理的top值.
     *
     * @return  top 合理的top值
     */
    private int getReasonableTop() {
        int top = 0;
        if (context == null) {
            return top;
        }

        // Tablets always get the default top dimension, whatever the fold mode or rotation.
        if (ScreenUtils.isTablet()) {
            return (int) context.getResources()
                    .getDimension(R.dimen.magic_dimens_default_top);
        }
        int currentMode = HwFoldScreenManagerEx.getDisplayMode();
        // In fold mode 1, rotation 0 uses the status bar height and any other rotation uses the
        // default top dimension. In other modes rotation 0 uses the status bar height, rotation 2
        // uses the default top dimension, and any other rotation uses the default start dimension.
        if (currentMode == 1) {
            int degrees = ScreenUtils.getFreeformRotation();
            if (degrees == 0) {
                top = VideoUtils.getStatusBarHeight(context);
            } else {
                top = (int) context.getResources()
                        .getDimension(R.dimen.magic_dimens_default_top);
            }
        } else {
            int degrees = ScreenUtils.getFreeformRotation();
            if (degrees == 0) {
                top = VideoUtils.getStatusBarHeight(context);
            } else if (degrees == 2) {
                top = (int) context.getResources()
                        .getDimension(R.dimen.magic_dimens_default_top);
            } else {
                top = (int) context.getResources()
                        .getDimension(R.dimen.magic_dimens_default_start);
            }
        }
        return top;
    }

    /**
     * 更新窗口显示参数.
     */
    public static void updateWindowLayout(LanleLiaView toolBox) {
        if (toolBox.layoutParams == null) {
            return;
        }
        // WindowManager.updateViewLayout throws IllegalArgumentException for a view that is not
        // attached, so both guards must stay ahead of the call.
        if (!toolBox.isAttachedToWindow()) {
            return;
        }
        Context context = toolBox.getContext();
        Object obj = context.getSystemService(Context.WINDOW_SERVICE);
        if (obj instanceof WindowManager) {
            WindowManager wm = (WindowManager) obj;
            wm.updateViewLayout(toolBox, toolBox.layoutParams);
        }
    }

    /**
     * is come in.
     *
     * @param isInit 是否进入
     */
    public static void setIsInit(boolean isInit) {
        LanleLiaView.isInit = isInit;
    }

    /**
     * is spreadOut.
     *
     * @param isSpreadOut 是否展开
     */
    public static void setIsSpreadOut(boolean isSpreadOut) {
        LanleLiaView.isSpreadOut = isSpreadOut;
    }

    /**
     * Get the dock position for the given direction.
     *
     * @param direction Current drag direction.
     * @return Dock position.
     */
    public final Point getDockPoint(int direction) {
        Point dockPoint = new Point();
        if (lanleLiaManager == null) {
            return dockPoint;
        }
        if (layoutParams == null) {
            return dockPoint;
        }

        // The shorter side of the region is the tool's thickness across the edge it docks to. For
        // example, a 144x600 region on a 1080-wide screen docked right gives x = 1080 - 144 = 936,
        // with y unchanged.
        int lanleLiaSize = Math.min(lanleLiaManager.getRegionWidth(), lanleLiaManager.getRegionHeight());
        boolean rightDirection = direction == 2;
        boolean leftDirection = direction == 1;
        boolean topDirection = direction == 3;
        // Direction 2 is right, 1 is left, 3 is top, and any other value is bottom. Each case
        // keeps the current coordinate along the edge and moves only the other one.
        if (rightDirection) {
            dockPoint.x = ScreenUtils.getScreenWidth(context) - lanleLiaSize;
            dockPoint.y = layoutParams.y;
        } else if (leftDirection) {
            dockPoint.x = 0;
            dockPoint.y = layoutParams.y;
        } else if (topDirection) {
            dockPoint.x = layoutParams.x;
            dockPoint.y = 0;
        } else {
            dockPoint.x = layoutParams.x;
            dockPoint.y = ScreenUtils.getScreenHeight(context) - lanleLiaSize;
        }
        return dockPoint;
    }

    /**
     * Get the default dock position of the tool for a side: 1 left, 2 right, 3 top, anything else
     * bottom, as in getDockPoint. The tool is centred along that edge of the real display; at the
     * top it sits at the reasonable top for the device, below the status bar.
     *
     * @param position dock side.
     * @return default position, (0,0) until the manager is set.
     */
    public final Point getDefaultPosition(int position) {
        Point defaultPoint = new Point();
        if (lanleLiaManager == null) {
            return defaultPoint;
        }
        Rect displayRect = getDisplayRect();
        int lanleLiaSize = Math.min(lanleLiaManager.getRegionWidth(), lanleLiaManager.getRegionHeight());
        // The longer side lies along the docking edge, so centring subtracts it. On a 1080x2340
        // display with a 144x600 region: left gives (0, 870), right gives (936, 870), top gives
        // (240, getReasonableTop()), and bottom gives (240, 2340 - 144 = 2196).
        int lanleLiaLength = Math.max(lanleLiaManager.getRegionWidth(), lanleLiaManager.getRegionHeight());
        if (position == 1) {
            defaultPoint.x = 0;
            defaultPoint.y = (displayRect.height() - lanleLiaLength) / 2;
        } else if (position == 2) {
            defaultPoint.x = displayRect.width() - lanleLiaSize;
            defaultPoint.y = (displayRect.height() - lanleLiaLength) / 2;
        } else if (position == 3) {
            defaultPoint.x = (displayRect.width() - lanleLiaLength) / 2;
            defaultPoint.y = getReasonableTop();
        } else {
            defaultPoint.x = (displayRect.width() - lanleLiaLength) / 2;
            defaultPoint.y = displayRect.height() - lanleLiaSize;
        }
        return defaultPoint;
    }

    /**
     * Limit dragging range.
     *
     * @param direction  Current drag direction.
     * @param offsetXInt x Parameter suggested by the system.
     * @param offsetYInt y Parameter suggested by the system.
     * @return Off the x/y parameters recommended by the system, add or subtract
     */
    public final Point clampOffset(int direction, int offsetXInt, int offsetYInt) {
        // Returns a correction to add to the offsets, not a clamped position. At most one
        // component is set per call, checked in order: left, right, top, bottom.
        Point clampOffset = new Point();
        int width;
        int height;
        if (lanleLiaManager == null) {
            return clampOffset;
        }
        width = Math.min(lanleLiaManager.getRegionWidth(), lanleLiaManager.getRegionHeight());
        height = Math.max(lanleLiaManager.getRegionWidth(), lanleLiaManager.getRegionHeight());
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int maxScreenHeight = ScreenUtils.getScreenHeight(context);
        // Direction 2 treats the region as lying horizontally, long side across x. Otherwise the
        // short side spans x. For example, with direction 1, width 144, screen 1080 and offsetX
        // 1000, 1144 overshoots and x = -64.
        if (direction == 2) {
            if (offsetXInt < 0) {
                clampOffset.x = -offsetXInt;
            } else if (offsetXInt + height > screenWidth) {
                clampOffset.x = screenWidth - (offsetXInt + height);
            } else if (offsetYInt < 0) {
                clampOffset.y = -offsetYInt;
            } else if (offsetYInt + width > maxScreenHeight) {
                clampOffset.y = maxScreenHeight - (offsetYInt + width);
            }
        } else {
            if (offsetXInt < 0) {
                clampOffset.x = -offsetXInt;
            } else if (offsetXInt + width > screenWidth) {
                clampOffset.x = screenWidth - (offsetXInt + width);
            } else if (offsetYInt < 0) {
                clampOffset.y = -offsetYInt;
            } else if (offsetYInt + height > maxScreenHeight) {
                clampOffset.y = maxScreenHeight - (offsetYInt + height);
            }
        }
        return clampOffset;
    }

    /**
     * Create the layoutParams.
     *
     * @return layoutParams
     */
    public final WindowManager.LayoutParams createLayoutParams() {
        // Built only once; later calls return the same instance, so size changes after the first
        // call are not picked up here.
        if (layoutParams != null) {
            return layoutParams;
        }
        // Returns null when the context or manager is missing, which leaves layoutParams null and
        // makes the other methods return early.
        if (context == null || lanleLiaManager == null) {
            return layoutParams;
        }
        int width;
        int height;
        // Layout state 2 makes a horizontal bar: wrap-content (-2) width and a fixed height. Any
        // other state makes a vertical bar with fixed width and wrap-content height.
        if (lanleLiaManager.getLayoutState() == 2) {
            width = -2;
            height = ScreenUtils.toPixels(48, context);
        } else {
            width = ScreenUtils.toPixels(48, context);
            height = -2;
        }
        // An application overlay requires the draw-over-other-apps permission. NOT_FOCUSABLE keeps
        // key input with the window underneath. LAYOUT_IN_SCREEN and LAYOUT_NO_LIMITS let x and y
        // be plain screen coordinates that may reach past the edges.
        layoutParams = new WindowManager.LayoutParams(
                width,
                height,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.RGBA_8888);
        // Wide colour gamut is requested only when the screen configuration reports support for
        // it.
        if (getResources().getConfiguration().isScreenWideColorGamut()) {
            layoutParams.setColorMode(ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT);
        } else {
            layoutParams.setColorMode(ActivityInfo.COLOR_MODE_DEFAULT);
        }
        // 设置为左上角，便于使用的时候计算X、Y
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        // The title identifies this overlay window among others.
        layoutParams.setTitle(TITLE);
        return layoutParams;
    }

    /**
     * Set the dragging range.
     *
     * @param direction bound direction.
     * @param offsetX   left coordinate of the bounds.
     * @param offsetY   top coordinate of the bounds.
     */
    public final void updateBounds(int direction, int offsetX, int offsetY) {
        if (lanleLiaManager == null) {
            return;
        }
        int height = lanleLiaManager.getRegionHeight();
        int width = lanleLiaManager.getRegionWidth();
        int min = Math.min(height, width);
        int max = Math.max(height, width);
        // Matches clampOffset's orientation: direction 2 spans the long side horizontally. For
        // example, a 600x144 region at (100,200) gives (100,200,700,344) for direction 2 and
        // (100,200,244,800) otherwise.
        if (direction == 2) {
            lanleLiaManager.updateRegionRect(offsetX, offsetY, offsetX + max, offsetY + min);
        } else {
            lanleLiaManager.updateRegionRect(offsetX, offsetY, offsetX + min, offsetY + max);
        }
    }

    /**
     * 获取关联ImageView控件半径.
     *
     * @return radius
     */
    public int getRadius() {
        return radius;
    }

    public IntProperty getXaxisAnimProp() {
        // Returns the cached property if the field is set. Otherwise it returns whatever the
        // LanleLiaViewSupplier built with 1 (0 for the y variant) yields, and this method does not
        // store that result in the field.
        return (IntProperty) Optional.ofNullable(xaxisAnimProp)
                .orElseGet(
                        new LanleLiaViewSupplier(this,
                                1));
    }

    public IntProperty getYaxisAnimProp() {
        return (IntProperty) Optional.ofNullable(yaxisAnimProp)
                .orElseGet(
                        new LanleLiaViewSupplier(this,
                                0));
    }

    /**
     * Null until createLayoutParams succeeds. It is shared by the positioning methods,
     * AxisProperty and updateWindowLayout, and is the same object handed to the WindowManager.
     */
    public WindowManager.LayoutParams layoutParams;

    public void setLanleLiaManager(LanleLiaManager lanleLiaManager) {
        this.lanleLiaManager = lanleLiaManager;
    }

    /**
     * Reads and writes the enclosing view's layoutParams whatever object the animator passes. The
     * property name "x" or "y" selects the axis; any other name reads 0 and ignores writes.
     */
    public final class AxisProperty extends IntProperty {
        public AxisProperty(String name) {
            super(name);
        }

        @Override
        public final Object get(Object obj) {
            Integer result = 0;
            LanleLiaView toolObj = (LanleLiaView) obj;
            if (layoutParams == null) {
                return result;
            }
            if (Objects.equals(getName(), AXIS_X_ANIM_PROP_NAME)) {
                result = layoutParams.x;
            } else if (Objects.equals(getName(), AXIS_Y_ANIM_PROP_NAME)) {
                result = layoutParams.y;
            }
            return result;
        }

        @Override
        public final void setValue(Object obj, int value) {
            LanleLiaView toolObj = (LanleLiaView) obj;
            if (layoutParams == null) {
                return;
            }
            if (Objects.equals(getName(), AXIS_X_ANIM_PROP_NAME)) {
                layoutParams.x = value;
                // Every animated frame writes the coordinate and then immediately asks the
                // WindowManager to relayout the overlay.
                updateWindowLayout(LanleLiaView.this);
            }
            if (Objects.equals(getName(), AXIS_Y_ANIM_PROP_NAME)) {
                layoutParams.y = value;
                updateWindowLayout(LanleLiaView.this);
            }
        }
    }

    /**
     * Only stores the flag; no code here reads isSmall.
     */
    public void setSmall(boolean small) {
        this.isSmall = small;
    }

}
