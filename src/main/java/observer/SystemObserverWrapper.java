/*
 * Sets up configuration-change monitoring. The constructor builds a ConfigRegistryList, adds one
 * ConfigurationChangeReceiver bound to the application context, and gives each entry the supplied
 * callback.
 */
package observer;

import android.content.Context;
import android.content.res.Configuration;

import java.util.List;

import app.collect.HnLog;
import app.config.ConfigurationChangeReceiver;

import registry.ConfigRegistryList;

import systemobserver.SystemObserver;

public final class SystemObserverWrapper {

    /**
     * Base callback whose handler does nothing; a subclass overrides onConfigurationChanged to
     * react to changes.
     */
    public static class ObserverCallback implements ConfigurationChangeReceiver.ConfigurationCallback {
        @Override
        public void onConfigurationChanged(Configuration configuration) {
        }
    }

    public volatile boolean registered = false;
    public ConfigRegistryList chain;

    public SystemObserverWrapper(Context context, ObserverCallback callback) {
        HnLog.logInfo("SystemObserverWrapper", "init");
        // The receiver is given the application context rather than the context that was passed
        // in.
        Context appContext = context.getApplicationContext();
        chain = new ConfigRegistryList(0);
        List<SystemObserver> monitors = chain.entries;
        monitors.add(new ConfigurationChangeReceiver(appContext));
        // Callbacks are set only after the list is filled, so the receiver added above gets one.
        for (SystemObserver monitor : (List<SystemObserver>) chain.entries) {
            monitor.setCallback(callback);
        }
    }
}
