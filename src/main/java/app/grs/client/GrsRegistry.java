/*
 * Holds a static lock and a static concurrent map with initial capacity 16.
 */
package app.grs.client;

import java.util.concurrent.ConcurrentHashMap;

public final class GrsRegistry {
    public static final Object lock = new Object();

    public static ConcurrentHashMap instances = new ConcurrentHashMap<>(16);
}
