/*
 * Lazily created singleton holding the panel animation queue. SyreNexAnimExecutor fills it, caps
 * it at five tasks, and clears it in reset.
 */
package app.panel.anim;

import java.util.ArrayDeque;

public final class PanelAnimationQueueManager {
    public static volatile PanelAnimationQueueManager instance;
    public final ArrayDeque<PanelAnimTask> queue = new ArrayDeque<>(5);

    public static PanelAnimationQueueManager getInstance() {
        if (instance == null) {
            synchronized (PanelAnimationQueueManager.class) {
                if (instance == null) {
                    instance = new PanelAnimationQueueManager();
                }
            }
        }
        return instance;
    }

}
