/*
 * Exposes the width, height and background corner radius of a FrameLayout as animatable int and
 * float properties that property animators can drive. The layout params are captured in
 * onAttachedToWindow and shared by every LayoutParamsProperty, which reads and writes them
 * directly. Before the first attach those properties return 0 and ignore writes. RadiusProperty
 * works on the layout's own background and has an effect only when that background is a
 * GradientDrawable.
 */
package com.hihonor.collect.syrenex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.FloatProperty;
import android.util.IntProperty;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.collect.HnLog;

import java.util.Objects;
import java.util.Optional;

public class ReaderBaseLayout extends FrameLayout {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Set only in onAttachedToWindow. It stays null until the view is first attached, and while it
     * is null both size properties do nothing.
     */
    public ViewGroup.LayoutParams layoutParams;
    public LayoutParamsProperty widthAnimProp;
    public LayoutParamsProperty heightAnimProp;
    public RadiusProperty radiusAnimProp;

    public ReaderBaseLayout(Context context, AttributeSet attrs) {
        // Both style arguments are 0, so no default style attribute or style resource is applied
        // on top of the XML attributes.
        super(context, attrs, DEFAULT_FLAG, DEFAULT_FLAG);
    }

    /**
     * getWidthAnimProp
     *
     * @return width
     */
    public IntProperty<ReaderBaseLayout> getWidthAnimProp() {
        // When the field is null, a new property named "w" is built on every call and is not
        // stored, so callers get distinct but equivalent instances.
        return Optional.ofNullable(widthAnimProp).orElseGet(() -> new LayoutParamsProperty("w"));
    }

    /**
     * getHeightAnimProp
     *
     * @return height
     */
    public IntProperty<ReaderBaseLayout> getHeightAnimProp() {
        // Works like the width getter, but the property is named "h".
        return Optional.ofNullable(heightAnimProp).orElseGet(() -> new LayoutParamsProperty("h"));
    }

    /**
     * getRadiusAnimProp
     *
     * @return radius
     */
    public FloatProperty<ReaderBaseLayout> getRadiusAnimProp() {
        return Optional.ofNullable(radiusAnimProp)
            .orElseGet(() -> new RadiusProperty());
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Taken after super so it holds the params the parent assigned; the size properties edit
        // this object in place.
        layoutParams = getLayoutParams();
    }

    /**
     * LayoutParamsProperty
     *
     */
    public final class LayoutParamsProperty extends IntProperty<ReaderBaseLayout> {
        public LayoutParamsProperty(String name) {
            super(name);
        }

        @Override
        public Integer get(ReaderBaseLayout object) {
            // Reads the enclosing layout's params, not those of the argument; the argument is only
            // checked for null.
            Integer result = 0;
            if (object == null || layoutParams == null) {
                return result;
            }
            // The name picks the field: "w" maps to width and "h" to height. Any other name is
            // logged and yields 0.
            if (Objects.equals(getName(), "w")) {
                result = layoutParams.width;
            } else if (Objects.equals(getName(), "h")) {
                result = layoutParams.height;
            } else {
                HnLog.logInfo("ReaderBaseLayout", "invalid lp property");
            }
            return result;
        }

        @Override
        public void setValue(ReaderBaseLayout object, int value) {
            if (object == null || layoutParams == null) {
                return;
            }
            if (Objects.equals(getName(), "w")) {
                // Only the params object is changed here; this method does not request a new
                // layout pass.
                layoutParams.width = value;
            } else if (Objects.equals(getName(), "h")) {
                layoutParams.height = value;
            } else {
                HnLog.logInfo("ReaderBaseLayout", "invalid property");
            }
        }
    }

    /**
     * RadiusProperty
     *
     */
    public final class RadiusProperty extends FloatProperty<ReaderBaseLayout> {
        public RadiusProperty() {
            super("radius");
        }

        @Override
        public Float get(ReaderBaseLayout object) {
            if (Objects.equals(getName(), "alpha")) {
                return getAlpha();
            } else if (Objects.equals(getName(), "radius")) {
                Drawable drawable = getBackground();
                // Returns 0 when the background is not a GradientDrawable, including when there is
                // no background at all.
                if (drawable instanceof GradientDrawable) {
                    return ((GradientDrawable) drawable).getCornerRadius();
                }
            } else {
                HnLog.logInfo("ReaderBaseLayout", "invalid view property");
            }
            return 0.0f;
        }

        @Override
        public void setValue(ReaderBaseLayout object, float value) {
            if (Objects.equals(getName(), "alpha")) {
                setAlpha(value);
            } else if (Objects.equals(getName(), "radius")) {
                Drawable drawable = getBackground();
                if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable).setCornerRadius(value);
                    setBackground(drawable);
                }
            } else {
                HnLog.logInfo("ReaderBaseLayout", "invalid view property");
            }
        }
    }
}
