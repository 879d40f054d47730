/*
 * Mutable session record: tag, activity name, session id, and elapsed time starting at 0.
 */
package analytics2;

public final class SessionInfo {
    public String tag;
    public String activityName;
    public String sessionId;
    public long elapsed = 0;
}
