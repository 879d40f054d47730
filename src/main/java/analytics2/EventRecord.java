/*
 * Plain record of an event name, its duration and a payload string.
 */
package analytics2;

public final class EventRecord {
    public long duration;
    public String name;
    public String value;

    public EventRecord(String eventName, long dur, String payload) {
        this.name = eventName;
        this.value = payload;
        this.duration = dur;
    }
}
