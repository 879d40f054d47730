package ballevents;

/**
 * The owner of the ball overlay (the float window manager). The overlay keeps it to know that a
 * manager is attached, and casts it back to the manager where it calls it.
 */
public interface BallPresenter {
}
