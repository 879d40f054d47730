/*
 * Handles the status-bar change broadcast that ScreenRecordAreaManager registers during a
 * recording by ending the current recording state. A null context or intent is only logged as an
 * error, and other actions are ignored.
 */
package app.screenrecord;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.common.CommonUtils;

public final class PadPcSwitchReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (context != null && intent != null) {
            if ("com.android.server.pc.action.CHANGE_STATUS_BAR".equals(intent.getAction())) {
                CommonUtils.logInfo("ScreenRecordAreaManager", "switch mode, will stopRecord");
                ScreenRecordAreaManager.getInstance().stopCurrentState();
            }
            return;
        }
        CommonUtils.logError("ScreenRecordAreaManager", "PadPcSwitchReceiver == null");
    }
}
