package config;

import android.content.Context;

import com.hihonor.collect.R;

import app.collect.HnLog;

/**
 * Sizes of the floating ball, read from the app's dimens, and the flags the ball overlay, the
 * drag helper and the fling animation share. The ball window is the ball icon with the window
 * padding on each side, e.g. icon 144 and padding 12 give 168.
 */
public final class FloatBallConfig {
    private static final String TAG = "FloatBallConfig";

    /**
     * Notch size, four comma-separated fields with the height second, e.g. "0,120,0,0". A device
     * property; empty on a device without a notch.
     */
    public static String notchSizeConfig = "";

    /**
     * Curved side-screen display config. A device property; empty on a device without curved
     * sides.
     */
    public static String sideScreenConfig = "";

    /**
     * Curved side-screen key. A device property; empty on a device without curved sides.
     */
    public static String sideScreenKey = "";

    public static boolean overlayFlag;

    /**
     * Set when the ball window is to be shown again after the next position refresh.
     */
    public static boolean pendingShow;

    /**
     * Whether the ball was last released over the delete area.
     */
    public static boolean inDeleteArea;

    /**
     * While set, the fling plays the fly-into-the-bin animation instead of the snap to the edge.
     */
    public static boolean taskDeleteFlag;

    private FloatBallConfig() {
    }

    /**
     * The dimension truncated to whole pixels; 0 without a context.
     *
     * @param resId dimen id
     * @param context context
     * @return pixels
     */
    public static int getDimension(int resId, Context context) {
        if (context == null) {
            HnLog.logError(TAG, "getDimension: context == null !!!");
            return 0;
        }
        return (int) context.getResources().getDimension(resId);
    }

    /**
     * The dimension rounded to pixels as a size; 0 without a context.
     *
     * @param resId dimen id
     * @param context context
     * @return pixels
     */
    public static int getDimensionPixelSize(int resId, Context context) {
        if (context == null) {
            HnLog.logError(TAG, "getDimensionPixelSize: context == null !!!");
            return 0;
        }
        return context.getResources().getDimensionPixelSize(resId);
    }

    /**
     * The ball icon's size, without the window padding.
     */
    public static int getBallSize(Context context) {
        return getDimensionPixelSize(R.dimen.ball_icon_size, context);
    }

    /**
     * The window padding around the ball icon, on each side.
     */
    public static int getBallPadding(Context context) {
        return getDimensionPixelSize(R.dimen.ball_window_padding, context);
    }

    /**
     * The ball window's width: the icon plus the padding on both sides.
     */
    public static int getBallWidth(Context context) {
        return getBallSize(context) + (getBallPadding(context) << 1);
    }

    /**
     * The ball window's height: the icon plus the padding on both sides.
     */
    public static int getBallHeight(Context context) {
        return getBallSize(context) + (getBallPadding(context) << 1);
    }

    /**
     * The gap the ball keeps from the screen edge.
     */
    public static int getBallMargin(Context context) {
        return getDimensionPixelSize(R.dimen.init_margin, context);
    }

    /**
     * The width of the border ring drawn around the ball icon.
     */
    public static int getBorderWidth(Context context) {
        return getDimensionPixelSize(R.dimen.float_ball_icon_border_width, context);
    }

    /**
     * Whether the notch and navigation bar insets are to be ignored when the safe region is
     * computed. The insets always apply on a device without a notch-hiding display mode.
     */
    public static boolean isInsetIgnored() {
        return false;
    }
}
