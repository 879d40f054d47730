/*
 * Wraps an EventRecord2 as a CacheStrategy, copying its fields out field by field and judging
 * expiry from its timestamp, which is stored as a string.
 */
package analytics2;

import android.text.TextUtils;

public final class ConfigCacheStrategy implements CacheStrategy {
    public EventRecord2 cache;

    public ConfigCacheStrategy(EventRecord2 cache) {
        this.cache = cache;
    }

    @Override
    public final ActionDataParser toCacheInfo() {
        ActionDataParser cacheInfo = new ActionDataParser();
        cacheInfo.key = this.cache.key;
        cacheInfo.value = this.cache.value;
        cacheInfo.timestamp = this.cache.timestamp;
        cacheInfo.version = this.cache.version;
        cacheInfo.type = this.cache.type;
        cacheInfo.data = this.cache.data;
        cacheInfo.tag = this.cache.tag;
        cacheInfo.extra = this.cache.extra;
        return cacheInfo;
    }

    @Override
    public final boolean isExpired(long now, long expirationTime) {
        // The entry counts as expired unless the timestamp parses and its age is at most
        // expirationTime. An empty or unparsable timestamp counts as expired. Example: now 1000,
        // timestamp "400" and expirationTime 600 give an age of 600, so not expired; with now 1001
        // it is expired.
        String time = this.cache.timestamp;
        if (!TextUtils.isEmpty(time)) {
            try {
                if (now - Long.parseLong(time) <= expirationTime) {
                    return false;
                }
            } catch (NumberFormatException e) {
            }
        }
        return true;
    }
}
