/*
 * Base for shadow drawers. It reads the spec shape's outline once, at construction, and keeps its
 * corner radius plus a bounds rectangle at the origin with the outline rect's width and height, so
 * the outline's offset is dropped.
 */
package shadow;

import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.RectF;

public abstract class OutlineShadow implements ShadowDrawer {
    public OutlineShadow(ShadowSpec shadowSpec) {
        this.outline = new Outline();
        this.bounds = new RectF();
        this.spec = shadowSpec;
        shadowSpec.shape.getOutline(this.outline);
        this.radius = this.outline.getRadius();
        Rect outlineRect = new Rect();
        this.outline.getRect(outlineRect);
        this.bounds.right = outlineRect.width();
        this.bounds.bottom = outlineRect.height();
    }

    public ShadowSpec spec;
    public Outline outline;
    public float radius;
    public RectF bounds;
}
