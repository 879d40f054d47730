/*
 * Builds the animator that expands a ReaderWindowLayout panel out of the floating ball, plus its
 * start and end runnables. createAnimator first places the window at the ball rect, then works out
 * where the panel should end up. The end X is the stored original X, recentred when off screen,
 * and the end Y is the ball's top, clamped so the panel fits above the safe region bottom. A
 * distance-driven ShowAnimatorUpdateListener moves and resizes the panel while keyframe animators
 * fade the ball icon out, shift its margins, shrink the corner radius and fade the panel content
 * in, all played together. The original width and height it reads are the ones
 * PanelHideAnimatorCreator stores on the layout.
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
import app.collect.ScreenUtils;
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

public final class PanelShowAnimatorCreator extends PanelAnimCreator{
    private static final String TAG = "PanelShowAnimatorCreator";

    @Override
    public final Optional<Animator> createAnimator(View view) {
        if(!(view instanceof ReaderWindowLayout)) return Optional.empty();
        HnLog.logInfo(TAG, "getShowAnimator");

        ReaderWindowLayout windowLayout = (ReaderWindowLayout)view;
        Rect rect = FloatBallStateMachine.getInstance().getBallRect();
        //设置初始X,Y
        windowLayout.getXaxisAnimProp().set(windowLayout, rect.left);
        windowLayout.getYaxisAnimProp().set(windowLayout, rect.top);

        FloatBallWindowView ballWindowView= windowLayout.getFloatBallView();
        ImageView icon = ballWindowView.getFloatBallIconView();

        ArrayList<Animator> animatorList = new ArrayList<>();

        //悬浮球icon动效
        if(icon instanceof ReaderFloatBallIconView) {
            ReaderFloatBallIconView iconView = (ReaderFloatBallIconView)icon;
            // The icon fades from full alpha 255 to invisible by 66% and stays hidden.
            Keyframe alphaKf1 = Keyframe.ofInt(0,255);
            Keyframe alphaKf2 = Keyframe.ofInt(0.66f,0);
            Keyframe alphaKf3 = Keyframe.ofInt(1f, 0);
            ObjectAnimator iconAlphaAnim = ObjectAnimator.ofPropertyValuesHolder(iconView,
                    PropertyValuesHolder.ofKeyframe(iconView.getAlphaAnimProp(), alphaKf1,alphaKf2, alphaKf3));
            animatorList.add(iconAlphaAnim);

            float ballIconEndMargin= CommonUtils.getAppDimensionPixelSize(R.dimen.panel_ball_margin_top);
            float ballIconStartMargin = 0f;
            // Margins grow from 0 to panel_ball_margin_top by 60% and then hold, the reverse of
            // the hide keyframes.
            Keyframe kfMagin1 = Keyframe.ofFloat(0,ballIconStartMargin);
            Keyframe kfMagin2 = Keyframe.ofFloat(0.6f, ballIconEndMargin);
            Keyframe kfMagin3 = Keyframe.ofFloat(1, ballIconEndMargin);
            ObjectAnimator iconMarginAnim = ObjectAnimator.ofPropertyValuesHolder(ballWindowView,
                    PropertyValuesHolder.ofKeyframe(ballWindowView.getMarginTopAnimProp(), kfMagin1,kfMagin2,kfMagin3),
                    PropertyValuesHolder.ofKeyframe(ballWindowView.getMarginBottomAnimProp(), kfMagin1,kfMagin2,kfMagin3));
            animatorList.add(iconMarginAnim);
        }

        //面板主体内容动效
        ReaderPanelLayout panelLayout = windowLayout.getSyreNexLayout();

        int ballPadding = windowLayout.getResources().getDimensionPixelSize(com.hihonor.collect.R.dimen.ball_window_padding);

        int originalHeight = windowLayout.getOriginalHeight();
        int originalWidth = windowLayout.getOriginalWidth();
        // Target sizes are the stored original size minus the padding on both sides.
        int initHeight = originalHeight - ballPadding * 2;
        int initWidth = originalWidth - ballPadding * 2;

        Rect ball = FloatBallStateMachine.getInstance().getBallRect();

        ScreenUtils.getScreenWidth(windowLayout.getContext());

        int initX = windowLayout.getOriginalX();
        int initWidthForHide = ScreenUtils.getScreenWidth(windowLayout.getContext());
        int initWidth2 = windowLayout.getOriginalWidth();
        // 超出屏幕范围时水平居中
        if(initX < 0 || initX > initWidthForHide - initWidth2) {
            initX = (initWidthForHide - initWidth2) / 2;
        }

        // startFrame is the lowest top at which the whole panel still fits above the safe region
        // bottom; e.g. bottom 2000 and height 1200 give 800, so a ball at top 1500 makes the panel
        // end at 800.
        int startFrame = FloatBallPositionManager.getSafeRegion(windowLayout.getContext()).bottom - windowLayout.getOriginalHeight();
        int startFrameY = ball.top;
        if(startFrameY > startFrame) {
            startFrameY = startFrame;
        }
        int startDiff = Math.abs(initX - ball.left);
        int diffY = Math.abs(ball.top - startFrameY);
        // As in the hide animation, progress runs over the straight-line distance between the ball
        // and the final panel origin; here diffY is also passed to the listener separately.
        int diffSize = (int)Math.sqrt(Math.pow(startDiff, 2) + Math.pow(diffY, 2));
        ValueAnimator distanceAnimator = ValueAnimator.ofInt(0, diffSize);
        int endWidth = ball.right - ball.left - ballPadding * 2;
        int endHeight = ball.bottom - ball.top - ballPadding * 2;

        ReaderBaseLayout readerBaseLayout = windowLayout.getReaderBaseLayout();
        // When the ball is on the right, the start X lines the panel's right edge up with the
        // ball's, and startYForAnim puts the panel's bottom at the ball's top.
        int rightStartX = ball.right - originalWidth;
        int startYForAnim = ball.top - originalHeight;
        int startXForAnim = !FloatBallPositionManager.isRight(ball) ? ball.left : rightStartX;
        distanceAnimator.addUpdateListener(new ShowAnimatorUpdateListener(diffSize, startXForAnim, initX,
                startYForAnim, startFrameY, endWidth, initWidth, endHeight, initHeight, readerBaseLayout,
                windowLayout, diffY));
        animatorList.add(distanceAnimator);

        //面板底图动效
        ReaderBaseLayout panelBaseLayout = windowLayout.getReaderBaseLayout();

        int endRadius= CommonUtils.getAppDimensionPixelSize(R.dimen.panel_corner_radius);
        int startRadius = CommonUtils.getAppDimensionPixelSize(R.dimen.float_ball_window_width);
        // Corners start at the ball-window size and reach the panel radius by 20%, mirroring the
        // late change in the hide animation.
        Keyframe bgRadiusKf1 = Keyframe.ofFloat(0, startRadius);
        Keyframe bgRadiusKf2 = Keyframe.ofFloat(0.2f, endRadius);
        Keyframe bgRadiusKf3 = Keyframe.ofFloat(1, endRadius);
        ObjectAnimator baseLayoutRadiusAnim = ObjectAnimator.ofPropertyValuesHolder(panelBaseLayout,
                PropertyValuesHolder.ofKeyframe(panelBaseLayout.getRadiusAnimProp(), bgRadiusKf1,bgRadiusKf2, bgRadiusKf3));
        animatorList.add(baseLayoutRadiusAnim);

        // Content stays transparent for the first 40% and then fades in fully.
        Keyframe alphaKf1 = Keyframe.ofFloat(0,0f);
        Keyframe alphaKf2 = Keyframe.ofFloat(0.4f, 0);
        Keyframe alphaKf3 = Keyframe.ofFloat(1, 1f);
        ObjectAnimator panelAlphaAnim = ObjectAnimator.ofPropertyValuesHolder(panelLayout,
                PropertyValuesHolder.ofKeyframe("alpha", alphaKf1,alphaKf2, alphaKf3));
        animatorList.add(panelAlphaAnim);

        AnimatorSet all = new AnimatorSet();
        Optional.of(AnimInterpolators.getInterpolator()).ifPresent(new InterpolatorSetter(all, 2));

        long duration;
        // 1: 折叠屏全屏显示模式
        if (VideoNoteUtils.isFoldable() && VideoNoteUtils.getFoldDisplayMode() == 1) {
            HnLog.logDebug(TAG, "FoldScreenManagerFwk DISPLAY_MODE_FULL");
            duration = 300L;
        } else {
            duration = 250L;
        }

        // Unlike the hide path, the duration is set on the set itself, which AnimatorSet applies
        // to every child: 300 ms in foldable display mode 1, otherwise 250 ms.
        all.setDuration(duration);
        all.playTogether(animatorList);

        return Optional.of(all);
    }

    @Override
    public final Optional<Runnable> getEndCallback(View view) {
        if(!(view instanceof ReaderWindowLayout)) return Optional.empty();

        // Passes 1 where the hide creator's end callback passes 0.
        return Optional.of(new PanelLayoutRunnable(view, 1));
    }

    @Override
    public final Optional<Runnable> getStartCallback(View view) {
        if(!(view instanceof ReaderWindowLayout)) return Optional.empty();
        return Optional.of(new CallbackTask(8, this, view));
    }
}
