/*
 * Stand-in for the maker's UI kit class com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem, a
 * responsive column grid, which can't be had here. Only the members the tree calls. The grid is
 * worked out from the window width of the context's configuration: 4 columns below 600dp, 8
 * below 840dp, 12 above, with 16dp margins and gutters on the narrowest grid and 24dp on the
 * others. The suggested width is the whole content width (every column and the gutters between).
 */
package com.hihonor.uikit.hwcolumnsystem.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class HwColumnSystem {
    public Context context;
    public int columnType;
    public int totalColumnCount;
    public int margin;
    public int gutter;
    public float singleColumnWidth;
    public int suggestWidth;

    public HwColumnSystem(Context context) {
        this(context, 0);
    }

    public HwColumnSystem(Context context, int columnType) {
        this.context = context;
        this.columnType = columnType;
        update();
    }

    public void setColumnType(int columnType) {
        this.columnType = columnType;
        update();
    }

    public int getTotalColumnCount() {
        return this.totalColumnCount;
    }

    public int getMargin() {
        return this.margin;
    }

    public int getGutter() {
        return this.gutter;
    }

    public float getSingleColumnWidth() {
        return this.singleColumnWidth;
    }

    public int getSuggestWidth() {
        return this.suggestWidth;
    }

    private void update() {
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        Configuration configuration = this.context.getResources().getConfiguration();
        float density = metrics.density > 0 ? metrics.density : 1.0f;
        int widthDp = configuration.screenWidthDp;
        if (widthDp <= 0) {
            widthDp = (int) (metrics.widthPixels / density);
        }
        int spacingDp;
        if (widthDp < 600) {
            this.totalColumnCount = 4;
            spacingDp = 16;
        } else if (widthDp < 840) {
            this.totalColumnCount = 8;
            spacingDp = 24;
        } else {
            this.totalColumnCount = 12;
            spacingDp = 24;
        }
        this.margin = (int) (spacingDp * density + 0.5f);
        this.gutter = this.margin;
        int widthPx = (int) (widthDp * density + 0.5f);
        int contentWidth = Math.max(0, widthPx - 2 * this.margin);
        this.singleColumnWidth = Math.max(0.0f,
                (contentWidth - (this.totalColumnCount - 1) * this.gutter) / (float) this.totalColumnCount);
        this.suggestWidth = contentWidth;
    }
}
