/*
 * Reports the collect window and float ball positions to external stylus components.
 * notifyHnCollectStateChange sends the window rectangle to the float menu service and sets
 * collectStateNotified. notifyHnCollectHide sends a bare intent to the same service only while
 * that flag is set, then clears it, so a hide is sent only after a state change.
 * notifyGlobalWritePosition turns the ToastSettings provider's bounds and the float ball's
 * visibility into a position code stored in a global setting. intersects and isInSideBar test
 * overlap with a 52 dp strip at either screen edge.
 */
package app.collect;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.provider.Settings;
import android.text.TextUtils;

import app.common.CommonUtils;

import lanlelia.LanleLiaManager;

import toast.ToastSettings;

import java.util.Objects;

public final class StylusFloatBallNotifier {
    private static final String TAG = "StylusFloatBallNotifier";
    public static boolean collectStateNotified;
    public static Rect rectCache = new Rect();

    public static boolean intersects(Rect me, Rect other) {
        if (me == null) {
            throw new IllegalArgumentException("rect and other can not be null.");
        }
        // The comparisons are strict, so rectangles that only share an edge do not intersect:
        // (0,0,10,10) and (10,0,20,10) give false because 10 < 10 fails.
        return me.left < other.right && other.left < me.right && me.top < other.bottom
                && other.top < me.bottom;
    }

    public static boolean isInSideBar(Context ctx, Rect rect) {
        // Each strip is 52 dp wide and spans the full screen height. At density 3 that is 156 px,
        // so the strips cover x 0 to 156 and width-156 to width.
        Rect leftSideBar = new Rect(0, 0, ScreenUtils.dpToPx(52, ctx),
                ScreenUtils.getScreenHeight(ctx));
        Rect rightSideBar = new Rect(ScreenUtils.getScreenWidth(ctx) - ScreenUtils
                .dpToPx(52, ctx),
                0, ScreenUtils.getScreenWidth
                (ctx), ScreenUtils.getScreenHeight(ctx));
        if (intersects(rect, leftSideBar) || intersects(rect, rightSideBar)) {
            return true;
        }
        return false;
    }

    public static void notifyGlobalWritePosition(Context context) {
        if (context == null) {
            return;
        }
        // 检查是否安装com.hihonor.globalwrite
        boolean hasGlobalWrite = false;
        // The method returns without writing anything unless the target package is installed;
        // NameNotFoundException means it is absent.
        if (!TextUtils.isEmpty("com.hihonor.globalwrite")) {
            try {
                PackageInfo packageInfo =
                        context.getPackageManager().getPackageInfo(
                                "com.hihonor.globalwrite", PackageManager.GET_META_DATA);
                hasGlobalWrite = packageInfo != null && packageInfo.applicationInfo != null;
            } catch (PackageManager.NameNotFoundException e) {
                hasGlobalWrite = false;
            }
        }
        if (!hasGlobalWrite) {
            return;
        }

        if (!Objects.nonNull(Dependency.getProvider(ToastSettings.class))) {
            return;
        }

        boolean isFloatBallShown = false;

        // The ball counts as shown only when the LanleLiaManager provider and its view both exist
        // and the view reports isShown.
        if (Objects.nonNull(Dependency.getProvider(LanleLiaManager.class))) {
            isFloatBallShown = Objects.nonNull(Dependency.getProvider(LanleLiaManager.class)
                    .lanleLiaView) ? Dependency.getProvider(LanleLiaManager.class)
                    .lanleLiaView.isShown()
                    : false;
        }

        // Stays -1 when the ball is hidden or widthUnits is neither 1 nor 2. With 1, the code is 6
        // if the bounds' center x is at or past half the screen width, else 1. With 2, it is 3 if
        // center y is at most half the screen height, else 4. Example: center x 800 on a 1080 px
        // screen (half 540) with the ball shown gives 6.
        int toGlobalWritePosition = -1;
        if (Objects.nonNull(Dependency.getProvider(ToastSettings.class))) {
            int widthUnits = Dependency.getProvider(ToastSettings.class).widthUnits;
            if (widthUnits == 1) {
                boolean inRight = Dependency.getProvider(ToastSettings.class).bounds.centerX() >=
                        ScreenUtils.getScreenWidth(
                                Dependency.getProvider(ToastSettings.class).context) >> 1;
                if (inRight) {
                    toGlobalWritePosition = isFloatBallShown ? 6 : -1;
                } else {
                    toGlobalWritePosition = isFloatBallShown ? 1 : -1;
                }
            } else if (widthUnits == 2) {
                boolean inBottom =
                        Dependency.getProvider(ToastSettings.class).bounds.centerY() <=
                                ScreenUtils.getScreenHeight(
                                        Dependency.getProvider(
                                                ToastSettings.class).context) >> 1;
                if (inBottom) {
                    toGlobalWritePosition = isFloatBallShown ? 3 : -1;
                } else {
                    toGlobalWritePosition = isFloatBallShown ? 4 : -1;
                }
            }
        }
        CommonUtils.logInfo(TAG, "toGlobalWritePosition = " + toGlobalWritePosition);
        try {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver == null) {
                return;
            }
            // Any exception from the global settings write is caught and only logged.
            Settings.Global.putInt(contentResolver, "hn_collect_position",
                    toGlobalWritePosition);
        } catch (Exception e) {
            CommonUtils.logError(TAG, "global write start fail !");
        }
    }

    public static void notifyHnCollectHide(Context context) {
        if (context == null) {
            return;
        }
        // Sends nothing unless a state change was sent earlier and has not yet been followed by a
        // hide.
        if (!collectStateNotified) {
            return;
        }
        if (!FloatMenuUtils.isStylusFloatSupported(context)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.hihonor.stylus.floating.capsule");
        intent.setPackage("com.hihonor.stylus.floatmenu");
        try {
            context.startService(intent);
        } catch (Exception e) {
            CommonUtils.logInfo(TAG, "notifyHnCollectHide caught an exception: " + e);
        }
        // Cleared even when startService threw, so a failed hide is not sent again.
        collectStateNotified = false;
    }

    /**
     * Notify the stylus float menu of the collect window state.
     *
     * @param context   context.
     * @param rect      video collect rect.
     * @param isPendant value sent as the screen changed flag.
     */
    public static void notifyHnCollectStateChange(
            Context context, Rect rect, boolean isPendant) {
        // Unlike the hide path, a null context or rect throws instead of returning.
        if (context == null || rect == null) {
            throw new IllegalArgumentException("context and rect can not be null.");
        }
        if (!FloatMenuUtils.isStylusFloatSupported(context)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.hihonor.stylus.floating.capsule");
        intent.setPackage("com.hihonor.stylus.floatmenu");
        intent.putExtra("key_video_collect_rect", rect);
        intent.putExtra("key_screen_changed", isPendant);
        try {
            context.startService(intent);
        } catch (Exception e) {
            CommonUtils.logInfo(TAG, "notifyHnCollectStateChange caught an exception: "
                    + e);
        }
        // Set even when startService threw, so a later notifyHnCollectHide still sends the hide
        // intent.
        collectStateNotified = true;
    }
}
