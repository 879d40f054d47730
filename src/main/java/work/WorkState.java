package work;

/**
 * Enum of work states.
 */
public enum WorkState {

    ENQUEUED,

    RUNNING,

    SUCCEEDED,

    FAILED,

    BLOCKED,

    CANCELLED;

    /**
     * Returns {@code true} if this state is considered finished.
     * {@link #SUCCEEDED}, {@link #FAILED}, and {@link #CANCELLED} states
     * are considered finished.
     *
     * @return {@code true} if this state is considered finished
     */
    public final boolean isFinished() {
        // ENQUEUED, RUNNING and BLOCKED are not finished.
        return (this == SUCCEEDED || this == FAILED || this == CANCELLED);
    }
}
