package animation.scheduler;

import java.util.ArrayDeque;
import java.util.Optional;

import animation.request.AnimBatch;
import app.collect.HnLog;

/**
 * Ball animations that wait for the running one to end, in submit order. Like the panel queue it
 * keeps at most 5; a sixth is logged and dropped.
 */
public final class AnimationQueueManager {
    private static final String TAG = "AnimationQueueManager";
    private static final int MAX_SIZE = 5;

    public static volatile AnimationQueueManager instance;

    public final ArrayDeque<AnimBatch> queue = new ArrayDeque<>(MAX_SIZE);

    public static AnimationQueueManager getInstance() {
        if (instance == null) {
            synchronized (AnimationQueueManager.class) {
                if (instance == null) {
                    instance = new AnimationQueueManager();
                }
            }
        }
        return instance;
    }

    public void saveAnimationIntoCache(AnimBatch batch) {
        HnLog.logDebug(TAG, "saveAnimationIntoCache " + batch.getBatch());
        if (queue.size() == MAX_SIZE) {
            HnLog.logError(TAG, "queue full!");
        } else {
            queue.offer(batch);
        }
    }

    /**
     * The oldest waiting batch, skipping empty ones; empty when nothing waits.
     */
    public Optional<AnimBatch> pollNextValidAnimation() {
        AnimBatch batch;
        while ((batch = queue.poll()) != null) {
            if (!batch.getBatch().isEmpty()) {
                HnLog.logInfo(TAG, "pollNextValidAnimation " + batch.getBatch());
                return Optional.of(batch);
            }
        }
        HnLog.logInfo(TAG, "no animation need execute!");
        return Optional.empty();
    }
}
