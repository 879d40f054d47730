/*
 * Stand-in for the maker's UI kit class com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter, the
 * adapter of the kit's view pager, which can't be had here. A subclass gives the page count,
 * creates and removes each page, and tells which view belongs to a page.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class HwPagerAdapter {
    public abstract int getCount();

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);
}
