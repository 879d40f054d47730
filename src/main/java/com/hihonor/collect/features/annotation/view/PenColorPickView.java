/*
 * Builds the pen color picker from a layout that holds four swatches, each an icon inside a
 * clickable container. onClick maps a container id to color key 1 to 4 (red, yellow, green, blue)
 * and passes the key to the PenColorPickListener. It then saves the key through RecordSettings and
 * shows the selected icon variant for that color and the plain variant for the other three.
 * getPenShadowOffsetY measures the shadow wrapper and the picker body and returns half the
 * difference in their heights.
 */
package com.hihonor.collect.features.annotation.view;

import pen.PenColorPickListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.collect.R;
import com.hihonor.uikit.hweffect.engine.HnShadowLayout;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import app.common.CommonUtils;

import app.collect.RecordSettings;

import androidx.core.content.ContextCompat;

public class PenColorPickView extends LinearLayout implements View.OnClickListener {
    public HwImageView redIcon;
    public HwImageView yellowIcon;
    public HwImageView greenIcon;
    public HwImageView blueIcon;
    public View redContain;
    public View yellowContain;
    public View greenContain;
    public View blueContain;
    /**
     * Receives the chosen color key; while it is null, onClick only logs.
     */
    public PenColorPickListener listener;
    public HnShadowLayout shadowLayout;
    public View penColorPick;
    /**
     * Set only by the one-argument constructor; setMenuIcon uses it to load drawables.
     */
    public Context context;

    public PenColorPickView(Context context) {
        super(context);
        this.context = context;
        // The layout is inflated with this view as its root, so the findViewById lookups below
        // search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.pen_color_pick_layout_land, this);
        redIcon = findViewById(R.id.pen_red);
        yellowIcon = findViewById(R.id.pen_yellow);
        greenIcon = findViewById(R.id.pen_green);
        blueIcon = findViewById(R.id.pen_blue);

        redContain = findViewById(R.id.pen_red_contain);
        yellowContain = findViewById(R.id.pen_yellow_contain);
        greenContain = findViewById(R.id.pen_green_contain);
        blueContain = findViewById(R.id.pen_blue_contain);

        shadowLayout = findViewById(R.id.pen_shadow);
        penColorPick = findViewById(R.id.pen_color_pick);
    }

    /**
     * This constructor neither inflates the layout nor sets context, so the view fields stay null
     * and setMenuIcon only logs.
     */
    public PenColorPickView(Context context, AttributeSet set) {
        super(context, set);
    }

    /**
     * Replaces one swatch icon's image with the given drawable resource, loaded through
     * ContextCompat from the saved context.
     */
    public final void setMenuIcon(HwImageView view, int icon) {
        if (view == null || context == null) {
            CommonUtils.logError("PenColorPickView", "setMenuIcon view is null");
            return;
        }
        view.setImageDrawable(ContextCompat.getDrawable(context, icon));
    }

    public int getPenShadowOffsetY() {
        int shadowOffsetY = 0;
        if (shadowLayout == null) {
            CommonUtils.logError("PenColorPickView", "penShadow is null");
            return shadowOffsetY;
        }
        // Both views are measured with UNSPECIFIED specs, so their natural heights are known even
        // before layout.
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        shadowLayout.measure(widthMeasureSpec, heightMeasureSpec);
        penColorPick.measure(widthMeasureSpec, heightMeasureSpec);
        int penShadowHeight = shadowLayout.getMeasuredHeight();
        int penHeight = penColorPick.getMeasuredHeight();
        // Integer division truncates: a 121 px shadow around a 100 px body gives (121 - 100) / 2 =
        // 10.
        shadowOffsetY = (penShadowHeight - penHeight) / 2;
        CommonUtils.logInfo("PenColorPickView", "penShadowOffsetY:" + shadowOffsetY);
        return shadowOffsetY;
    }

    @Override
    public final void onClick(View v) {
        if (v == null || listener == null) {
            CommonUtils.logError("PenColorPickView", "PenColorPickView is null");
            return;
        }
        // The ids are compared in separate if blocks, but a view has only one id, so at most one
        // block runs; a click on any other view does nothing.
        int id = v.getId();
        if (id == R.id.pen_red_contain) {
            // The listener is told before the choice is saved and before the icons change.
            listener.onColorSelected(1);
            if (RecordSettings.getInstance() != null) {
                // When the settings are missing, only the save is skipped; the listener and the
                // icons are still updated.
                RecordSettings.getInstance().setSelectColor(1);
            }
            // The selected variant goes on the chosen swatch and the plain variant on the other
            // three, so exactly one icon shows as selected after the click.
            setMenuIcon(redIcon, R.drawable.ic_pen_color_red_select);
            setMenuIcon(yellowIcon, R.drawable.ic_pen_color_yellow);
            setMenuIcon(greenIcon, R.drawable.ic_pen_color_green);
            setMenuIcon(blueIcon, R.drawable.ic_pen_color_blue);
        }

        if (id == R.id.pen_yellow_contain) {
            listener.onColorSelected(2);
            if (RecordSettings.getInstance() != null) {
                RecordSettings.getInstance().setSelectColor(2);
            }
            setMenuIcon(yellowIcon, R.drawable.ic_pen_color_yellow_select);
            setMenuIcon(redIcon, R.drawable.ic_pen_color_red);
            setMenuIcon(greenIcon, R.drawable.ic_pen_color_green);
            setMenuIcon(blueIcon, R.drawable.ic_pen_color_blue);
        }

        if (id == R.id.pen_green_contain) {
            listener.onColorSelected(3);
            if (RecordSettings.getInstance() != null) {
                RecordSettings.getInstance().setSelectColor(3);
            }
            setMenuIcon(greenIcon, R.drawable.ic_pen_color_green_select);
            setMenuIcon(redIcon, R.drawable.ic_pen_color_red);
            setMenuIcon(yellowIcon, R.drawable.ic_pen_color_yellow);
            setMenuIcon(blueIcon, R.drawable.ic_pen_color_blue);
        }

        if (id == R.id.pen_blue_contain) {
            listener.onColorSelected(4);
            if (RecordSettings.getInstance() != null) {
                RecordSettings.getInstance().setSelectColor(4);
            }
            setMenuIcon(blueIcon, R.drawable.ic_pen_color_blue_select);
            setMenuIcon(redIcon, R.drawable.ic_pen_color_red);
            setMenuIcon(yellowIcon, R.drawable.ic_pen_color_yellow);
            setMenuIcon(greenIcon, R.drawable.ic_pen_color_green);
        }
    }
}
