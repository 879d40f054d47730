/*
 * Runnable that acts on a VideoNoteMainService by mode: 0 registers the app-switch listener, 1
 * does nothing, and any other value calls handleTask.
 */
package background;

import com.hihonor.collect.service.VideoNoteMainService;

// 辅助服务任务类
public final class ServiceTask implements Runnable {
    public final VideoNoteMainService service;
    public final int mode;

    public ServiceTask(VideoNoteMainService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: // 注册Switch监听
                VideoNoteMainService.registerAppSwitch(service);
                break;
            case 1: // 无需处理
                break;
            default:
                service.handleTask();
                break;
        }
    }
}
