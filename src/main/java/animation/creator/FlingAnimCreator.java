/*
 * Turns a drag release into the animation that carries the floating ball either into the delete
 * area or back to its resting point. When the global delete flag is set, one set moves the ball
 * onto the delete area, fades and shrinks it, swings the bucket lid and fades the delete view.
 * Otherwise moveToEdge, calculateDuration and createInterpolator, each overridable by subclasses,
 * place the ball, time its return and shape its vertical motion, while the delete view's lid and
 * circles are hidden alongside. The end callback is a CallbackTask built with this creator and the
 * request.
 */
package animation.creator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;

import animation.request.AnimRequest;
import animation.request.DragAnimRequest;
import app.collect.HnLog;
import app.task.CallbackTask;
import com.hihonor.collect.floatball.view.FloatWindowLayout;
import com.hihonor.collect.floatball.view.floatball.FastDeleteBigCircleView;
import com.hihonor.collect.floatball.view.floatball.FastDeleteSmallCircleView;
import com.hihonor.collect.floatball.view.floatball.FloatBallFastDeleteView;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import config.FloatBallConfig;
import ui.interpolator.SmoothInterpolator;
import util.ThreadStateUtil;
import ui.floatball.FloatBallPositionManager;
import ui.floatball.FloatBallStateMachine;
import app.collect.ScreenUtils;

import java.util.ArrayList;
import java.util.Optional;

public class FlingAnimCreator extends InterpolatorAnimCreator {
    /**
     * Duration in ms for the delete-path move set and for the whole release set.
     */
    private static final int ALERT_ANIM_DURATION = 250;
    private static final String TAG = "FlingAnimCreator";
    /**
     * Lid rotation pivot in pixels: x from the lid's left end, or from its right end on the
     * mirrored side, and y from its top.
     */
    private static final float PIVOT_X = 8.0F;
    private static final float PIVOT_Y = 20.0F;

    @Override
    public final Optional<Animator> createAnimator(AnimRequest animRequest) {
        HnLog.logInfo(TAG, "createAnimator");
        // Unlike the other creators, a non-drag request gets an empty AnimatorSet rather than an
        // empty Optional, so this method returns a present Optional on every path.
        if (!(animRequest instanceof DragAnimRequest)) {
            return Optional.of(new AnimatorSet());
        }
        DragAnimRequest dragAnimRequest = (DragAnimRequest) animRequest;
        // A global flag read here picks the delete animation over the normal release; nothing in
        // this method clears it.
        if (FloatBallConfig.taskDeleteFlag) {
            HnLog.logInfo(TAG, "isIsTaskDelete:true");
            HnLog.logInfo(TAG, "isIsTaskDelete:getAnimatorSet");
            final FloatWindowLayout floatWindowLayout = dragAnimRequest.floatWindowLayout;

            // The ball's left edge targets the delete area's centre minus the ball width less a
            // quarter of the margin; e.g. centre x 540, width 100, margin 40 gives 540 - (100 -
            // 10) = 450.
            int left = FloatBallStateMachine.getInstance().getDeleteArea(floatWindowLayout.getContext()).centerX() -
                (FloatBallConfig.getBallWidth(dragAnimRequest.getContext()) -
                    (int) (FloatBallConfig.getBallMargin(dragAnimRequest.getContext()) * 0.25F));
            // Centres the ball vertically on the delete area: centre y 1800 and height 100 give
            // 1800 - 50 = 1750.
            int top = FloatBallStateMachine.getInstance().getDeleteArea(floatWindowLayout.getContext()).centerY() -
                (FloatBallConfig.getBallHeight(dragAnimRequest.getContext()) >> 1);
            ObjectAnimator xObjAnim = ObjectAnimator
                .ofInt(floatWindowLayout, floatWindowLayout.getXaxisAnimProp(), left);
            ObjectAnimator yObjAnim = ObjectAnimator
                .ofInt(floatWindowLayout, floatWindowLayout.getYaxisAnimProp(), top);

            // Falls back to a freshly supplied interpolator only when the inherited
            // fast-out-linear field is null; the lookup repeats for y, so both axes share the
            // field's instance whenever it is set.
            Interpolator transXInterpolator = Optional.ofNullable(fastOutLinearInterpolator)
                .orElseGet(new InterpolatorSupplier(dragAnimRequest.getContext(), 2));
            xObjAnim.setInterpolator(transXInterpolator);

            Interpolator transYInterpolator = Optional.ofNullable(fastOutLinearInterpolator)
                .orElseGet(new InterpolatorSupplier(dragAnimRequest.getContext(), 2));
            yObjAnim.setInterpolator(transYInterpolator);
            AnimatorSet moveAnimSet = new AnimatorSet();

            // Both axes move together, so the ball travels in a straight line toward the delete
            // area over 250 ms.
            moveAnimSet.play(xObjAnim).with(yObjAnim);
            moveAnimSet.setDuration(ALERT_ANIM_DURATION);

            //moveDisappearToDelete
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(floatWindowLayout, View.ALPHA, 0f);
            // The ball's fade waits 100 ms into the delete set, so the move is already under way
            // before the ball disappears.
            objectAnimator.setStartDelay(100);
            objectAnimator.setDuration(150);
            // deleteBucketLid
            FloatWindowLayout floatWindowLayout1 = dragAnimRequest.floatWindowLayout;
            FloatBallFastDeleteView floatBallFastDeleteView = dragAnimRequest.fastDeleteView;
            // Side is judged by the ball's centre, its x plus half its width: x 300, width 100,
            // screen 1080 gives 350 < 540, so the flag is 1.
            int ballX = floatWindowLayout1.getFloatBallLayoutParams().x;
            // 1: ball centre on the left half of the screen, 2: on the right half
            int sideFlag = floatWindowLayout1.getFloatBallLayoutParams().width / 2 + ballX
                < ScreenUtils.getScreenWidth(dragAnimRequest.getContext()) / 2 ? 1 : 2;
            // These defaults rotate to 0 and stay in use when the mapped direction is neither 0
            // nor 1, so the lid then does not swing.
            ObjectAnimator bucketLidRotation = ObjectAnimator.ofFloat(floatBallFastDeleteView.getBucketLid(),
                View.ROTATION, 0.0F);
            ObjectAnimator bucketLidReverse = ObjectAnimator.ofFloat(floatBallFastDeleteView.getBucketLid(),
                View.ROTATION, 0.0F);
            // Only the mapped value, not the raw side flag, decides which pivot and rotation
            // angles the lid gets below.
            int direction = ThreadStateUtil.ordinal(sideFlag);
            if (direction != 0) {
                if (direction == 1) {
                    // Pivot near the lid's left end; the lid tips to negative angles, -30 to -50,
                    // then swings back from -50 to 0.
                    floatBallFastDeleteView.getBucketLid().setPivotX(PIVOT_X);
                    floatBallFastDeleteView.getBucketLid().setPivotY(PIVOT_Y);
                    bucketLidRotation = ObjectAnimator.ofFloat(floatBallFastDeleteView.getBucketLid(),
                        View.ROTATION, -30.0F, -50.0F);
                    bucketLidReverse = ObjectAnimator.ofFloat(floatBallFastDeleteView.getBucketLid(),
                        View.ROTATION, -50.0F, 0.0F);
                }
            } else {
                // Mirrored case: the pivot is measured in from the lid's right end, so the lid
                // tips to positive angles, 30 to 50, and back to 0.
                floatBallFastDeleteView.getBucketLid()
                    .setPivotX(floatBallFastDeleteView.getBucketLid().getWidth() - PIVOT_X);
                floatBallFastDeleteView.getBucketLid().setPivotY(PIVOT_Y);
                bucketLidRotation = ObjectAnimator.ofFloat(floatBallFastDeleteView.getBucketLid(),
                    View.ROTATION, 30.0F, 50.0F);
                bucketLidReverse = ObjectAnimator.ofFloat(floatBallFastDeleteView.getBucketLid(),
                    View.ROTATION, 50.0F, 0.0F);
            }
            bucketLidRotation.setInterpolator(getFirstInterpolator(dragAnimRequest.getContext()));
            bucketLidRotation.setDuration(150L);
            bucketLidReverse.setInterpolator(getFirstInterpolator(dragAnimRequest.getContext()));
            bucketLidReverse.setDuration(150L);
            AnimatorSet lidAnimSet = new AnimatorSet();
            lidAnimSet.play(bucketLidRotation);
            // Chains the closing rotation after the opening one, so the lid opens and then shuts.
            lidAnimSet.play(bucketLidRotation).before(bucketLidReverse);
            lidAnimSet.play(bucketLidReverse);
            lidAnimSet.setDuration(450L);
            // The lid waits the same 100 ms as the ball's fade, so both begin together.
            lidAnimSet.setStartDelay(100);
            // The delete view fades last, 400 ms into the set, after the ball has reached it and
            // the lid has moved.
            ObjectAnimator moveAlphaObjAnim = ObjectAnimator.ofFloat(dragAnimRequest.fastDeleteView, View.ALPHA, 0f);
            moveAlphaObjAnim.setStartDelay(400L);
            moveAlphaObjAnim.setDuration(150L);
            ArrayList<Animator> animators = new ArrayList<>();
            // With a single value each scale animator starts from the ball's current scale and
            // shrinks it to a quarter on both axes.
            ObjectAnimator xAnim = ObjectAnimator.ofFloat(floatWindowLayout, "scaleX", 0.25f);
            ObjectAnimator yAnim = ObjectAnimator.ofFloat(floatWindowLayout, "scaleY", 0.25f);
            animators.add(moveAnimSet);
            animators.add(objectAnimator);
            animators.add(xAnim);
            animators.add(yAnim);
            animators.add(lidAnimSet);
            animators.add(moveAlphaObjAnim);
            AnimatorSet deleteAnimSet = new AnimatorSet();
            // All six parts start together; their relative timing comes only from the start delays
            // set above.
            deleteAnimSet.playTogether(animators);
            deleteAnimSet.setDuration(550L);
            return Optional.of(deleteAnimSet);
        }

        // Runs before the duration and move target are computed; subclasses override it to change
        // the position applied, e.g. pushing the ball to the edge it was flung toward.
        moveToEdge(dragAnimRequest);

        long duration = calculateDuration(dragAnimRequest);
        HnLog.logInfo(TAG, "duration:" + duration);

        FloatBallFastDeleteView fastDeleteView = dragAnimRequest.fastDeleteView;
        // Returns the lid to rest from whatever angle it held when the drag ended.
        ObjectAnimator bucketLidRotation = ObjectAnimator.ofFloat(fastDeleteView.getBucketLid(),
            View.ROTATION, 0.0f);
        bucketLidRotation.setInterpolator(getFirstInterpolator(dragAnimRequest.getContext()));
        bucketLidRotation.setDuration(150);

        FastDeleteBigCircleView deleteViewBackground = fastDeleteView.getDeleteViewBigBackground();
        // Both delete circles expose an int alpha property; driving each to 0 hides the delete
        // view while the ball returns.
        ObjectAnimator deleteBigCicleAlpha = ObjectAnimator.ofInt(
            deleteViewBackground, deleteViewBackground.getAlphaAnimProp(), 0);
        deleteBigCicleAlpha.setInterpolator(getSecondInterpolator(dragAnimRequest.getContext()));
        deleteBigCicleAlpha.setDuration(50);

        FastDeleteSmallCircleView smallCircleView = fastDeleteView.getDeleteViewSmallBackground();
        ObjectAnimator smallCircleBackgroundAnimator = ObjectAnimator.ofInt(
            smallCircleView, smallCircleView.getAlphaAnimProp(), 0);
        smallCircleBackgroundAnimator.setInterpolator(getSecondInterpolator(dragAnimRequest.getContext()));
        smallCircleBackgroundAnimator.setDuration(50);

        ArrayList<Animator> list = new ArrayList<>(10);
        list.add(bucketLidRotation);
        list.add(deleteBigCicleAlpha);
        list.add(smallCircleBackgroundAnimator);
        AnimatorSet deleteViewAnim = new AnimatorSet();
        deleteViewAnim.playTogether(list);
        deleteViewAnim.setDuration(150L);

        // Overridable shape of the vertical return move; the base uses the first interpolator, the
        // linear fling a LinearInterpolator.
        Interpolator interpolator = createInterpolator(animRequest);
        FloatWindowLayout floatWindowLayout = dragAnimRequest.floatWindowLayout;
        // The resting point the ball returns to; both coordinates become animation targets for the
        // window position.
        Point point = FloatBallPositionManager.getBallCheckPoint(floatWindowLayout.getContext());
        HnLog.logDebug(TAG, "left = " + point.x);
        ObjectAnimator moveObjAnim = ObjectAnimator.ofInt(floatWindowLayout,
            floatWindowLayout.getXaxisAnimProp(), point.x);
        ObjectAnimator yMoveObjAnim = ObjectAnimator.ofInt(floatWindowLayout,
            floatWindowLayout.getYaxisAnimProp(), point.y);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(moveObjAnim).with(yMoveObjAnim);
        // Only the vertical move receives the calculated duration and the chosen interpolator.
        yMoveObjAnim.setDuration(duration);
        yMoveObjAnim.setInterpolator(interpolator);

        // Scale part of the release, built by the shared helper with its flag set to true.
        AnimatorSet animatorSetScale = InterpolatorAnimCreator.createScaleAnimator(dragAnimRequest, true);
        AnimatorSet animatorSet1 = new AnimatorSet();
        // Side-screen mode holds only when a side-screen key is non-empty and the device is in
        // portrait.
        boolean isSideScreenFlag = !TextUtils.isEmpty(FloatBallConfig.sideScreenKey)
            && (animRequest.getContext().getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_PORTRAIT);
        HnLog.logInfo(TAG, "isSideScreenFlag = " + isSideScreenFlag);
        // In both branches all three parts start together; the branch only changes which one
        // anchors the builder.
        if (isSideScreenFlag) {
            animatorSet1.play(animatorSetScale).with(deleteViewAnim).with(animatorSet);
        } else {
            animatorSet1.play(deleteViewAnim).with(animatorSetScale).with(animatorSet);
        }
        animatorSet1.setDuration(ALERT_ANIM_DURATION);
        animatorSet1.setInterpolator(new SmoothInterpolator());
        return Optional.of(animatorSet1);
    }

    @Override
    public final Optional<Runnable> getEndCallback(AnimRequest animRequest) {
        // Each call returns a new CallbackTask holding this creator and the request.
        return Optional.of(new CallbackTask(6, this, animRequest));
    }

    /**
     * Blends between 150 and 250 ms by how far the ball travels relative to half the screen width,
     * with one layout column as the minimum distance; e.g. screen 1080, travel 270, column 100
     * gives v = 270 / 540 = 0.5 and 0.5 * 250 + 0.5 * 150 = 200 ms.
     */
    public long calculateDuration(DragAnimRequest request) {
        FloatWindowLayout floatWindowLayout = request.floatWindowLayout;
        int screenWidth = ScreenUtils.getScreenWidth(request.getContext());
        // A zero width would make the division below meaningless, so the shortest duration is
        // returned at once.
        if (screenWidth == 0) {
            return 150L;
        }

        float xDiff = Math.abs(FloatBallPositionManager.getBallCheckPoint(floatWindowLayout.getContext()).x
            - floatWindowLayout.getFloatBallLayoutParams().x);
        Context context = request.getContext();
        float columnWidth;
        // Without a context the column floor drops to 0, so only the actual horizontal travel
        // counts.
        if (context == null) {
            HnLog.logError(TAG, "context is null");
            columnWidth = 0.0F;
        } else {
            HwColumnSystem columnSystem = new HwColumnSystem(context, 0);
            // One column's width: the suggested width divided by the total column count, as a
            // float.
            columnWidth = columnSystem.getSuggestWidth() / (columnSystem.getTotalColumnCount() * 1.0F);
        }
        // The larger distance is truncated to int, then capped at 1, so any travel of half the
        // screen or more gives the full 250 ms.
        float v = Math.min(1.0f, (int) Math.max(xDiff, columnWidth) * 1.0f / (screenWidth >> 1));
        // Linear blend from 150 ms at v = 0 to 250 ms at v = 1, never below 150.
        return (long) Math.max(v * 250.0F + (1.0f - v) * 150.0F, 150.0F);
    }

    public Interpolator createInterpolator(AnimRequest animRequest) {
        return InterpolatorAnimCreator.getFirstInterpolator(animRequest.getContext());
    }

    /**
     * Re-applies the window's current x and y with the shared ball rectangle; subclasses override
     * this to pass a different x.
     */
    public void moveToEdge(DragAnimRequest dragAnimRequest) {
        FloatWindowLayout floatWindowLayout = dragAnimRequest.floatWindowLayout;
        Rect rect = FloatBallStateMachine.getInstance().ballRect;
        WindowManager.LayoutParams layoutParams = floatWindowLayout.getFloatBallLayoutParams();
        FloatBallPositionManager.applyPosition(floatWindowLayout.getContext(),
            layoutParams.x, layoutParams.y, rect);
    }
}
