/*
 * Builds animations by adding one ValueAnimator or ObjectAnimator at a time to a caller's
 * AnimatorSet through playTogether, so the added animators start together when the set starts. The
 * ValueAnimators run from 0 to 0 and serve only as timers. The attached listeners (AlphaListener,
 * TranslateYListener, MarginListener, SizeListener) read the animated fraction and compute the
 * real values themselves. createPositionAnimator instead returns a new set that moves the tool
 * view to a target position.
 */
package app.collect;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import app.common.CommonUtils;
import lanlelia.LanleLiaManager;
import com.hihonor.collect.ui.lanlelia.views.LanleLiaView;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;

import java.util.ArrayList;

/**
 * AnimUtils
 *
 */
public final class AnimUtils {
    /**
     * addAlphaAnimator
     *
     * @param set   set
     * @param delay delay
     * @param endAlpha endAlpha
     * @param startAlpha startAlpha
     * @param view view
     */
    public static void addAlphaAnimator(AnimatorSet set, View view, long delay,
                                        float startAlpha, float endAlpha) {
        if (view == null) {
            CommonUtils.logError("AnimationUtil", "addAlphaAnimator view is null");
            return;
        }
        // ofInt(0, 0) gives no useful animated value. The animator only supplies a fraction to
        // AlphaListener, so the fade runs linearly from startAlpha to endAlpha over 150 ms after
        // the given delay.
        ValueAnimator alphaAnim = ValueAnimator.ofInt(0, 0);

        alphaAnim.addUpdateListener(new AlphaListener(view, startAlpha, endAlpha));

        alphaAnim.setInterpolator(new LinearInterpolator());
        alphaAnim.setDuration(150L);
        alphaAnim.setStartDelay(delay);

        set.playTogether(alphaAnim);
    }

    /**
     * addTranslateYAnimator
     *
     * @param set   set
     * @param interpolator  interpolator
     * @param view view
     */
    public static void addTranslateYAnimator(AnimatorSet set, View view,
                                             HwCubicBezierInterpolator interpolator,
                                             float startY, float endY) {
        if (view == null) {
            CommonUtils.logError("AnimationUtil", "addTranslateYAnimator view is null");
            return;
        }
        // This is the same timer-only animator. Its listener moves translationY from startY to
        // endY over 350 ms, shaped by the caller's interpolator, with no start delay.
        ValueAnimator alphaAnim = ValueAnimator.ofInt(0, 0);

        alphaAnim.addUpdateListener(new TranslateYListener(view, startY, endY));

        alphaAnim.setInterpolator(interpolator);
        alphaAnim.setDuration(350L);

        set.playTogether(alphaAnim);
    }

    /**
     * addLanleLiaScaleAnimator
     *
     * @param set   set
     * @param toolManager toolManager
     * @param params params
     * @param viewEnd viewEnd
     * @param viewStart viewStart
     */
    public static void addLanleLiaScaleAnimator(
            Context context, AnimatorSet set, LanleLiaManager toolManager,
            WindowManager.LayoutParams params, ArrayList<View> views, boolean isHeight,
            Integer viewStart, Integer viewEnd) {
        // Only context and toolManager are checked. viewStart and viewEnd are unboxed just below,
        // so they must not be null, and views and params go to SizeListener as given.
        if (context == null || toolManager == null) {
            CommonUtils.logError("AnimationUtil", "context is null.");
            return;
        }
        float density = ScreenUtils.getScreenDensity(context);
        int startHeight, endHeight, paddingStart, paddingEnd;
        // In the growing case the dimension starts at the larger of the region's height and width
        // and grows by 48 dp, or 96 dp on tablets; padding shrinks from the size difference to 0.
        // Example: phone, density 3, region 400×600, viewStart 100, viewEnd 244 gives 600 → 744
        // and padding 144 → 0.
        if (viewEnd > viewStart) {
            startHeight = Math.max(toolManager.getRegionHeight(), toolManager.getRegionWidth());
            endHeight = startHeight
                    + ((CollectUtils.isTablet ? (int) (96.0F * density)
                    : (int) (48.0F * density)));
            paddingStart = viewEnd - viewStart;
            paddingEnd = 0;
        } else {
            startHeight = Math.max(toolManager.getRegionHeight(), toolManager.getRegionWidth());
            endHeight = startHeight
                    - ((CollectUtils.isTablet ? (int) (96.0F * density)
                    : (int) (48.0F * density)));
            paddingStart = 0;
            paddingEnd = viewStart - viewEnd;
        }

        CommonUtils.logInfo("AnimationUtil", "lanleLiaScaleAnimator startHeight = "
                + startHeight + ", endHeight = " + endHeight);

        // SizeListener applies these values to the height or the width, depending on isHeight,
        // using the Bezier-shaped fraction over 500 ms.
        ValueAnimator sizeAnim = ValueAnimator.ofInt(0, 0);
        sizeAnim.setInterpolator(new HwCubicBezierInterpolator(0.21f, 0f, 0.05f, 1f));
        sizeAnim.addUpdateListener(new SizeListener(isHeight, params, startHeight, endHeight,
                toolManager, density, views, viewStart, viewEnd, paddingStart, paddingEnd));
        sizeAnim.setDuration(500L);
        set.playTogether(sizeAnim);
    }

    /**
     * addMarginAnimator
     *
     * @param set   set
     * @param isVertical isVertical
     * @param view view
     */
    public static void addMarginAnimator(AnimatorSet set, boolean isVertical, View view,
                                         long duration, int startValue, int endValue) {
        // The view must be non-null, because MarginListener reads its layout params on every
        // frame.
        ValueAnimator marginAnim = ValueAnimator.ofInt(0, 0);

        marginAnim.addUpdateListener(new MarginListener(view, startValue, endValue, isVertical));
        marginAnim.setInterpolator(new LinearInterpolator());
        marginAnim.setDuration(duration);
        marginAnim.setStartDelay(0);

        set.playTogether(marginAnim);
    }

    /**
     * createPositionAnimator
     *
     * @param lanleLiaView lanleLiaView
     * @param endX   endX
     * @param endY endY
     * @return the AnimatorSet position animator
     */
    public static AnimatorSet createPositionAnimator(
            LanleLiaView lanleLiaView, int endX, int endY) {
        // Each ObjectAnimator is given a single target value, so it animates from the property's
        // value when it starts to endX or endY. The set's interpolator and its 500 ms duration are
        // applied to both children.
        AnimatorSet lanleLiaPositionAnimator = new AnimatorSet();
        final HwCubicBezierInterpolator interpolator =
                new HwCubicBezierInterpolator(0.21f, 0f, 0.05f, 1f);
        lanleLiaPositionAnimator.setInterpolator(interpolator);
        final ObjectAnimator xPositionAnimator = ObjectAnimator.
                ofInt(lanleLiaView, lanleLiaView.getXaxisAnimProp(), new int[]{endX});
        final long animDuration = 500;
        xPositionAnimator.setDuration(animDuration);
        final ObjectAnimator yPositionAnimator = ObjectAnimator.
                ofInt(lanleLiaView, lanleLiaView.getYaxisAnimProp(), new int[]{endY});
        yPositionAnimator.setDuration(animDuration);
        lanleLiaPositionAnimator.playTogether(xPositionAnimator, yPositionAnimator);
        lanleLiaPositionAnimator.setDuration(animDuration);
        return lanleLiaPositionAnimator;
    }

}
