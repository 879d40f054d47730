/*
 * Outline provider that shapes the host tool as a rounded rectangle, sliding from its full size at
 * scale 0 to a circle at scale 1.
 */
package app.lanlelia.anim;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class LanleLiaOutlineProvider extends ViewOutlineProvider {

    public final float scale;

    /**
     * LanleLiaAnimator passes its vertical flag into this field.
     */
    public final boolean horizontal;

    public final LanleLiaAnimator owner;

    public LanleLiaOutlineProvider(LanleLiaAnimator owner, boolean horizontal, float scale) {
        super();
        this.owner = owner;
        this.horizontal = horizontal;
        this.scale = scale;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        if (horizontal) {
            // Up to rounding, scale 1 makes the width and the height both regionWidth with a
            // radius of half that, which is a circle. Scale 0 gives 0..cornerRadius by
            // 0..regionHeight with radius cornerRadius/2. The left edge moves in while the top
            // stays at 0.
            int left = (int) ((owner.host.getCornerRadius() - owner.host.getRegionWidth()) / 2 * scale);
            int bottom = (int) ((owner.host.getRegionHeight() - owner.host.getRegionWidth()) / 2 * scale);

            outline.setRoundRect(left, 0,
                    owner.host.getCornerRadius() - left,
                    owner.host.getRegionHeight() - bottom * 2,
                    owner.host.getCornerRadius() / 2 - left);
        } else {

            // Same interpolation on the other axis: scale 1 gives a circle of diameter
            // regionHeight, and here the top edge moves down while the left stays at 0.
            int left = (int) ((owner.host.getRegionWidth() - owner.host.getRegionHeight()) / 2 * scale);
            int bottom = (int) ((owner.host.getCornerRadius() - owner.host.getRegionHeight()) / 2 * scale);

            outline.setRoundRect(0, bottom,
                    owner.host.getRegionWidth() - left * 2,
                    owner.host.getCornerRadius() - bottom,
                    owner.host.getCornerRadius() / 2 - bottom);
        }
    }
}
