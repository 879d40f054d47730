/*
 * Moves the bucket lid's rotation pivot when a lid rotation ends, so that the next tilt turns
 * about the matching corner.
 */
package animation.creator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.hihonor.collect.floatball.view.floatball.FloatBallFastDeleteView;

import app.collect.HnLog;

public final class BucketLidAnimListener extends AnimatorListenerAdapter {
    public final FloatBallFastDeleteView deleteView;

    public BucketLidAnimListener(FloatBallFastDeleteView deleteView) {
        this.deleteView = deleteView;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Reads the static state, which already holds the new target when this runs: state 1
        // pivots near the right edge (width minus 8, y 20), and state 2 near the left (x 8, y 20).
        if (FastDeleteAnimCreator.lidState == 1) {
            deleteView.getBucketLid().setPivotX(
                deleteView.getBucketLid().getWidth() - 8.0F);
            deleteView.getBucketLid().setPivotY(20.0F);
        } else if (FastDeleteAnimCreator.lidState == 2) {
            deleteView.getBucketLid().setPivotX(8.0F);
            deleteView.getBucketLid().setPivotY(20.0F);
        } else {
            HnLog.logInfo(AbstractAnimCreator.TAG, "onAnimationEnd");
        }
        super.onAnimationEnd(animation);
    }
}
