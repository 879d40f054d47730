/*
 * Stand-in for the maker's system SDK class
 * com.hihonor.android.screenrecorder.activities.SurfaceControlEx, the privileged SurfaceFlinger
 * access (virtual displays mirroring a layer stack, screenshots) that the device's framework gives
 * system apps and that can't be had here: android-all 15 has no SurfaceControl.createDisplay,
 * destroyDisplay or screenshot. Only the members the app calls.
 *
 * A display is a Binder token kept in this process's table with the surface, projection and layer
 * stack last set on it. The screen here is what this process's window manager shows: the root
 * views of WindowManagerGlobal, bottom to top (application windows under system windows, those by
 * the platform policy's layer of their type, a popup over the window it belongs to, and otherwise
 * in the order they were added), each placed by its LayoutParams gravity, x and y on the default
 * display (a popup inside its window), drawn with its window alpha and the dim behind it. That is
 * what the compositor would put on the layer stack; there is one screen, so every layer stack
 * shows it. closeTransaction composes one frame of it into each display whose surface and
 * projection changed in the transaction (the layer-stack rect of the screen scaled into the
 * display rect), as SurfaceFlinger does when a display changes; composeFrame composes another
 * frame on request. screenshot draws the same screen into a bitmap. Windows marked FLAG_SECURE
 * are the protected content: a screenshot while one shows gives null, as the device's capture
 * does, and a virtual display that is not secure shows them black.
 */
package com.hihonor.android.screenrecorder.activities;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.display.DisplayManagerGlobal;
import android.os.Binder;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SurfaceControlEx {
    /**
     * What was set on one virtual display.
     */
    public static final class VirtualDisplay {
        public final String name;
        public final boolean secure;
        public volatile Surface surface;
        public volatile int orientation;
        public volatile Rect layerStackRect;
        public volatile Rect displayRect;
        public volatile int layerStack;
        /** Set by a change to the display, cleared when the closing transaction composes it. */
        volatile boolean changed;
        /** Frames composed into the display's surface so far. */
        public volatile int framesComposed;

        VirtualDisplay(String name, boolean secure) {
            this.name = name;
            this.secure = secure;
        }
    }

    private static final Map<IBinder, VirtualDisplay> DISPLAYS = new ConcurrentHashMap<>();
    private static final Object TRANSACTION_LOCK = new Object();
    private static int transactionDepth;

    public static IBinder createDisplay(String name, boolean secure) {
        IBinder token = new Binder();
        DISPLAYS.put(token, new VirtualDisplay(name, secure));
        return token;
    }

    public static void destroyDisplay(IBinder displayToken) {
        if (displayToken != null) {
            DISPLAYS.remove(displayToken);
        }
    }

    public static void openTransaction() {
        synchronized (TRANSACTION_LOCK) {
            transactionDepth++;
        }
    }

    public static void closeTransaction() {
        boolean applied;
        synchronized (TRANSACTION_LOCK) {
            if (transactionDepth > 0) {
                transactionDepth--;
            }
            applied = transactionDepth == 0;
        }
        if (applied) {
            // The displays changed in the transaction get a frame of the screen as it is now.
            for (IBinder token : DISPLAYS.keySet()) {
                VirtualDisplay display = DISPLAYS.get(token);
                if (display != null && display.changed) {
                    display.changed = false;
                    composeFrame(token);
                }
            }
        }
    }

    public static void setDisplaySurface(IBinder displayToken, Surface surface) {
        VirtualDisplay display = find(displayToken);
        if (display != null) {
            display.surface = surface;
            display.changed = true;
        }
    }

    public static void setDisplayProjection(IBinder displayToken, int orientation, Rect layerStackRect, Rect displayRect) {
        VirtualDisplay display = find(displayToken);
        if (display != null) {
            display.orientation = orientation;
            display.layerStackRect = layerStackRect == null ? null : new Rect(layerStackRect);
            display.displayRect = displayRect == null ? null : new Rect(displayRect);
            display.changed = true;
        }
    }

    public static void setDisplayLayerStack(IBinder displayToken, int layerStack) {
        VirtualDisplay display = find(displayToken);
        if (display != null) {
            display.layerStack = layerStack;
            display.changed = true;
        }
    }

    /**
     * The screen as the windows show it now, cropped to sourceCrop (the whole screen when null or
     * empty) and scaled to width x height (the crop's size when 0). Null while a secure window
     * shows, or when there is no screen.
     */
    public static Bitmap screenshot(Rect sourceCrop, int width, int height, int minLayer, int maxLayer,
                                    boolean useIdentityTransform, int rotation) {
        Point screen = screenSize();
        Rect crop = sourceCrop == null || sourceCrop.isEmpty()
                ? new Rect(0, 0, screen.x, screen.y) : new Rect(sourceCrop);
        int w = width;
        int h = height;
        if (w <= 0 || h <= 0) {
            w = crop.width();
            h = crop.height();
        }
        if (w <= 0 || h <= 0) {
            return null;
        }
        List<View> windows = windowsOnScreen();
        for (View window : windows) {
            if (isSecure(window)) {
                return null;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        canvas.scale((float) w / crop.width(), (float) h / crop.height());
        canvas.translate(-crop.left, -crop.top);
        drawWindows(canvas, windows, screen, true);
        return bitmap;
    }

    /**
     * Composes the screen as it is now into the display's surface through its projection. False
     * when the display is gone, has no surface or projection, or its surface takes no frame.
     */
    public static boolean composeFrame(IBinder displayToken) {
        VirtualDisplay display = find(displayToken);
        if (display == null || display.surface == null || display.layerStackRect == null
                || display.displayRect == null || display.layerStackRect.isEmpty()
                || display.displayRect.isEmpty()) {
            return false;
        }
        Surface surface = display.surface;
        // The windows are drawn in software first, so their own hardware rendering is untouched.
        Point size = screenSize();
        Bitmap screen = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        Canvas software = new Canvas(screen);
        software.drawColor(Color.BLACK);
        drawWindows(software, windowsOnScreen(), size, !display.secure);
        Canvas canvas;
        try {
            canvas = surface.lockHardwareCanvas();
        } catch (RuntimeException e) {
            return false;
        }
        try {
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(screen, display.layerStackRect, display.displayRect, null);
        } finally {
            surface.unlockCanvasAndPost(canvas);
        }
        display.framesComposed++;
        return true;
    }

    /**
     * The default display's real size in pixels.
     */
    public static Point screenSize() {
        Point size = new Point();
        Display display = DisplayManagerGlobal.getInstance().getRealDisplay(Display.DEFAULT_DISPLAY);
        if (display != null) {
            display.getRealSize(size);
        }
        if (size.x <= 0 || size.y <= 0) {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            size.set(metrics.widthPixels, metrics.heightPixels);
        }
        return size;
    }

    /**
     * The shown root views of this process's windows, bottom to top: application windows first,
     * in the order they were added, then the system windows by the layer of their type (then
     * in the order added); a sub-window (a popup) right above the window it is attached to.
     */
    public static List<View> windowsOnScreen() {
        List<View> applicationWindows = new ArrayList<>();
        List<View> systemWindows = new ArrayList<>();
        List<View> subWindows = new ArrayList<>();
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view == null || !view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0
                    || !(view.getLayoutParams() instanceof WindowManager.LayoutParams)) {
                continue;
            }
            int type = ((WindowManager.LayoutParams) view.getLayoutParams()).type;
            if (type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW
                    && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW) {
                subWindows.add(view);
            } else if (type < WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
                applicationWindows.add(view);
            } else {
                systemWindows.add(view);
            }
        }
        // The system windows by the window manager's layer of their type, then by add order.
        systemWindows.sort((a, b) -> Integer.compare(layerOf(((WindowManager.LayoutParams) a.getLayoutParams()).type),
                layerOf(((WindowManager.LayoutParams) b.getLayoutParams()).type)));
        List<View> windows = new ArrayList<>(applicationWindows);
        windows.addAll(systemWindows);
        for (View sub : subWindows) {
            View parent = parentOf(sub);
            int index = parent == null ? -1 : windows.indexOf(parent);
            // After the parent and the sub-windows already placed over it.
            int at = index < 0 ? applicationWindows.size() : index + 1;
            while (at < windows.size() && parent != null && parentOf(windows.get(at)) == parent) {
                at++;
            }
            windows.add(at, sub);
        }
        return windows;
    }

    /**
     * The layer the platform's window policy gives a system window type; higher is on top.
     */
    private static int layerOf(int type) {
        switch (type) {
            case WindowManager.LayoutParams.TYPE_PHONE:
                return 3;
            case WindowManager.LayoutParams.TYPE_SEARCH_BAR:
                return 4;
            case WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG:
                return 7;
            case WindowManager.LayoutParams.TYPE_TOAST:
                return 8;
            case WindowManager.LayoutParams.TYPE_PRIORITY_PHONE:
                return 9;
            case WindowManager.LayoutParams.TYPE_SYSTEM_ALERT:
                return 10;
            case WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY:
                return 11;
            case WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY:
                return 12;
            case WindowManager.LayoutParams.TYPE_SYSTEM_ERROR:
                return 13;
            case WindowManager.LayoutParams.TYPE_INPUT_METHOD:
                return 15;
            case WindowManager.LayoutParams.TYPE_INPUT_METHOD_DIALOG:
                return 16;
            case WindowManager.LayoutParams.TYPE_STATUS_BAR:
                return 17;
            default:
                return 12;
        }
    }

    /**
     * Where the window manager puts a window on a screen of the given size: its gravity applied
     * with its x and y offsets, inside the screen or, for a sub-window, inside its parent window.
     */
    public static Rect windowFrame(View window, Point screen) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        Rect container = new Rect(0, 0, screen.x, screen.y);
        View parent = parentOf(window);
        if (parent != null && parent != window) {
            container = windowFrame(parent, screen);
        }
        int gravity = Gravity.getAbsoluteGravity(params.gravity, window.getLayoutDirection());
        Rect frame = new Rect();
        Gravity.apply(gravity, window.getWidth(), window.getHeight(), container, params.x, params.y, frame);
        return frame;
    }

    /**
     * The window a sub-window is attached to (by its token), or null.
     */
    private static View parentOf(View window) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        if (params.type < WindowManager.LayoutParams.FIRST_SUB_WINDOW
                || params.type > WindowManager.LayoutParams.LAST_SUB_WINDOW || params.token == null) {
            return null;
        }
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view != window && params.token == view.getWindowToken()) {
                return view;
            }
        }
        return null;
    }

    private static boolean isSecure(View window) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        return (params.flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    private static void drawWindows(Canvas canvas, List<View> windows, Point screen, boolean hideSecure) {
        for (View window : windows) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0 && params.dimAmount > 0f) {
                canvas.drawColor(Color.argb(Math.round(Math.min(1f, params.dimAmount) * 255), 0, 0, 0));
            }
            Rect frame = windowFrame(window, screen);
            int saved = canvas.save();
            canvas.translate(frame.left, frame.top);
            canvas.clipRect(0, 0, frame.width(), frame.height());
            if (hideSecure && isSecure(window)) {
                canvas.drawColor(Color.BLACK);
            } else {
                if (params.alpha < 1f) {
                    canvas.saveLayerAlpha(new RectF(0, 0, frame.width(), frame.height()),
                            Math.round(Math.max(0f, params.alpha) * 255));
                }
                try {
                    window.draw(canvas);
                } catch (RuntimeException e) {
                    // A window that fails to draw shows nothing, as a layer without a buffer.
                }
            }
            canvas.restoreToCount(saved);
        }
    }

    /**
     * The display of a token from createDisplay, or null once destroyed.
     */
    public static VirtualDisplay find(IBinder displayToken) {
        return displayToken == null ? null : DISPLAYS.get(displayToken);
    }
}
