/*
 * Reacts to the power-mode-change broadcast by reading the integer "power_mode" extra. Only for
 * mode 3 does it run a DeferredTask(0) off the broadcast thread through
 * CompletableFuture.runAsync. Other actions, and intents without an action, are ignored.
 */
package com.hihonor.collect.features.screenrecord;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;

import app.common.CommonUtils;

import app.task.Logger2;

import app.screenrecord.DeferredTask;

import java.util.concurrent.CompletableFuture;

/**
 * 系统管理器省电后，需要停止录屏服务
 */
public class ScreenRecordLimitPowerReceiver extends BroadcastReceiver {
    private static final String TAG = "ScreenRecordLimitPowerReceiver";

    /**
     * 系统管理器省电模式的默认值
     */
    public static final int DEFAULT_POWER_MODE = 0;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        if ("hihonor.intent.action.HWSYSTEMMANAGER_CHANGE_POWERMODE".equals(intent.getAction())) {
            CommonUtils.logInfo(TAG, "action: ACTION_START_LIMIT_POWER_ENGINE , will changetoStop ");
            // Starts at 0, so a failed read below leaves a mode that does not trigger the task.
            int powerMode = DEFAULT_POWER_MODE;
            try {
                powerMode = Logger2.getIntExtra(intent, "power_mode", powerMode);
            } catch (BadParcelableException e) {
                CommonUtils.logError(TAG, "onReceive getIntExtra BadParcelableException.");
            } catch (Exception e) {
                CommonUtils.logError(TAG, "onReceive getIntExtra Exception.");
            }
            if (powerMode == 3) {
                // runAsync without an executor uses the common ForkJoinPool, so onReceive returns
                // without waiting for the task.
                CompletableFuture.runAsync(new DeferredTask(0));
            }
        }
    }
}
