package animation.scheduler;

import android.animation.Animator;

import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import animation.creator.AbstractAnimCreator;
import animation.creator.DragAnimCreator;
import animation.creator.ExpandToHalfHideAnimCreator;
import animation.creator.FastDeleteAnimCreator;
import animation.creator.FlingAnimCreator;
import animation.creator.HalfHideToExpandAnimCreator;
import animation.creator.ScaleDownAnimCreator;
import animation.creator.ScaleUpAnimCreator;
import animation.request.AnimBatch;
import animation.request.AnimRequest;
import app.collect.HnLog;

/**
 * Plays ball animation requests through one creator per type. A submitted request waits in
 * AnimationQueueManager while another ball animation runs; the creator that ends plays the next.
 */
public final class AnimationScheduler {
    private static final String TAG = "AnimationScheduler";

    public static final HashMap<Integer, AbstractAnimCreator> creators = new HashMap<Integer, AbstractAnimCreator>(10) {
        {
            put(7, new DragAnimCreator());
            put(8, new FlingAnimCreator());
            put(11, new FastDeleteAnimCreator());
            put(13, new HalfHideToExpandAnimCreator());
            put(14, new ExpandToHalfHideAnimCreator());
            put(19, new ScaleDownAnimCreator());
            put(20, new ScaleUpAnimCreator());
        }
    };

    private AnimationScheduler() {
    }

    /**
     * Plays the request now, whatever else runs.
     */
    public static void start(AnimRequest request) {
        playRequest(request);
    }

    /**
     * Plays the request now unless a ball animation runs (see isRunning), else queues it; the
     * creator whose animation ends plays the next one.
     */
    public static void submit(AnimRequest request) {
        if (isRunning()) {
            HnLog.logInfo(TAG, "animation running, queue " + request);
            AnimationQueueManager.getInstance().saveAnimationIntoCache(new AnimBatch(request));
        } else {
            playRequest(request);
        }
    }

    public static void play(List<AnimRequest> requests) {
        HnLog.logInfo(TAG, "play " + requests);
        for (AnimRequest request : requests) {
            playRequest(request);
        }
    }

    /**
     * A type with no creator is logged and dropped.
     */
    public static void playRequest(AnimRequest request) {
        AbstractAnimCreator creator = creators.get(request.getType());
        if (creator == null) {
            HnLog.logError(TAG, "no creator for " + request);
            return;
        }
        creator.startAnimation(request);
    }

    /**
     * Stops the running animation of this type where it is; its end callback still runs. An
     * animation that is not running is left alone.
     */
    public static void cancel(int type) {
        Optional.ofNullable(creators.get(type)).flatMap(creator -> creator.animator)
            .filter(Animator::isStarted).ifPresent(Animator::cancel);
    }

    /**
     * Finishes the running animation of this type at once, at its end values. An animation that
     * is not running is left alone (ending it would replay its start and end callbacks).
     */
    public static void dispatch(int type) {
        Optional.ofNullable(creators.get(type)).flatMap(creator -> creator.animator)
            .filter(Animator::isStarted).ifPresent(Animator::end);
    }

    /**
     * Whether a ball animation other than the press and release scaling (19, 20) runs. Those two
     * belong to every touch: a release (20) plays at once and ends the press (19) itself, and a
     * tap's own click is not held back by them.
     */
    public static boolean isRunning() {
        return creators.entrySet().stream()
            .filter(entry -> entry.getKey() != 19 && entry.getKey() != 20)
            .anyMatch(entry -> entry.getValue().isRunning());
    }

    /**
     * Drops the waiting requests, then cancels every running ball animation.
     */
    public static void reset() {
        HnLog.logInfo(TAG, "reset");
        AnimationQueueManager.getInstance().queue.clear();
        for (AbstractAnimCreator creator : creators.values()) {
            creator.animator.filter(Animator::isStarted).ifPresent(Animator::cancel);
        }
    }
}
