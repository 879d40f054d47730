/*
 * Shows a delete-target circle as a two-layer image: a fixed background drawable sits under
 * whatever image the caller supplies. It also exposes an integer "alpha" property that fades both
 * layers together for animation. setImageDrawable creates or reuses the LayerDrawable held in
 * layers, and getDrawable and the property both read from it. Until an image has been set, the
 * property reports 0 and writing it changes nothing.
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

public class FastDeleteBigCircleView extends ImageView {
    public static final int DEFAULT_ALPHA = 0;

    public BigCircleAlphaProperty alphaAnimProp;

    public LayerDrawable layers;

    public FastDeleteBigCircleView(Context context, AttributeSet attr) {
        super(context, attr, 0, 0);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        super.dispatchDraw(canvas);
    }

    public IntProperty<FastDeleteBigCircleView> getAlphaAnimProp() {
        // Returns the field when it is set, otherwise a fresh property instance on every call;
        // nothing here assigns the field.
        return Optional.ofNullable(alphaAnimProp).orElseGet(BigCircleAlphaProperty::new);
    }

    @Override
    public Drawable getDrawable() {
        if (layers == null) {
            return super.getDrawable();
        }
        // Layer 1 is the caller's image, so callers get the foreground image back rather than the
        // two-layer composite.
        return layers.getDrawable(1);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // On the first call the LayerDrawable is built with the incoming drawable in both slots
        // only to give it two layers; both slots are replaced below, and later calls reuse the
        // same LayerDrawable.
        layers = Optional.ofNullable(layers)
                .orElseGet(() -> {
                    Drawable[] drawables = new Drawable[] {
                            drawable,
                            drawable
                    };
                    return new LayerDrawable(drawables);
                });
        // mutate() comes before setAutoMirrored so the flag changes only this instance, not the
        // constant state shared with other users of the same resource.
        Drawable background = getResources().getDrawable(R.drawable.delete_big_background);
        Optional.ofNullable(background)
                .ifPresent(drawable1 -> drawable1.mutate().setAutoMirrored(false));
        Optional.ofNullable(drawable)
                .ifPresent(drawable1 -> drawable1.mutate().setAutoMirrored(false));
        // Index 0 draws first, so the background stays beneath the image at index 1.
        layers.setDrawable(0, background);
        layers.setDrawable(1, drawable);
        super.setImageDrawable(layers);
    }

    public final class BigCircleAlphaProperty extends IntProperty<FastDeleteBigCircleView> {
        public static final int DEFAULT_ALPHA = 0;

        public BigCircleAlphaProperty() {
            super("alpha");
        }

        @Override
        public Integer get(FastDeleteBigCircleView deleteView) {
            // The background layer's alpha stands for the whole view; with no layers yet it falls
            // back to 0.
            return Optional.ofNullable(layers)
                    .map(drawable -> drawable.getDrawable(0))
                    .map(Drawable::getAlpha)
                    .orElse(DEFAULT_ALPHA);
        }

        @Override
        public void setValue(FastDeleteBigCircleView deleteView, int alpha) {
            // Reads the layers of the view that encloses this property instance, not the view
            // passed in as the argument.
            Optional.ofNullable(layers)
                    .map(drawable -> drawable.getDrawable(0))
                    .ifPresent(drawable -> drawable.setAlpha(alpha));
            Optional.ofNullable(layers)
                    .map(drawable -> drawable.getDrawable(1))
                    .ifPresent(drawable -> drawable.setAlpha(alpha));
            // Forces a redraw so the new alpha shows on the next frame.
            invalidate();
        }
    }
}
