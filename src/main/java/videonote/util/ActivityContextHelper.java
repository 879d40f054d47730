package videonote.util;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.WindowManager;

import com.hihonor.collect.HnCollectApplication;

/**
 * Display helpers for recording and for starting activities from a service or an application
 * context.
 */
public final class ActivityContextHelper {
    /**
     * Result of the last recording start; reset to 0 before a new start.
     */
    public static int resultCode;

    private ActivityContextHelper() {
    }

    /**
     * The context to start an activity from. Callers set FLAG_ACTIVITY_NEW_TASK, so the given
     * context serves as it is.
     *
     * @param context context
     * @return the context to call startActivity on
     */
    public static Context getActivityContext(Context context) {
        return context;
    }

    /**
     * Whether more than one display is attached (for example a projected desktop).
     *
     * @return true with two or more displays
     */
    public static boolean isMultiDisplay() {
        DisplayManager displayManager = HnCollectApplication.instance.getSystemService(DisplayManager.class);
        return displayManager != null && displayManager.getDisplays().length > 1;
    }

    /**
     * Whether a desktop (presentation) display is attached.
     *
     * @return true when a presentation display exists
     */
    public static boolean isDesktopMode() {
        DisplayManager displayManager = HnCollectApplication.instance.getSystemService(DisplayManager.class);
        return displayManager != null
                && displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION).length > 0;
    }

    /**
     * Id of the display the context shows on; the default display when it has none.
     *
     * @param context context
     * @return display id
     */
    public static int getDisplayId(Context context) {
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager == null) {
            return Display.DEFAULT_DISPLAY;
        }
        return windowManager.getDefaultDisplay().getDisplayId();
    }

    /**
     * Layer stack of the context's display, which the platform numbers as the display id.
     *
     * @param context context
     * @return layer stack
     */
    public static int getLayerStack(Context context) {
        return getDisplayId(context);
    }
}
