/*
 * Runs queued work on the highlight box layout. Types 0 and 1 behave the same and only refresh the
 * button alpha. Any other type reads the maximum screen rect and the light box rect and places the
 * confirm and cancel buttons against the box, inside it or below it. It then shows both buttons
 * fully opaque.
 */
package highlightbox;

import android.graphics.RectF;

import com.hihonor.collect.features.area.view.HighLightBoxLayout;
import com.hihonor.collect.features.area.view.HighLightBoxView;

/**
 * Deferred work on the highlight box layout: types 0 and 1 refresh the button alpha,
 * any other type places the buttons relative to the light box.
 */
public final class HighLightBoxTask implements Runnable {
    public final HighLightBoxLayout layout;

    public final int type;

    public HighLightBoxTask(HighLightBoxLayout layout, int type) {
        this.type = type;
        this.layout = layout;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                HighLightBoxLayout boxLayout = this.layout;
                int none = HighLightBoxLayout.DEFAULT_VALUE;
                boxLayout.updateButtonAlpha();
                return ;
            }
            case 1: {
                HighLightBoxLayout boxLayout = this.layout;
                int none = HighLightBoxLayout.DEFAULT_VALUE;
                boxLayout.updateButtonAlpha();
                return ;
            }
            default: {
                HighLightBoxLayout boxLayout = this.layout;
                int none = HighLightBoxLayout.DEFAULT_VALUE;
                // When lightBoxView is null, both rects stay empty at all zeros, so the space
                // below is 0 and the buttons go inside whenever height plus margin is positive.
                RectF maxScreenRect = new RectF();
                HighLightBoxView maxRectView = boxLayout.lightBoxView;
                if (maxRectView != null) {
                    maxScreenRect.set(maxRectView.getMaxScreenRect());
                }
    
                RectF rectF = new RectF();
                HighLightBoxView lightBoxView = boxLayout.lightBoxView;
                if (lightBoxView != null) {
                    rectF.set(lightBoxView.getLightBoxRect());
                }
    
                if (boxLayout.confirmButton != null && boxLayout.cancelButton != null) {
                    // The height comes from the last layout pass and is 0 if the button has not
                    // been measured yet.
                    int height = boxLayout.confirmButton.getHeight();
                    // buttons go inside the box when there is no room below it
                    boxLayout.layoutButtons(rectF, maxScreenRect.bottom - rectF.bottom < height + boxLayout.buttonMargin);
                    // Alpha is set only after layoutButtons, so the buttons become visible already
                    // in their new place.
                    boxLayout.confirmButton.setAlpha(1.0f);
                    boxLayout.cancelButton.setAlpha(1.0f);
                }
                return ;
            }
        }
    }
}
