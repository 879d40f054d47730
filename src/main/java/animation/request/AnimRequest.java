package animation.request;

import android.content.Context;
import android.view.View;

/**
 * A request to play one ball animation. The type picks the creator that AnimationScheduler runs
 * (7 drag, 8 fling, 11 fast delete, 13 half-hide to expand, 14 expand to half-hide, 19 scale down,
 * 20 scale up). The context is taken from the animated view.
 */
public class AnimRequest {
    public final int type;
    public final Context context;

    /**
     * Runs when the animation ends, through the creator's end callback. Set it before the request
     * is started.
     */
    public Runnable endAction;

    public AnimRequest(int type, View view) {
        this.type = type;
        this.context = view != null ? view.getContext() : null;
    }

    public int getType() {
        return type;
    }

    /**
     * Null when the request was built without a view.
     */
    public Context getContext() {
        return context;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + type + "}";
    }
}
