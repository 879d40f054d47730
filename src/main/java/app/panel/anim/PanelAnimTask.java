/*
 * A view and animation type held while another panel animation runs.
 */
package app.panel.anim;

import android.view.View;

public final class PanelAnimTask {
    public View mView;
    public int mType;

    public PanelAnimTask(View view, int type) {
        this.mView = view;
        this.mType = type;
    }
}
