/*
 * At the end of an animation, calls initPenColorPick(null) on the registered
 * AnnotationSelectionManager when the host's click state is CLICKED.
 */
package app.lanlelia.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.Objects;

import app.recording.control.RecordStatus;
import app.collect.Dependency;
import video.annotation.AnnotationSelectionManager;

public final class ExitEndListener extends AnimatorListenerAdapter {

    public ExitEndListener(LanleLiaAnimator owner) {
        super();
        this.owner = owner;
    }

    public final LanleLiaAnimator owner;

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        RecordStatus recordStatus = owner.host.recordState;
        // A missing recordState is treated as NOT_CLICKED, and nothing happens if no
        // AnnotationSelectionManager provider is registered.
        if ((recordStatus != null ? recordStatus.clickState : RecordStatus.ClickState.NOT_CLICKED) == RecordStatus.ClickState.CLICKED
                && Objects.nonNull(Dependency.getProvider(AnnotationSelectionManager.class))) {
            AnnotationSelectionManager selectionManager = Dependency.getProvider(AnnotationSelectionManager.class);
            Objects.requireNonNull(selectionManager).initPenColorPick(null);
        }
    }
}
