/*
 * Runnable that, depending on its mode, either restarts the video accessibility service or clears
 * leftover files from the video note directory. Mode 0 works with ReadyTimerTask through the
 * static VideoAccessibilityService.destroyed flag; any other mode deletes files.
 */
package background;

import android.content.Context;

import app.common.CommonUtils;
import com.hihonor.collect.service.VideoAccessibilityService;
import videonote.util.VideoNoteUtils;

import java.io.File;
import java.util.Timer;

// 后台任务类
public final class BackgroundTask implements Runnable {
    public final int mode;
    public final Context context;

    public BackgroundTask(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: // 执行无障碍服务的重启
                Context context = this.context;
                VideoAccessibilityService.disableAccessibilityService(context);
                Timer timer = new Timer();
                // The timer sets destroyed after 1000 ms, so the wait below ends even if nothing
                // else sets the flag.
                timer.schedule(new ReadyTimerTask(), 1000);
                // Polls every 1 ms on this thread; an interrupt is logged and polling goes on.
                while (!VideoAccessibilityService.destroyed) {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException ie) {
                        CommonUtils.logInfo("VideoAccessibilityService", "Service destroyed");
                    }
                }
                timer.cancel();
                VideoAccessibilityService.enableAccessibilityService(context);
                // Reset so that the next restart waits again.
                VideoAccessibilityService.destroyed = false;
                break;

            default:  // 删除遗留文件
                context = this.context;
                File file = new File(VideoNoteUtils.getVideoNotePath(context)); //获取videoNote的存储路径，并创建一个对应的File
                if (file.exists()) {                                                      //判断文件是否存在
                    // listFiles returns null if the path isn't a directory or on an I/O error,
                    // hence the check. Only direct entries are deleted, and a non-empty
                    // subdirectory's delete returns false and is only logged.
                    File[] files = file.listFiles();                                 // 获取该目录下的所有文件
                    if (null != files) {
                        for (File f : files) {                                     //遍历该目录下的所有文件
                            boolean ret = f.delete();                              //删除文件
                            CommonUtils.logInfo("NotePadExchangeUtil", "delete old file " + f.getName() + " " + ret);
                        }
                    }
                }
                break;
        }
    }
}
