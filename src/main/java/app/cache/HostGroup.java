/*
 * Holds a group name and an untyped map of its hosts.
 */
package app.cache;

import java.util.HashMap;

public final class HostGroup {
    public String        name;
    public HashMap hosts = new HashMap(16);
}
