/*
 * Base for panel animation creators. Subclasses override createAnimator and the start and end
 * hooks, which by default log the call and return empty. The shared fields hold a
 * PanelAnimCallback told the priority on start and end, an optional alpha property used by the
 * image fade creators, and the animator whose running state isRunning reports.
 */
package app.syrenex.animation;

import android.animation.Animator;
import android.graphics.drawable.Drawable;
import android.util.IntProperty;
import android.view.View;
import android.widget.ImageView;

import app.collect.HnLog;
import app.display.IndexedMapper;
import app.panel.anim.PanelAnimCallback;
import app.screenrecord.AlphaConsumer;

import java.util.Objects;
import java.util.Optional;

public abstract class PanelAnimCreator {
    private static final String TAG = "AbstractPanelAnimCreator";
    /**
     * PanelAnimListener notifies this, when non-null, with priority on each start and end.
     */
    public PanelAnimCallback callback;
    /**
     * Optional property override; when null, the image fade creators fall back to a supplied one.
     */
    public AlphaProperty listener;
    public int priority;
    /**
     * Starts empty, so isRunning is false until an animator is stored here.
     */
    public Optional<Animator> animator = Optional.empty();

    /**
     * Animates the alpha of an ImageView's background or drawable, chosen by the property name.
     */
    public static final class AlphaProperty extends IntProperty {
        public static final int DEFAULT_ALPHA = 0;

        public AlphaProperty() {
          // The name is fixed here to background, so instances built this way read and write the
          // background drawable.
          super("background");
        }

        @Override
        public final Object get(Object obj) {
          ImageView imageView = (ImageView) obj;
          // A null view or missing drawable yields 0, as does an unknown name after logging.
          Integer val = 0;
          if (imageView != null) {
            if (Objects.equals(getName(), "background")) {
              Drawable background = imageView.getBackground();
              if (background != null) {
                val = background.getAlpha();
              }
            } else if (Objects.equals(getName(), "drawable")) {
              Drawable drawable = imageView.getDrawable();
              if (drawable != null) {
                val = drawable.getAlpha();
              }
            } else {
              HnLog.logInfo(PanelAnimCreator.TAG, "invalid imageView property");
            }
          }

          return val;
        }

        @Override
        public final void setValue(Object obj, int value) {
          ImageView imageView = (ImageView) obj;
          if (imageView != null) {
            if (Objects.equals(getName(), "background")) {
              // A missing drawable is skipped; a present one is handed, with the value, to an
              // AlphaConsumer.
              Optional.ofNullable(imageView.getBackground()).ifPresent(new AlphaConsumer(value, 5));
            } else if (Objects.equals(getName(), "drawable")) {
              Optional.ofNullable(imageView.getDrawable()).ifPresent(new AlphaConsumer(value, 6));
            } else {
              HnLog.logInfo(PanelAnimCreator.TAG, "invalid imageView property");
            }
          }
        }
    }

    public Optional<Animator> createAnimator(View view) {
        return Optional.empty();
    }

    public Optional<Runnable> getStartCallback(View view) {
        HnLog.logInfo(TAG, "getStartCallback");
        return Optional.empty();
    }

    public Optional<Runnable> getEndCallback(View view) {
        HnLog.logInfo(TAG, "getEndCallback");
        return Optional.empty();
    }

    public final boolean isRunning() {
        // IndexedMapper maps the stored animator to a Boolean; an empty animator gives false.
        return (boolean) this.animator.map(new IndexedMapper(13)).orElse(false);
    }
}
