/*
 * Builds a rounded button background from fields set beforehand: a white fill tinted by tintList
 * and tintMode, and a transparent layer drawing only the stroke. The two are stacked, inset by the
 * four insets and wrapped, with a third rounded shape, in a ButtonRippleDrawable coloured from
 * rippleColor. applyTint can be called again later to retint the fill built here.
 */
package button;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;

import com.google.android.material.button.MaterialButton;

import app.color.ColorStateUtil;

public final class ButtonShapeHelper {
  public GradientDrawable backgroundShape;
  public final MaterialButton button;
  public int cornerRadius;
  public boolean propertiesChanged = false;
  public final Paint paint = new Paint(1);
  public int insetLeft;
  public int insetRight;
  public int insetTop;
  public int insetBottom;
  public ColorStateList rippleColor;
  public GradientDrawable rippleShape;
  public ColorStateList strokeColor;
  public GradientDrawable strokeShape;
  public int strokeWidth;
  public ColorStateList tintList;
  public PorterDuff.Mode tintMode;

  public ButtonShapeHelper(MaterialButton button) {
    new Rect();
    new RectF();
    this.button = button;
  }

  @TargetApi(21)
  public final ButtonRippleDrawable buildRippleDrawable() {
    GradientDrawable gradientDrawable = new GradientDrawable();
    this.backgroundShape = gradientDrawable;
    // All three shapes get cornerRadius plus 1e-5, so a radius of 8 becomes 8.00001f and their
    // outlines match.
    gradientDrawable.setCornerRadius(this.cornerRadius + 1.0E-5f);
    // -1 is opaque white (0xFFFFFFFF), so the final fill colour comes from the tint applied next.
    this.backgroundShape.setColor(-1);
    applyTint();

    this.strokeShape = new GradientDrawable();
    this.strokeShape.setCornerRadius(this.cornerRadius + 1.0E-5f);
    // Transparent fill, so this top layer shows only the stroke over the tinted background.
    this.strokeShape.setColor(0);
    this.strokeShape.setStroke(this.strokeWidth, this.strokeColor);
    LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{this.backgroundShape, this.strokeShape});
    InsetDrawable insetDrawable = new InsetDrawable((Drawable) layerDrawable, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
    this.rippleShape = new GradientDrawable();
    this.rippleShape.setCornerRadius(this.cornerRadius + 1.0E-5f);
    this.rippleShape.setColor(-1);
    return new ButtonRippleDrawable(ColorStateUtil.createStateList(this.rippleColor), insetDrawable, this.rippleShape);
  }

  public final void applyTint() {
    GradientDrawable gradientDrawable = this.backgroundShape;
    // backgroundShape is null until buildRippleDrawable runs, so earlier calls do nothing; a null
    // tintMode keeps the drawable's current mode.
    if (gradientDrawable != null) {
      gradientDrawable.setTintList(this.tintList);
      PorterDuff.Mode mode = this.tintMode;
      if (mode != null) {
        this.backgroundShape.setTintMode(mode);
      }
    }
  }
}
