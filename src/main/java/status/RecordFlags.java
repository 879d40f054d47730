package status;

/**
 * The float tool's "start clicked, recording not started yet" flag. CollectLifeCycleManager clears
 * it on every path where a start is refused.
 */
public final class RecordFlags {
    public static boolean startClicked;
}
