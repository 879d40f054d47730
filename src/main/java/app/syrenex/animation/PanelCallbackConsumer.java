package app.syrenex.animation;

import app.panel.anim.PanelAnimCallback;

import java.util.function.Consumer;

/**
 * Passes the creator's priority to a PanelAnimCallback. Type 0 calls onAnimEnd and any other type
 * calls onAnimStart. The priority is read when accept runs.
 */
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
                PanelAnimListener animListener = this.listener;
                ((PanelAnimCallback) obj).onAnimEnd(animListener.creator.priority);
                return;
            default:
                PanelAnimListener animListener2 = this.listener;
                ((PanelAnimCallback) obj).onAnimStart(animListener2.creator.priority);
                return;
        }
    }
}
