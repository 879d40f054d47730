/*
 * Shadow style that draws nothing, though the base class still reads outline bounds.
 */
package shadow;

import android.graphics.Canvas;

public final class NoShadow extends OutlineShadow {


    public NoShadow(ShadowSpec spec) {
        super(spec);

    }

    @Override
    public final void draw(Canvas canvas) {

    }
}
