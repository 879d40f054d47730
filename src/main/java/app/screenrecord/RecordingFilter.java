package app.screenrecord;

import android.text.TextUtils;

import java.util.function.Predicate;

import app.syrenex.animation.PanelAnimCreator;

/**
 * Merged predicate. Kind 4: the panel animation creator is running. Kind 5: a file path of a
 * finished note task that is worth handling (not empty).
 */
public final class RecordingFilter implements Predicate {
    public final int kind;

    public RecordingFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object obj) {
        switch (kind) {
            case 4:
                return ((PanelAnimCreator) obj).isRunning();
            default:
                return !TextUtils.isEmpty((String) obj);
        }
    }
}
