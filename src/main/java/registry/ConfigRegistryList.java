package registry;

import java.util.ArrayList;
import java.util.List;

import systemobserver.SystemObserver;

/**
 * The observers of one observer.SystemObserverWrapper, in the order they were added.
 */
public final class ConfigRegistryList {
    public final List<SystemObserver> entries;

    public ConfigRegistryList(int capacity) {
        entries = new ArrayList<>(capacity);
    }
}
