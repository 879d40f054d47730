package notifier;

import android.content.Context;

import app.common.CommonUtils;

/**
 * Told when the record-area edit box is shown and when it is left; keeps whether it is showing.
 */
public final class AreaEditNotifier {
    public static volatile AreaEditNotifier instance;
    public boolean areaEditShowing = false;

    public static AreaEditNotifier getInstance() {
        if (instance == null) {
            synchronized (AreaEditNotifier.class) {
                if (instance == null) {
                    instance = new AreaEditNotifier();
                }
            }
        }
        return instance;
    }

    public final void onShowAreaEdit(Context context) {
        CommonUtils.logInfo("AreaEditNotifier", "area edit shown");
        areaEditShowing = true;
    }

    public final void onExitAreaEdit(Context context) {
        CommonUtils.logInfo("AreaEditNotifier", "area edit exited");
        areaEditShowing = false;
    }
}
