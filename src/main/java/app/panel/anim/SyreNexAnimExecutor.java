/*
 * Starts panel animations by type through a static table of creators. startAnimation ignores a
 * type whose creator is already running. While any creator matches RecordingFilter(4) it queues
 * the request; otherwise it hands the creator to PanelAnimStarter. The executor is a lazily made
 * singleton that reset discards.
 */
package app.panel.anim;

import android.view.View;

import java.util.HashMap;
import java.util.Optional;

import animation.scheduler.ActionConsumer;
import app.collect.HnLog;
import app.display.IndexedMapper;
import app.syrenex.animation.ImageFadeInAnimCreator;
import app.syrenex.animation.ImageFadeOutAnimCreator;
import app.syrenex.animation.PanelAnimCreator;
import app.syrenex.animation.PanelHideAnimatorCreator;
import app.syrenex.animation.PanelShowAnimatorCreator;
import app.syrenex.animation.ReaderWindowAppearAnimCreator;
import app.syrenex.animation.ReaderWindowAppearSetAnimCreator;
import app.screenrecord.RecordingFilter;

public final class SyreNexAnimExecutor {
    private static final String TAG = "SyreNexAnimExecutor";
    /**
     * Only keys 1, 2, 3, 5, 6 and 7 have creators. The table is static, so the same creators serve
     * every instance and outlive reset.
     */
    public static final HashMap<Integer, PanelAnimCreator> animCreators = new HashMap<Integer, PanelAnimCreator>(10) { // java.util.HashMap
        {
            put(1, new ReaderWindowAppearSetAnimCreator());
            put(2, new PanelHideAnimatorCreator());
            put(3, new PanelShowAnimatorCreator());
            put(5, new ImageFadeInAnimCreator());
            put(6, new ImageFadeOutAnimCreator());
            put(7, new ReaderWindowAppearAnimCreator());
        }
    };
    public static volatile SyreNexAnimExecutor instance;
    public PanelAnimCallback animCreator;

    public static void reset() {
        HashMap<Integer, PanelAnimCreator> creators = animCreators;
        // When any creator matches the filter, ActionConsumer 14 is applied to every creator and
        // queued requests are dropped. ActionConsumer 13 is then applied to all creators in either
        // case.
        if (creators.values().stream().anyMatch(new RecordingFilter(4))) {
            creators.values().forEach(new ActionConsumer(14));
            PanelAnimationQueueManager.getInstance().queue.clear();
        }
        creators.values().forEach(new ActionConsumer(13));
        // The next getInstance builds a new executor whose callback is unset.
        instance = null;
    }

    public static SyreNexAnimExecutor getInstance() {
        if (instance == null) {
            synchronized (SyreNexAnimExecutor.class) {
                if (instance == null) {
                    instance = new SyreNexAnimExecutor();
                }
            }
        }
        return instance;
    }

    public static boolean isAnimRunning(int i) {
        // True only when the type has a creator whose isRunning is true; a type without a creator,
        // such as 4, gives false.
        return ((Boolean) Optional.ofNullable(animCreators.get(i)).map(new IndexedMapper(12)).orElse(Boolean.FALSE)).booleanValue();
    }

    public final void startAnimation(int i, View view) {
        if (isAnimRunning(i)) {
            HnLog.logInfo(TAG, "animationType " + i + " is running, return.");
            return;
        }
        HashMap<Integer, PanelAnimCreator> hashMap = animCreators;
        if (hashMap.values().stream().anyMatch(new RecordingFilter(4))) {
            // Another animation is running: keep this one in the bounded queue
            PanelAnimationQueueManager queueManager = PanelAnimationQueueManager.getInstance();
            PanelAnimTask task = new PanelAnimTask(view, i);
            HnLog.logDebug("PanelAnimationQueueManager", "saveAnimationIntoCache type = " + task.mType);
            // The deque's constructor argument is only its initial capacity; this size check is
            // what caps the queue at five, and a sixth request is logged and dropped.
            if (queueManager.queue.size() == 5) {
                HnLog.logError("PanelAnimationQueueManager", "queue full!");
            } else {
                queueManager.queue.offer(task);
            }
        } else {
            // A type without a creator is ignored.
            Optional.ofNullable(hashMap.get(i)).ifPresent(new PanelAnimStarter(this, i, view));
        }
    }
}
