/*
 * Pager adapter over a fixed list of prebuilt views; each page's key object is the view itself,
 * which isViewFromObject checks by identity.
 */
package ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public final class LanleLiaPagerAdapter extends HwPagerAdapter {
    public final List<View> views;

    public LanleLiaPagerAdapter(ArrayList list) {
        this.views = list;
    }

    @Override
    public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        // Removes the view at this position, the same view instantiateItem added.
        viewGroup.removeView(this.views.get(i));
    }

    @Override
    public final int getCount() {
        List<View> list = this.views;
        // A null list reports zero pages.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int i) {
        View view = this.views.get(i);
        // Adds the page at full width (-1, MATCH_PARENT) and content height (-2, WRAP_CONTENT).
        // The view must not already have a parent, or addView throws.
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        viewGroup.addView(view);
        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
