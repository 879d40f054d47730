/*
 * Describes one animation segment: a start and end value over a frame range of a
 * LottieComposition, with either one interpolator or separate x and y interpolators.
 * getStartProgress and getEndProgress turn frames into fractions of the composition's length and
 * cache the results, and getEndProgress builds on getStartProgress. The single-value constructor
 * makes a static keyframe with no composition, for which the progress getters return 0 and 1.
 */
package animation.model;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.airbnb.lottie.LottieComposition;

//使用了泛型
public class Keyframe2<T> {
    public final LottieComposition composition;

    public final T startValue;
    /**
     * Not final, unlike startValue, so the end value can be replaced after construction.
     */
    public T endValue;

    public final Interpolator interpolator;
    public final Interpolator xInterpolator;
    public final Interpolator yInterpolator;
    public final float startFrame;
    /**
     * Null means the segment has no end frame of its own, and getEndProgress then reports 1.
     */
    public Float endFrame;

    public float startValueProgress = -3987645.8f;
    public float endValueProgress = -3987645.8f;

    public int startValueFrame = 784923401;
    public int endValueFrame = 784923401;

    /**
     * Float.MIN_VALUE marks a progress value that is not computed yet; the getters compute on
     * first call and return the cached field afterwards.
     */
    public float startProgress = Float.MIN_VALUE;
    public float endProgress = Float.MIN_VALUE;

    public PointF startPathPoint = null;
    public PointF endPathPoint = null;

    public Keyframe2(LottieComposition composition, T startValue, T endValue,
                     Interpolator interpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        // The axis interpolators stay null, so for this keyframe isStatic depends only on
        // interpolator.
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe2(LottieComposition composition, T startValue, T endValue,
                     Interpolator xInterpolator, Interpolator yInterpolator, float startFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = null;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        // endFrame is always null here, so with a composition present getEndProgress returns 1.
        this.endFrame = null;
    }

    public Keyframe2(LottieComposition composition, T startValue, T endValue,
                     Interpolator interpolator, Interpolator xInterpolator,
                     Interpolator yInterpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe2(T value) {
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        // The frame range spans the whole float range, but with no composition the progress
        // getters ignore the frames and return 0 and 1.
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    public final float getStartProgress() {
        if (composition == null) {
            return 0;
        }
        if (startProgress == Float.MIN_VALUE) {
            // Example: composition frames 0 to 100, startFrame 25 gives 0.25. If the composition
            // starts and ends on one frame the float division yields infinity or NaN.
            startProgress =
                    (startFrame - composition.getStartFrame()) / (composition.getEndFrame()
                            - composition.getStartFrame());
        }
        return startProgress;
    }

    public final float getEndProgress() {
        if (composition == null) {
            return 1f;
        }
        if (endProgress == Float.MIN_VALUE) {
            if (endFrame == null) {
                this.endProgress = 1f;
            } else {
                // Calling the getter rather than reading the field makes sure the start progress
                // is computed and cached before it is used.
                float startProgress = getStartProgress();
                float progressDiff = endFrame - startFrame;
                float compositionDuration = composition.getEndFrame()
                        - composition.getStartFrame();
                // Example: composition frames 0 to 100, keyframe 25 to 75 gives 0.25 + 50 / 100
                // = 0.75.
                this.endProgress = startProgress + ((progressDiff / compositionDuration));
            }
        }
        return endProgress;
    }

    /**
     * Whether this keyframe has no interpolator.
     */
    public final boolean isStatic() {
        // A keyframe built with only x and y interpolators still counts as not static.
        return interpolator == null && xInterpolator == null && yInterpolator == null;
    }

    @Override
    public final String toString() {
        // The axis interpolators are left out of this text.
        return "Keyframe{" + "startValue=" + startValue + ", endValue=" + endValue + ", startFrame="
                + startFrame + ", endFrame=" + endFrame + ", interpolator=" + interpolator + '}';
    }
}
