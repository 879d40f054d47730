package ui.tabs;

import android.animation.ValueAnimator;

import com.google.android.material.tabs.TabLayout;

/**
 * Scrolls a {@link TabLayout} horizontally to the animated x value.
 */
public final class TabScrollListener implements ValueAnimator.AnimatorUpdateListener {

    public final TabLayout tabLayout;

    /**
     * Constructs a new {@link TabScrollListener} for the specified {@link TabLayout}.
     *
     * @param tabLayout The {@link TabLayout} which this listener scrolls
     */
    public TabScrollListener(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Integer values, as ValueAnimator.ofInt does; float values
        // would fail this cast. Only x moves, y stays 0.
        int x = (Integer) valueAnimator.getAnimatedValue();

        tabLayout.scrollTo(x, 0);
    }
}
