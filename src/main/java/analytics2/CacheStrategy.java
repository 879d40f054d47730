/*
 * Contract for a cached entry: convert it to an ActionDataParser and test whether it has expired.
 */
package analytics2;

public interface CacheStrategy {
    ActionDataParser toCacheInfo();

    boolean isExpired(long now, long expirationTime);
}
