/*
 * Consumer that applies a received Drawable as the background of a ReaderBaseLayout, with the type
 * given at construction choosing the follow-up steps. Type 0 only sets the background and queues a
 * redraw. Types 1 and 2 also reset the corner radius to the panel_corner_radius dimension before
 * the redraw, and differ only in log tag. Any other type sets the background and radius without
 * queuing a redraw.
 */
package app.syrenex.animation;

import android.graphics.drawable.Drawable;
import android.view.View;

import app.collect.HnLog;
import app.common.CommonUtils;

import com.hihonor.collect.R;
import com.hihonor.collect.syrenex.view.ReaderBaseLayout;

import java.util.function.Consumer;

public final class BackgroundCallback implements Consumer {
    public final int type;
    public final ReaderBaseLayout layout;

    public BackgroundCallback(ReaderBaseLayout readerBaseLayout, int type) {
        this.type = type;
        this.layout = readerBaseLayout;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                View view = this.layout;
                Drawable drawable = (Drawable) obj;
                view.setBackground(drawable);
                HnLog.logDebug("AppearAnimCreator", "getStartCallback setBackground");
                // postInvalidate queues a redraw rather than drawing at once.
                view.postInvalidate();
                return;
            case 1:
                ReaderBaseLayout appearLayout = this.layout;
                appearLayout.setBackground((Drawable) obj);
                HnLog.logDebug("AppearAnimCreator", "getStartCallback setBackground");
                // The radius is read in pixels from resources on each call and pushed through the
                // layout's radius animation property, so the rounded outline is set together with
                // the new background.
                int dimensionPixelSize2 = CommonUtils.getAppDimensionPixelSize(R.dimen.panel_corner_radius);
                appearLayout.getRadiusAnimProp().setValue(appearLayout, dimensionPixelSize2);
                appearLayout.postInvalidate();
                return;
            case 2:
                ReaderBaseLayout showLayout = this.layout;
                showLayout.setBackground((Drawable) obj);
                HnLog.logDebug("PanelShowAnimatorCreator", "getStartCallback setBackground");
                int dimensionPixelSize3 = CommonUtils.getAppDimensionPixelSize(R.dimen.panel_corner_radius);
                showLayout.getRadiusAnimProp().setValue(showLayout, dimensionPixelSize3);
                showLayout.postInvalidate();
                return;
            // Same steps as cases 1 and 2 but without logging or postInvalidate, so no explicit
            // redraw is queued here.
            default:
                ReaderBaseLayout defaultLayout = this.layout;
                defaultLayout.setBackground((Drawable) obj);
                int dimensionPixelSize4 = CommonUtils.getAppDimensionPixelSize(R.dimen.panel_corner_radius);
                defaultLayout.getRadiusAnimProp().setValue(defaultLayout, dimensionPixelSize4);
                return;
        }
    }
}
