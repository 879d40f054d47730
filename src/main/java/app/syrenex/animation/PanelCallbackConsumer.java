/*
 * Consumer that passes a PanelAnimCallback notification the listener's creator priority: type 0
 * calls onAnimEnd and any other type calls onAnimStart.
 */
package app.syrenex.animation;

import app.panel.anim.PanelAnimCallback;

import java.util.function.Consumer;

public final class PanelCallbackConsumer implements Consumer {
    public final int type;
    public final PanelAnimListener listener;

    public PanelCallbackConsumer(PanelAnimListener panelAnimListener, int type) {
        this.type = type;
        this.listener = panelAnimListener;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                ((PanelAnimCallback) obj).onAnimEnd(this.listener.creator.priority);
                return;
            // PanelAnimListener passes 1 on start, which lands in this branch.
            default:
                ((PanelAnimCallback) obj).onAnimStart(this.listener.creator.priority);
                return;
        }
    }
}
