package app.display;

import android.animation.Animator;

import app.syrenex.animation.PanelAnimCreator;

import java.util.function.Function;

/**
 * Small mapping functions, the one applied is chosen by {@code type}.
 */
public final class IndexedMapper implements Function {
    public final int type;

    /**
     * The index fixes which conversion apply performs for the life of this mapper. Any value not
     * handled by a case, including negatives, falls through to the default branch.
     */
    public IndexedMapper(int i) {
        this.type = i;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        // Each branch casts obj to the type it expects, so an input of the wrong type throws
        // ClassCastException instead of returning a value.
        switch (this.type) {
            case 12:
                return Boolean.valueOf(((PanelAnimCreator) obj).isRunning());
            // Index 13 and every index without a case of its own treat obj as an Animator.
            default:
                return Boolean.valueOf(((Animator) obj).isStarted());
        }
    }
}
