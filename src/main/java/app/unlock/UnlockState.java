/*
 * Reports whether the current user's storage is unlocked, and caches a positive answer in a shared
 * singleton.
 */
package app.unlock;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.UserManager;
import android.support.v4.media.SdkLogUtil;

public final class UnlockState {
    public static UnlockState INSTANCE = new UnlockState();

    public boolean unlocked = false;

    @TargetApi(24)
    public final boolean isUnlocked() {
        // A true result is cached and returned without asking UserManager again; a false result is
        // rechecked on every call.
        if (unlocked) {
            return unlocked;
        }
        Context context = SdkLogUtil.getContext();
        // With no context the answer is false and nothing is cached, so a later call that has a
        // context can still return true.
        if (context == null) {
            return false;
        }
        try {
            UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
            if (userManager != null) {
                unlocked = userManager.isUserUnlocked();
            } else {
                unlocked = false;
            }
        } catch (RuntimeException rex) {
            unlocked = false;
            SdkLogUtil.logHianalyticsWarn("UserManagerPro", "isUserUnLock RuntimeException=" + rex.getMessage());
        } catch (Exception ex) {
            unlocked = false;
            SdkLogUtil.logHianalyticsWarn("UserManagerPro", "isUserUnLock Exception=" + ex.getMessage());
        }
        return unlocked;
    }
}
