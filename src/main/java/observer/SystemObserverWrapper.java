package observer;

import android.content.Context;

import java.util.List;

import app.collect.HnLog;
import app.config.ConfigChangeRegistry;
import app.config.ConfigurationChangeReceiver;

import registry.ConfigRegistryList;

public final class SystemObserverWrapper {

    public static class ObserverCallback implements ConfigurationChangeReceiver.ConfigurationCallback {
    }

    public volatile boolean initialized = false;
    public ConfigRegistryList chain;

    public SystemObserverWrapper(Context context, ObserverCallback callback) {
        HnLog.logInfo("SystemObserverWrapper", "init");
        Context appContext = context.getApplicationContext();
        chain = new ConfigRegistryList(0);
        List<ConfigChangeRegistry> monitors = chain.entries;
        // Only one receiver is registered, and it gets the application context rather than the
        // caller's context.
        monitors.add(new ConfigurationChangeReceiver(appContext));
        // The callback is set after every monitor has been added, so each entry in the chain
        // receives the same callback.
        for (ConfigChangeRegistry monitor : (List<ConfigChangeRegistry>) chain.entries) {
            monitor.setCallback(callback);
        }
    }
}
