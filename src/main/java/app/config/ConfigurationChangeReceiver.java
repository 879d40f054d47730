/*
 * Registers this receiver for configuration-change broadcasts on the context it was built with,
 * and on each matching broadcast passes that context's current resource configuration to the
 * callback. Callers set the callback, call register, and later call unregister. The callback can
 * be set or replaced at any time, and a broadcast that arrives while no callback is set is
 * dropped.
 */
package app.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

import app.collect.HnLog;

import systemobserver.SystemObserver;

/**
 * Watches ACTION_CONFIGURATION_CHANGED on the context it is given and passes the new
 * configuration of that context's resources to its callback.
 */
public final class ConfigurationChangeReceiver extends BroadcastReceiver implements SystemObserver {
    private static final String TAG = "ConfigurationChangeReceiver";

    public interface ConfigurationCallback {
        void onConfigurationChanged(Configuration configuration);
    }

    public final Context context;
    public ConfigurationCallback callback;

    public ConfigurationChangeReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void setCallback(ConfigurationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void register() {
        HnLog.logInfo(TAG, "register");
        // Only the system sends this broadcast; target SDK 34 wants an export flag all the same.
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED),
                Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void unregister() {
        HnLog.logInfo(TAG, "unregister");
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Catching it lets unregister be called twice, or before register, with only a
        // log line.
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            HnLog.logError(TAG, "unregister failed: not registered");
        }
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        if (intent == null || !Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
            return;
        }
        // The field is read once into a local, so a setCallback(null) from another thread between
        // the null check and the call cannot make the call fail.
        ConfigurationCallback target = callback;
        if (target != null) {
            // The configuration is read from the stored context rather than from the ctx argument
            // of the broadcast.
            target.onConfigurationChanged(context.getResources().getConfiguration());
        }
    }
}
