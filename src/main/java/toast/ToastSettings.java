package toast;

import android.content.Context;
import android.graphics.Rect;

/**
 * Layout state of the float tool, registered by lanlelia.LanleLiaManager: the tool's region on
 * screen (bounds), its layout (widthUnits: 1 the upright portrait layout, 2 the lying landscape
 * one) and the side it is docked at (maxLines: 1 left, 2 right, 3 top, 4 bottom).
 */
public final class ToastSettings {
    public final Rect bounds;
    public final Context context;
    public int heightUnits;
    public int maxLines;
    public int widthUnits;

    /**
     * Defaults: 2 by 2 units, 3 lines, empty bounds.
     */
    public ToastSettings(Context context2) {
        this.context = context2;
        this.widthUnits = 2;
        this.heightUnits = 2;
        this.maxLines = 3;
        this.bounds = new Rect();
    }
}
