/*
 * Callback contract for animation progress values and the animation's end.
 */
package animation3;

public interface AnimationCallback {
    void onAnimationEnd();
    void onAnimationUpdate(float f);
}
