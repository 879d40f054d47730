/*
 * Animates the quick-delete bucket as a touch moves over it. The state machine turns the touch
 * point into a next lid state; the lid then tilts to 30 or −30 degrees or closes to 0, while the
 * big and small circle backgrounds fade in to alpha 255 or out to 0. The static lidState remembers
 * the previous state between requests. When the lid must swing from one side to the other, it
 * first levels, then BucketLidAnimListener moves the pivot and a second rotation tilts it the
 * other way.
 */
package animation.creator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.hihonor.collect.floatball.view.floatball.FastDeleteBigCircleView;
import com.hihonor.collect.floatball.view.floatball.FastDeleteSmallCircleView;
import com.hihonor.collect.floatball.view.floatball.FloatBallFastDeleteView;

import animation.request.AnimRequest;
import animation.request.FastDeleteAnimRequest;
import app.collect.HnLog;
import ui.floatball.FloatBallStateMachine;

import java.util.Optional;

public final class FastDeleteAnimCreator extends InterpolatorAnimCreator {
    // Last bucket lid state: 1 tilted by 30 degrees, 2 tilted by -30 degrees, 3 closed
    public static int lidState = 3;

    @Override
    public final Optional<Animator> createAnimator(AnimRequest request) {
        if (!(request instanceof FastDeleteAnimRequest)) {
            return Optional.<Animator>empty();
        }

        FastDeleteAnimRequest fastDeleteAnimRequest = (FastDeleteAnimRequest) request;
        FloatBallFastDeleteView deleteView = fastDeleteAnimRequest.deleteView;
        int nextState = FloatBallStateMachine.getInstance()
                .getNextState(deleteView.getContext(), fastDeleteAnimRequest.touchX, fastDeleteAnimRequest.touchY);
        // Default lid animation, replaced below whenever no recovery step is needed.
        ObjectAnimator lidAnimator = ObjectAnimator.ofFloat(deleteView.getBucketLid(), View.ROTATION,
                new float[]{0});
        FastDeleteBigCircleView deleteViewBigBackground = deleteView.getDeleteViewBigBackground();
        FastDeleteSmallCircleView deleteViewSmallBackground = deleteView.getDeleteViewSmallBackground();
        ObjectAnimator bigCircleAnimator = ObjectAnimator
                .ofInt(deleteViewBigBackground, deleteViewBigBackground.getAlphaAnimProp(), new int[]{255});
        int i = 255;
        ObjectAnimator smallCircleAnimator = ObjectAnimator.ofInt(deleteViewSmallBackground,
                deleteViewSmallBackground.getAlphaAnimProp(), new int[]{i});
        ObjectAnimator lidRectAnimatorRecover;
        // Recovery is needed only for a direct swap between the two tilted states; the lid passes
        // through 0 so the pivot can move between rotations.
        if (lidState == 1 && nextState == 2) {
            lidRectAnimatorRecover = ObjectAnimator.ofFloat(deleteView.getBucketLid(), View.ROTATION, new float[]{0.0F});
        } else if (lidState == 2 && nextState == 1) {
            lidRectAnimatorRecover = ObjectAnimator.ofFloat(deleteView.getBucketLid(), View.ROTATION, new float[]{0.0F});
        } else {
            lidRectAnimatorRecover = null;
            HnLog.logInfo(TAG, "bucket lid state no need recover");
        }

        if (lidRectAnimatorRecover != null) {
            lidRectAnimatorRecover.addListener(new BucketLidAnimListener(deleteView));
        }

        if (null == lidRectAnimatorRecover) {
            float degreeAngle;
            // Closing also fades both circles to alpha 0; any nextState other than 3 or 1 takes
            // the −30 degree branch.
            if (nextState == 3) {
                degreeAngle = 0.0F;
                int i1 = 0;
                bigCircleAnimator = ObjectAnimator.ofInt(deleteViewBigBackground,
                        deleteViewBigBackground.getAlphaAnimProp(), new int[]{i1});
                smallCircleAnimator = ObjectAnimator.ofInt(deleteViewSmallBackground,
                        deleteViewSmallBackground.getAlphaAnimProp(), new int[]{i1});
            } else if (nextState == 1) {
                degreeAngle = 30.0F;
                deleteView.getBucketLid().setPivotX(deleteView.getBucketLid().getWidth() - 8.0F);
                deleteView.getBucketLid().setPivotY(20.0F);
            } else {
                degreeAngle = -30.0F;
                deleteView.getBucketLid().setPivotX(8.0F);
                deleteView.getBucketLid().setPivotY(20.0F);
            }

            lidAnimator = ObjectAnimator.ofFloat(deleteView.getBucketLid(), View.ROTATION, new float[]{degreeAngle});
        }

        // Stored before the second rotation is built, so both lidRectAnimator and
        // BucketLidAnimListener see the new state.
        lidState = nextState;
        lidAnimator.setInterpolator(getFirstInterpolator(fastDeleteAnimRequest.getContext()));
        lidAnimator.setDuration(150L);
        bigCircleAnimator.setInterpolator(getSecondInterpolator(fastDeleteAnimRequest.getContext()));
        bigCircleAnimator.setDuration(50L);
        smallCircleAnimator.setInterpolator(getSecondInterpolator(fastDeleteAnimRequest.getContext()));
        smallCircleAnimator.setDuration(50L);
        // This local shadows the static field and holds the same value.
        int lidState = FastDeleteAnimCreator.lidState;
        ObjectAnimator lidRectAnimator;
        if (lidState == 1) {
            float[] targetRotation = new float[]{30.0F};
            lidRectAnimator = ObjectAnimator.ofFloat(deleteView.getBucketLid(), View.ROTATION, targetRotation);
        } else if (lidState == 2) {
            float[] targetRotation = new float[]{-30.0F};
            lidRectAnimator = ObjectAnimator.ofFloat(deleteView.getBucketLid(), View.ROTATION, targetRotation);
        } else {
            lidRectAnimator = null;
        }

        // Example: lidState 1 and a touch giving state 2 levels the lid alongside both circles; at
        // its end the listener sets the pivot to (8, 20) and the lid rotates to −30. Without
        // recovery, the second rotation is built but never played.
        AnimatorSet animatorSet = new AnimatorSet();
        if (lidRectAnimatorRecover == null) {
            animatorSet.play(lidAnimator).with(bigCircleAnimator).with(smallCircleAnimator);
        } else {
            animatorSet.play(lidRectAnimatorRecover).with(bigCircleAnimator).with(smallCircleAnimator).before(lidRectAnimator);
        }

        // Applied to every child, so the 150 ms and 50 ms values above are each replaced by 200
        // ms.
        animatorSet.setDuration(200L);
        return Optional.<Animator>of(animatorSet);
    }
}
