/*
 * Pairs a Paint with the Path it draws. Both stay null until assigned.
 */
package app.paint;

import android.graphics.Paint;
import android.graphics.Path;

public final class PaintedPath {
    public Paint   paint;
    public Path    path;

    public PaintedPath() {
        // Do nothing.
    }
}
