package app.floatwindow;

/**
 * The host of the ball's drag helper: the ball overlay, cast back to FloatWindowOverlay where the
 * helper needs the note editor.
 */
public interface FloatBallCallback {
}
