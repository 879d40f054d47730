/*
 * Supplies a one-entry version map to the version-info registry, and kind picks the key: 0 gives
 * lite_version, any other value gives dns_strategy_version, both mapped to 1.5.5.
 */
package config;

import app.network.DnsStrategy;
import app.versioninfo.VersionInfoSource;

import java.util.HashMap;

public final class VersionInfoProvider implements VersionInfoSource
{
    public final int kind;
    public final Object owner;

    public VersionInfoProvider(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final HashMap getVersionInfo()
    {
        // The cast and getClass call throw if owner is null or of the wrong type, so kind 0 needs
        // a ConfigManager owner and every other kind a DnsStrategy.
        switch (kind)
        {
            case 0:
                // Registered by ConfigManager
                ((ConfigManager) owner).getClass();
                HashMap map0 = new HashMap();
                map0.put("lite_version", "1.5.5");
                return map0;

            default:
                // Registered by DnsStrategy
                ((DnsStrategy) owner).getClass();
                HashMap map1 = new HashMap();
                map1.put("dns_strategy_version", "1.5.5");
                return map1;
        }
    }
}
