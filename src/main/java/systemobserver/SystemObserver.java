package systemobserver;

import app.config.ConfigurationChangeReceiver;

/**
 * One system-change observer held by observer.SystemObserverWrapper: it is registered when the
 * float window opens, unregistered when it closes, and reports changes to its callback.
 */
public interface SystemObserver {

    void register();

    void unregister();

    void setCallback(ConfigurationChangeReceiver.ConfigurationCallback callback);
}
