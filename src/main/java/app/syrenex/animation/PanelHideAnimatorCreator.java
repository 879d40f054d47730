/*
 * Builds the animator that collapses a ReaderWindowLayout panel down into the floating ball, plus
 * the runnables to run at its start and end. createAnimator reads the window's current size and
 * the ball rect from FloatBallStateMachine. It then builds several animators: a distance-driven
 * size change handed to SizeUpdateListener, an icon fade-in with a margin change, a corner-radius
 * change and a content fade-out. A short horizontal slide toward the ball is played either after
 * that group or alongside it, depending on whether the window sticks out past the ball's side.
 * Each method returns an empty Optional for any view that is not a ReaderWindowLayout.
 */
package app.syrenex.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import app.collect.HnLog;
import app.common.CommonUtils;
import app.task.CallbackTask;
import app.util.AnimInterpolators;
import com.hihonor.collect.HnCollectApplication;
import com.hihonor.collect.R;
import com.hihonor.collect.floatball.view.FloatBallWindowView;
import com.hihonor.collect.floatball.view.ReaderFloatBallIconView;
import com.hihonor.collect.syrenex.view.ReaderBaseLayout;
import com.hihonor.collect.syrenex.view.ReaderPanelLayout;
import com.hihonor.collect.syrenex.view.ReaderWindowLayout;
import ui.floatball.FloatBallPositionManager;
import ui.floatball.FloatBallStateMachine;
import videonote.util.VideoNoteUtils;

import java.util.ArrayList;
import java.util.Optional;

public final class PanelHideAnimatorCreator extends PanelAnimCreator{
    private static final String TAG = "PanelHideAnimatorCreator";

    @Override
    public final Optional<Animator> createAnimator(View view) {
        if(!(view instanceof ReaderWindowLayout)) return Optional.empty();

        ReaderWindowLayout windowLayout = (ReaderWindowLayout)view;
        int panelOriginalHeight = windowLayout.getHeight();
        int panelOriginalWidth = windowLayout.getWidth();
        HnLog.logDebug(TAG, "panelOriginalHeight = " + panelOriginalHeight + " panelOriginalWidth = " + panelOriginalWidth);
        // The current measured size becomes the collapse's starting size and is stored on the
        // layout, where PanelShowAnimatorCreator reads it back through getOriginalWidth and
        // getOriginalHeight.
        windowLayout.setOriginalWidth(panelOriginalWidth);
        windowLayout.setOriginalHeight(panelOriginalHeight);
        // Pinning the animated height property to the measured height first gives the size
        // animation a defined starting value.
        windowLayout.getHeightAnimProp().set(windowLayout, panelOriginalHeight);
        FloatBallWindowView ballWindowView= windowLayout.getFloatBallView();

        ArrayList<Animator> animatorList = new ArrayList<>();

        int ballPadding = windowLayout.getResources().getDimensionPixelSize(com.hihonor.collect.R.dimen.ball_window_padding);

        // Sizes exclude the ball window padding on both sides; e.g. a 900 px wide window with 12
        // px padding starts at 876 px.
        int initHeight = windowLayout.getOriginalHeight() - ballPadding * 2;
        int initWidth = windowLayout.getOriginalWidth() - ballPadding * 2;

        int startX = windowLayout.getFloatBallLayoutParams().x;
        int startY = windowLayout.getFloatBallLayoutParams().y;
        Rect rect = FloatBallStateMachine.getInstance().getBallRect();
        // 球的位置与窗口纵坐标不一致时重新定位
        if (rect.top != startY) {
            // This runs before any target is read, since rect is passed in here and used for the
            // targets just below.
            FloatBallPositionManager.applyPosition(HnCollectApplication.instance.getApplicationContext(),
                    rect.left, startY, rect);
        }

        // targetX holds the ball's right edge and targetY its left edge, so targetX - targetY - 2
        // * ballPadding below is the ball's inner width, the width the panel shrinks to.
        int targetX = rect.right;
        int targetY = rect.left;
        int targetHeight =  rect.bottom - rect.top - ballPadding * 2;
        int diff = Math.abs(startX - targetY);
        int diffY = Math.abs(startY - rect.top);
        // The animator runs from 0 to the straight-line distance between the window origin and the
        // ball; e.g. 300 px across and 400 px down gives 500, which SizeUpdateListener receives
        // together with the start and target sizes.
        int startDistance = (int)Math.sqrt(Math.pow(diff, 2)+Math.pow(diffY, 2));
        ValueAnimator distanceAnimator = ValueAnimator.ofInt(0, startDistance);
        ReaderBaseLayout readerBaseLayout = windowLayout.getReaderBaseLayout();
        distanceAnimator.addUpdateListener(new SizeUpdateListener(
                startDistance, initWidth, targetX - targetY - ballPadding * 2, initHeight, targetHeight,
                readerBaseLayout, windowLayout));
        animatorList.add(distanceAnimator);

        //悬浮球icon动效
        ImageView icon = ballWindowView.getFloatBallIconView();
        if(icon instanceof ReaderFloatBallIconView) {
            ReaderFloatBallIconView iconView = (ReaderFloatBallIconView)icon;

            // The icon stays invisible for the first 40% of the run, then fades to full alpha 255,
            // so the ball appears while the panel finishes shrinking.
            Keyframe alphaKf1 = Keyframe.ofInt(0f, 0);
            Keyframe alphaKf2 = Keyframe.ofInt(0.4f,0);
            Keyframe alphaKf3 = Keyframe.ofInt(1f, 255);
            ObjectAnimator iconAlphaAnim = ObjectAnimator.ofPropertyValuesHolder(iconView,
                    PropertyValuesHolder.ofKeyframe(iconView.getAlphaAnimProp(), alphaKf1,alphaKf2, alphaKf3));
            animatorList.add(iconAlphaAnim);

            float ballIconStartMargin = CommonUtils.getAppDimensionPixelSize(R.dimen.panel_ball_margin_top);
            float ballIconEndMargin = 0f;
            // The icon's top and bottom margins hold the panel_ball_margin_top size until 60% and
            // then drop to 0; the same keyframes drive both margins.
            Keyframe kfMagin1 = Keyframe.ofFloat(0,ballIconStartMargin);
            Keyframe kfMagin2 = Keyframe.ofFloat(0.6f,ballIconStartMargin);
            Keyframe kfMagin3 = Keyframe.ofFloat(1,ballIconEndMargin);
            ObjectAnimator iconMarginAnim = ObjectAnimator.ofPropertyValuesHolder(ballWindowView,
                    PropertyValuesHolder.ofKeyframe(ballWindowView.getMarginTopAnimProp(), kfMagin1,kfMagin2,kfMagin3),
                    PropertyValuesHolder.ofKeyframe(ballWindowView.getMarginBottomAnimProp(), kfMagin1,kfMagin2,kfMagin3));
            animatorList.add(iconMarginAnim);
        }

        //面板底图动效
        ReaderBaseLayout panelBaseLayout = windowLayout.getReaderBaseLayout();

        int startRadius= CommonUtils.getAppDimensionPixelSize(R.dimen.panel_corner_radius);
        int endRadius = CommonUtils.getAppDimensionPixelSize(R.dimen.float_ball_window_width);
        // Corners keep the panel radius until 80% and then round to the float_ball_window_width
        // dimension in the last fifth.
        Keyframe bgRadiusKf1 = Keyframe.ofFloat(0, startRadius);
        Keyframe bgRadiusKf2 = Keyframe.ofFloat(0.8f,startRadius);
        Keyframe bgRadiusKf3 = Keyframe.ofFloat(1, endRadius);
        ObjectAnimator baseLayoutRadiusAnim = ObjectAnimator.ofPropertyValuesHolder(panelBaseLayout,
                PropertyValuesHolder.ofKeyframe(panelBaseLayout.getRadiusAnimProp(), bgRadiusKf1,bgRadiusKf2, bgRadiusKf3));
        animatorList.add(baseLayoutRadiusAnim);

        //面板主体内容动效
        ReaderPanelLayout panelLayout = windowLayout.getSyreNexLayout();

        // Panel content fades from opaque to transparent over the first 60% and stays hidden after
        // that.
        Keyframe alphaKf1 = Keyframe.ofFloat(0,1f);
        Keyframe alphaKf2 = Keyframe.ofFloat(0.6f,0);
        Keyframe alphaKf3 = Keyframe.ofFloat(1, 0);
        ObjectAnimator panelAlphaAnim = ObjectAnimator.ofPropertyValuesHolder(panelLayout,
                PropertyValuesHolder.ofKeyframe("alpha", alphaKf1,alphaKf2, alphaKf3));
        animatorList.add(panelAlphaAnim);

        AnimatorSet all = new AnimatorSet();
        Optional.of(AnimInterpolators.getInterpolator()).ifPresent(new InterpolatorSetter(all, 1));

        long duration;
        // 1: 折叠屏全屏显示模式
        if (VideoNoteUtils.isFoldable() && VideoNoteUtils.getFoldDisplayMode() == 1) {
            HnLog.logDebug(TAG, "FoldScreenManagerFwk DISPLAY_MODE_FULL");
            duration = 250L;
        } else {
            duration = 200L;
        }

        // Durations are set per child before the shrink animator exists, so the shrink keeps its
        // own 50 ms even when it is added to the list later.
        for (Animator animator : animatorList) {
            animator.setDuration(duration);
        }

        //面板水平收起到球的动效
        int startWidth1 = windowLayout.getOriginalWidth();
        int startX1 = windowLayout.getFloatBallLayoutParams().x;
        int startY1 = windowLayout.getFloatBallLayoutParams().y;
        Rect rect1 = FloatBallStateMachine.getInstance().getBallRect();
        int diff1 = Math.abs(startX1 - rect1.left);
        int diffY1 = Math.abs(startY1 - rect1.top);
        int startDistance1 = (int)Math.sqrt(Math.pow(diff1, 2)+Math.pow(diffY1, 2));
        ValueAnimator shrinkAnimator = ValueAnimator.ofInt(0, startDistance1);
        int destX1 = rect1.left;
        // On the right side the window's right edge is lined up with the ball's; e.g. ball right
        // 1000 and window width 900 gives destX1 100.
        if(FloatBallPositionManager.isRight(rect1)) {
            destX1 = rect1.right - startWidth1;
        }
        shrinkAnimator.addUpdateListener(new XAxisUpdateListener(startDistance1, startX1, destX1, windowLayout));
        shrinkAnimator.setDuration(50L);
        Optional.of(AnimInterpolators.getInterpolator()).ifPresent(new InterpolatorSetter(shrinkAnimator, 2));

        Rect ball = FloatBallStateMachine.getInstance().getBallRect();
        int ballRight = ball.right;
        boolean isRight = FloatBallPositionManager.isRight(ball);
        int wndLeft = windowLayout.getFloatBallLayoutParams().x;
        int wndRight = windowLayout.getFloatBallLayoutParams().width + wndLeft;
        // The slide is sequenced only when the window sticks out past the ball on the ball's side;
        // e.g. a ball on the right with right edge 1000 and a window spanning 200 to 1100 needs
        // it.
        boolean needHorizontalAnim = (isRight && wndRight > ballRight)
                || (!isRight && wndLeft < ball.left);
        if (needHorizontalAnim) {
            // 在第一个动画的基础上增加一组after动效
            AnimatorSet fullAnim = new AnimatorSet();
            fullAnim.playTogether(animatorList);
            // The 50 ms slide then starts only after the whole size, fade and radius group ends;
            // otherwise it runs alongside them from the start.
            all.play(shrinkAnimator).after(fullAnim);
        } else {
            animatorList.add(shrinkAnimator);
            all.playTogether(animatorList);
        }
        return Optional.of(all);
    }

    @Override
    public final Optional<Runnable> getEndCallback(View view) {
        if(!(view instanceof ReaderWindowLayout)) return Optional.empty();

        // Passes 0 where the show creator's end callback passes 1.
        return Optional.of(new PanelLayoutRunnable(view, 0));
    }

    @Override
    public final Optional<Runnable> getStartCallback(View view) {
        if(!(view instanceof ReaderWindowLayout)) return Optional.empty();

        return Optional.of(new CallbackTask(7, this, view));
    }
}
