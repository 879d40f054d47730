package common;

import android.content.Context;
import android.graphics.Rect;

import app.collect.Dependency;
import app.collect.ScreenUtils;
import toast.ToastSettings;

/**
 * Placement helper of the float tool.
 */
public final class NoteUtils {
    private NoteUtils() {
    }

    /**
     * Holds the tool's top-left corner on screen. At a left or right side (1, 2) the tool stands
     * upright, its short side along x; at the top or bottom (3 and any other value, as in
     * LanleLiaView.getDockPoint) it lies flat, its long side along x. The size is the bounds of
     * the registered layout state. Example: screen 1080 wide, tool 144 by 600 lying flat, x 700
     * gives 480.
     *
     * @return {x, y}
     */
    public static int[] clampPosition(Context context, int position, int x, int y) {
        int[] clamped = new int[]{x, y};
        if (context == null) {
            return clamped;
        }
        Rect bounds = new Rect();
        ToastSettings settings = Dependency.getProvider(ToastSettings.class);
        if (settings != null) {
            bounds = settings.bounds;
        }
        int shortSide = Math.min(bounds.width(), bounds.height());
        int longSide = Math.max(bounds.width(), bounds.height());
        boolean upright = position == 1 || position == 2;
        int width = upright ? shortSide : longSide;
        int height = upright ? longSide : shortSide;
        int maxX = Math.max(ScreenUtils.getScreenWidth(context) - width, 0);
        int maxY = Math.max(ScreenUtils.getScreenHeight(context) - height, 0);
        clamped[0] = Math.min(Math.max(x, 0), maxX);
        clamped[1] = Math.min(Math.max(y, 0), maxY);
        return clamped;
    }
}
