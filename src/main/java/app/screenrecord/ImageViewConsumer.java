/*
 * A Consumer that applies a Drawable to the wrapped ImageView: target 2 sets it as the view's
 * background, and every other target sets it as the image drawable. The value must be a Drawable
 * or null, because anything else fails the cast with ClassCastException.
 */
package app.screenrecord;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.function.Consumer;

public final class ImageViewConsumer implements Consumer {
    public final int target;
    public final ImageView view;

    public ImageViewConsumer(ImageView view, int target) {
        this.target = target;
        this.view = view;
    }

    @Override
    public final void accept(Object value) {
        switch (target) {
            case 0:
                view.setImageDrawable((Drawable) value);
                return;
            case 1:
                view.setImageDrawable((Drawable) value);
                return;
            case 2:
                view.setBackground((Drawable) value);
                return;
            case 3:
                view.setImageDrawable((Drawable) value);
                return;
            default:
                view.setImageDrawable((Drawable) value);
        }
    }
}
