/*
 * Computes where the floating ball may rest and where it snaps after a drag. getSafeRegion builds
 * a rectangle from the static screen size, the bar heights and the capsule width. It narrows that
 * rectangle in landscape for the notch and navigation bar, widens it past the screen edges in
 * state 2, and shifts it by the border width. getCheckPoint moves a copy of the shared ball rect
 * to the region's left or right edge and back within its top and bottom, then returns the new
 * top-left corner.
 */
package ui.floatball;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Surface;
import android.view.WindowManager;

import com.hihonor.collect.R;

import app.collect.HnLog;

import config.FloatBallConfig;

import screen.SafeRegion;

import app.display.ScreenUtils;

public final class FloatBallPositionManager {
    private static final String TAG = "FloatBallPositionManager";

    /**
     * Read by getSafeRegion and isRight; as static fields they start at 0 and nothing in this
     * class assigns them.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * 获取悬浮球可停靠的安全区域
     *
     * @return 安全区域
     */
    public static Rect getSafeRegion(Context context) {
        int imeBarHeight = ScreenUtils.getNavigationBarHeight(context);
        int notificationHeight = ScreenUtils.getStatusBarHeight(context);
        // 黑边宽度
        int blackLimit = FloatBallConfig.getBorderWidth(context);
        // 胶囊原始宽度
        int width = FloatBallConfig.getDimension(R.dimen.capsule_original_size, context) - (blackLimit << 1);
        // The right edge is screenWidth minus the capsule width net of borders, so a ball at that
        // edge still fits. A capsule of 150 with border 10 gives 130, so right is 950 on a 1080
        // screen.
        Rect fullDefaultRegion;
        // Without a notch, or when insets are ignored, the region reaches one pixel past each
        // side: left is -1 and right is one more.
        if (ScreenUtils.hasNotch(context) && !FloatBallConfig.isInsetIgnored()) {
            fullDefaultRegion =
                    new Rect(
                            0,
                            notificationHeight,
                            screenWidth - width,
                            screenHeight - imeBarHeight);
        } else {
            fullDefaultRegion =
                    new Rect(
                            -1,
                            notificationHeight,
                            screenWidth - width + 1,
                            screenHeight - imeBarHeight);
        }
        // 获取屏幕旋转方向
        int rotation;
        if (context == null) {
            HnLog.logInfo("ScreenUtils", "getScreenRotation fail, context is null");
            rotation = 0;
        } else {
            Object systemService = context.getSystemService("window");
            if (systemService instanceof WindowManager) {
                rotation = ((WindowManager) systemService).getDefaultDisplay().getRotation();
            } else {
                HnLog.logInfo("ScreenUtils", "get WindowManager error");
                rotation = 0;
            }
        }
        // 从配置中读取凹槽尺寸
        int[] notchSize = {0, 0};
        // The config is comma separated and needs at least four parts; only the first two are
        // parsed, and the second one is the notch height. Too few parts or a non-number logs an
        // error and leaves 0 for each value that was not parsed.
        try {
            String notchConfig = FloatBallConfig.notchSizeConfig;
            if (!TextUtils.isEmpty(notchConfig)) {
                String[] parts = notchConfig.split(",");
                if (parts.length < 4) {
                    HnLog.logError("FloatBallUtils", "hw_notch_size conifg error");
                } else {
                    for (int i = 0; i < 2; i++) {
                        notchSize[i] = Integer.parseInt(parts[i]);
                    }
                }
            }
        } catch (NumberFormatException e) {
            HnLog.logError("FloatBallUtils", "hw_curved_side_disp conifg NumberFormatException");
        }
        HnLog.logInfo("FloatBallUtils", "getNotchSize rets: " + notchSize[0] + ", " + notchSize[1]);
        int notchHeight = notchSize[1];
        // After the next line the flag is true only when the navigationbar_is_min setting is not 1
        // and insets are not ignored. That is the case in which landscape also takes off the
        // navigation bar height.
        boolean isNavbarHide =
                Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0) == 1;
        isNavbarHide = (!isNavbarHide && !FloatBallConfig.isInsetIgnored());
        // 横屏时按凹槽和导航栏缩进安全区域
        switch (rotation) {
            // In ROTATION_90 the notch height moves the left edge in and the bar trims the right
            // edge. In ROTATION_270 both come off the right edge, so notch 80 and bar 120 take 200
            // from it.
            case Surface.ROTATION_90:
                fullDefaultRegion.left += notchHeight;
                fullDefaultRegion.right -= isNavbarHide ? imeBarHeight : 0;
                break;
            case Surface.ROTATION_270:
                fullDefaultRegion.right -= isNavbarHide ? notchHeight + imeBarHeight : notchHeight;
                break;
            default:
                break;
        }
        // In state 2, unless a notch is respected, the region grows past the screen edges so the
        // ball can rest partly hidden. With left -1, ball width 150, margin 40, border 10 and zero
        // offsets, left becomes -1 - 150 + 40 + 20 = -91, and right 951 gains 150 - 60 = 90 to
        // reach 1041.
        if (FloatBallStateMachine.getInstance().state == 2
                && !(ScreenUtils.hasNotch(context) && !FloatBallConfig.isInsetIgnored())) {
            Rect mBallPosRect = FloatBallStateMachine.getInstance().getBallRect();
                int left = fullDefaultRegion.left  - mBallPosRect.width() + FloatBallConfig.getDimension(
                        R.dimen.hide_floatball_margin,
                        context) + (FloatBallConfig.getBorderWidth(context) << 1)
                        + SafeRegion.getInstance().getOffsetRect().left;
                fullDefaultRegion.left = left;
                fullDefaultRegion.right -=  (FloatBallConfig.getDimension(
                        R.dimen.hide_floatball_margin,
                        context) + (FloatBallConfig.getBorderWidth(context) << 1)
                        + SafeRegion.getInstance().getOffsetRect().right - mBallPosRect.width());

        }
        // Every edge then moves up and left by the border width, so border 10 turns left -91 into
        // -101.
        fullDefaultRegion.offset(-blackLimit, -blackLimit);
        HnLog.logDebug(
                TAG,
                "getLeftTopSafeRegionHalfHide --- RECT = " + fullDefaultRegion.toString());
        return fullDefaultRegion;
    }

    /**
     * @param left left
     * @param top top
     * @param mBallPosRect mBallPosRect
     */
    public static void applyPosition(Context context,int left, int top, Rect mBallPosRect) {
        HnLog.logInfo(TAG, "applyPosition left: " + left + ", top: " + top);
        // 调整浮动球位置
        mBallPosRect.offsetTo(left, top);
        HnLog.logInfo(TAG, "applyPosition mBallPosRect: " + mBallPosRect);
        isRight(mBallPosRect);
        // The size is reset from the configured ball width and height rather than kept from the
        // rect.
        mBallPosRect.right = mBallPosRect.left + FloatBallConfig.getBallWidth(context);
        mBallPosRect.bottom = mBallPosRect.top + FloatBallConfig.getBallHeight(context);
    }

    /**
     * 判断悬浮球是否位于屏幕右半部分
     *
     * @param rect rect
     * @return boolean
     */
    public static boolean isRight(Rect rect) {
        HnLog.logDebug(TAG,"isRight " + "mScreenWidth" + screenWidth);
        // Uses the left edge, not the center: on a 1080 screen, a rect with left 540 counts as
        // right.
        return rect.left >= screenWidth >> 1;
    }

    /**
     * 根据当前的mBallPosRect，获得悬浮小球即将吸附的位置
     *
     * @return 浮动球位置
     */
    public static Point getBallCheckPoint(Context context){
        boolean isRight = isRight(FloatBallStateMachine.getInstance().getBallRect());
        Point point = getCheckPoint(context, isRight);

        return point;
    }


    /**
     * 根据悬浮球的顶部/底部位置以及状态，获悬浮小球即将吸附的位置
     * @param isRight true为靠右 false为靠左
     * @return 浮动球位置
     */
    public static Point getCheckPoint(Context context, boolean isRight) {
        Rect mBallPosRect = FloatBallStateMachine.getInstance().getBallRect();
        int mState = FloatBallStateMachine.getInstance().state;
        HnLog.logDebug(TAG, "getCheckPosition rect: " + mBallPosRect);
        // 状态为4、3、1时，吸附位置需要向内偏移一个init_margin
        Rect mSafeRegion = getSafeRegion(context);
        // 创建新实例 避免废弃实例污染
        Rect newRect = new Rect(mBallPosRect);
        // Offsets are applied to a copy, so the shared rect is left unchanged. In states 4, 3 and
        // 1 the ball stops init_margin inside the edge: safe left -11, margin 40 and rect left 300
        // give an offset of -271, which puts left at 29.
        int left;
        // 水平吸附坐标
        if (mState == 4 || mState == 3 || mState == 1) {
            int margin = FloatBallConfig.getDimension(R.dimen.init_margin, context);
            left =
                    isRight
                            ? mSafeRegion.right - margin - newRect.left
                            : mSafeRegion.left + margin - newRect.left;
        } else {
            left = (isRight ? mSafeRegion.right : mSafeRegion.left) - newRect.left;
        }
        // The vertical offset stays 0 unless the rect crosses an edge; a bottom of 2300 past 2200
        // gives -100. The top check runs last, so a rect that crosses both edges aligns to the
        // top.
        int top = 0;
        // 垂直吸附坐标
        // 超过底部
        if (newRect.bottom > mSafeRegion.bottom) {
            top = mSafeRegion.bottom - newRect.bottom;
        }
        // 超过顶部
        if (newRect.top < mSafeRegion.top) {
            top = mSafeRegion.top - newRect.top;
        }
        newRect.offset(left, top);
        HnLog.logInfo(
                TAG,
                "getCheckPoint:"
                        + newRect
                        + ",safeRegion:"
                        + mSafeRegion
                        + ",mBallPosRect:"
                        + mBallPosRect);
        return new Point(newRect.left, newRect.top);
    }

    /**
     * The screen area a panel window may cover: below the status bar and above the navigation
     * bar, across the full width.
     */
    public static Rect getScreenRect(Context context) {
        return new Rect(0, ScreenUtils.getStatusBarHeight(context),
                app.collect.ScreenUtils.getScreenWidth(context),
                app.collect.ScreenUtils.getScreenHeight(context) - ScreenUtils.getNavigationBarHeight(context));
    }
}
