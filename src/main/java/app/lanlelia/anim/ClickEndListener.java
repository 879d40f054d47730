/*
 * When an animation ends, restarts pen colour picking on the registered
 * AnnotationSelectionManager, but only if the host's record status reads CLICKED.
 */
package app.lanlelia.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.Objects;

import app.recording.control.RecordStatus;
import app.collect.Dependency;
import video.annotation.AnnotationSelectionManager;

public final class ClickEndListener extends AnimatorListenerAdapter {


    public ClickEndListener(LanleLiaAnimator owner) {
        super();
        this.owner = owner;
    }

    public final LanleLiaAnimator owner;

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        RecordStatus recordStatus = owner.host.recordState;
        // A null recordState counts as NOT_CLICKED; the provider is looked up a second time below,
        // and requireNonNull throws if that second lookup returns null.
        if ((recordStatus != null ? recordStatus.clickState : RecordStatus.ClickState.NOT_CLICKED) == RecordStatus.ClickState.CLICKED
                && Objects.nonNull(Dependency.getProvider(AnnotationSelectionManager.class))) {
            AnnotationSelectionManager selectionManager = Dependency.getProvider(AnnotationSelectionManager.class);
            Objects.requireNonNull(selectionManager).initPenColorPick(null);
        }
    }
}
