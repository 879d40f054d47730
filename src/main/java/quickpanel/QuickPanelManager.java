package quickpanel;

import android.content.Context;

import app.common.CommonUtils;

/**
 * The quick-panel entry of the collect tool. The service quits it when it is destroyed; nothing in
 * the app opens one, so getInstance gives null until one is set.
 */
public final class QuickPanelManager {
    public static QuickPanelManager instance;

    public static QuickPanelManager getInstance(Context context) {
        return instance;
    }

    public void quit() {
        CommonUtils.logInfo("QuickPanelManager", "quit");
        instance = null;
    }
}
