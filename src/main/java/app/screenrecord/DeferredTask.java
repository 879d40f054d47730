/*
 * A Runnable whose run() does one action chosen by kind: 0 stops the screen recording through
 * ScreenRecordAreaManager, 1 logs and passes 19 to AnimationScheduler.dispatch, and any other
 * value sends a configuration change to VideoAreaStateManager.
 */
package app.screenrecord;

import video.area.VideoAreaStateManager;
import app.collect.HnLog;
import animation.scheduler.AnimationScheduler;

public final class DeferredTask implements Runnable {
    public final int kind;

    public DeferredTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ScreenRecordAreaManager.getInstance().stopRecord();
                return;
            case 1:
                HnLog.logInfo("AbstractAnimCreator", "getStartCallback");
                AnimationScheduler.dispatch(19);
                return;
            default:
                VideoAreaStateManager.getInstance().onConfigChange();
                return;
        }
    }
}
