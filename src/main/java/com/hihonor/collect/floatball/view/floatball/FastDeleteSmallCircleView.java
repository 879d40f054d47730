/*
 * Shows the small delete circle as a stacked image, with its own background resource drawn beneath
 * the caller's image. An integer "alpha" property applies one value to both layers at once.
 * setImageDrawable owns the LayerDrawable in layers, and getDrawable and the property read from
 * it. Before any image is set, the property reads 0 and its writes have no effect.
 */
package com.hihonor.collect.floatball.view.floatball;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.IntProperty;
import android.widget.ImageView;

import com.hihonor.collect.R;

import java.util.Optional;

public class FastDeleteSmallCircleView extends ImageView {
    public static final int DEFAULT_ALPHA = 0;

    public SmallCircleAlphaProperty alphaAnimProp;

    public LayerDrawable layers;

    public FastDeleteSmallCircleView(Context context, AttributeSet attr) {
        super(context, attr, 0, 0);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        super.dispatchDraw(canvas);
    }

    public IntProperty<FastDeleteSmallCircleView> getAlphaAnimProp() {
        // Falls back to a newly created property on each call while the field is null; the field
        // is never assigned here.
        return Optional.ofNullable(alphaAnimProp).orElseGet(SmallCircleAlphaProperty::new);
    }

    @Override
    public Drawable getDrawable() {
        if (layers == null) {
            return super.getDrawable();
        }
        // Returns the foreground image at index 1, not the composite that was set on the
        // ImageView.
        return layers.getDrawable(1);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The first call sizes the LayerDrawable to two slots by filling both with the incoming
        // drawable; the setDrawable calls below overwrite them, and later calls keep the same
        // object.
        layers = Optional.ofNullable(layers)
                .orElseGet(() -> {
                    Drawable[] drawables = new Drawable[] {
                            drawable,
                            drawable
                    };
                    return new LayerDrawable(drawables);
                });
        // Mutating before setAutoMirrored keeps the change off the drawable state shared through
        // resources.
        Drawable background = getResources().getDrawable(R.drawable.delete_small_background);
        Optional.ofNullable(background)
                .ifPresent(drawable1 -> drawable1.mutate().setAutoMirrored(false));
        Optional.ofNullable(drawable)
                .ifPresent(drawable1 -> drawable1.mutate().setAutoMirrored(false));
        // The background takes slot 0 so it paints under the image in slot 1.
        layers.setDrawable(0, background);
        layers.setDrawable(1, drawable);
        super.setImageDrawable(layers);
    }

    public final class SmallCircleAlphaProperty extends IntProperty<FastDeleteSmallCircleView> {
        public static final int DEFAULT_ALPHA = 0;

        public SmallCircleAlphaProperty() {
            super("alpha");
        }

        @Override
        public Integer get(FastDeleteSmallCircleView deleteView) {
            // Layer 0's alpha is treated as the alpha of the whole view; with no layers it returns
            // 0.
            return Optional.ofNullable(layers)
                    .map(drawable -> drawable.getDrawable(0))
                    .map(Drawable::getAlpha)
                    .orElse(DEFAULT_ALPHA);
        }

        @Override
        public void setValue(FastDeleteSmallCircleView deleteView, int alpha) {
            // Works on the enclosing view's layers; the deleteView argument is not consulted.
            Optional.ofNullable(layers)
                    .map(drawable -> drawable.getDrawable(0))
                    .ifPresent(drawable -> drawable.setAlpha(alpha));
            Optional.ofNullable(layers)
                    .map(drawable -> drawable.getDrawable(1))
                    .ifPresent(drawable -> drawable.setAlpha(alpha));
            // Redraws so the alpha change appears.
            invalidate();
        }
    }
}
