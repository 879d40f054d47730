package video.area;

/**
 * The action that waits for the area edit to end (a RecordAction: start recording or take a
 * screenshot). The area box and its dialog keep it and run it once the area is confirmed.
 */
public interface ActionTask {
}
