package ballevents;

/**
 * Told when the ball has stayed untouched long enough to be half hidden at the screen edge.
 */
public interface BallHideTimeOutListener {
    void onTimeOut();
}
