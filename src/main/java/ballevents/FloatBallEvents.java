package ballevents;

/**
 * The ball overlay as the drag helper holds it: the overlay whose ball is being dragged.
 */
public interface FloatBallEvents {
}
