/*
 * Timer task that sets VideoAccessibilityService.destroyed, ending BackgroundTask's restart wait.
 */
package background;

import com.hihonor.collect.service.VideoAccessibilityService;

import java.util.TimerTask;

// 重启计时器任务
public final class ReadyTimerTask extends TimerTask {
    @Override
    public void run() {
        VideoAccessibilityService.destroyed = true;
    }
}
