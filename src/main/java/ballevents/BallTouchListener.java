package ballevents;

/**
 * Told when the float ball is tapped (FloatBallOverlay, through ActionConsumer 6); the float window
 * manager then expands the ball into the panel.
 */
public interface BallTouchListener {
    void onFloatBallClicked();
}
