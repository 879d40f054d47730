/*
 * Drawing callback that each shadow style implements to paint onto a canvas.
 */
package shadow;

import android.graphics.Canvas;

public interface ShadowDrawer {
    void draw(Canvas canvas);
}
