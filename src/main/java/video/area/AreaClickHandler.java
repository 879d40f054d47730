/*
 * Click listener for the highlight box. It keeps the manager and the task that showAreaEdit passes
 * in, and showAreaEdit installs a new one each time it adds the overlay.
 */
package video.area;

import com.hihonor.collect.features.area.view.HighLightBoxLayout;

/**
 * 区域内的点击
 */
public final class AreaClickHandler implements HighLightBoxLayout.ClickListener {
    public final VideoAreaStateManager manager;
    public final ActionTask callback;

    /**
     * AreaClickHandler construction
     * @param manager VideoAreaStateManager
     * @param callback ActionTask
     */
    public AreaClickHandler(VideoAreaStateManager manager, ActionTask callback) {
        this.manager = manager;
        this.callback = callback;
    }
}
