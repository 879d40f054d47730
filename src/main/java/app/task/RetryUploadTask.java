package app.task;

import android.content.pm.PackageManager;

import com.hihonor.collect.HnCollectApplication;

public class RetryUploadTask {
    /**
     * Whether the tips app of the com.hihonor.tips package serves this device: it does when that
     * package is installed; otherwise the newer com.hihonor.tipsove package is the one to ask.
     *
     * @return true when com.hihonor.tips is installed
     */
    public static boolean isTipsSupported() {
        try {
            HnCollectApplication.instance.getPackageManager().getPackageInfo("com.hihonor.tips", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
