/*
 * Start and end hooks for a panel animation, given its type.
 */
package app.panel.anim;

public interface PanelAnimCallback {
    void onAnimStart(int animationType);

    void onAnimEnd(int animationType);
}
