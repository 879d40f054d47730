/*
 * Stand-in for the maker's system SDK class
 * com.hihonor.android.screenrecorder.activities.SurfaceControlEx, the privileged SurfaceFlinger
 * access (virtual displays mirroring a layer stack, screenshots) that the device's framework gives
 * system apps and that can't be had here: android-all 15 has no SurfaceControl.createDisplay,
 * destroyDisplay or screenshot. Only the members the app calls.
 *
 * A display is a Binder token kept in this process's table with the surface, projection and layer
 * stack last set on it; no compositor fills its surface, so no frame reaches an ImageReader or an
 * encoder here. screenshot draws nothing either: it gives a blank bitmap of the asked size (the
 * default display's size when none is asked), as a device does for content that may be captured.
 */
package com.hihonor.android.screenrecorder.activities;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Surface;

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
        synchronized (TRANSACTION_LOCK) {
            if (transactionDepth > 0) {
                transactionDepth--;
            }
        }
    }

    public static void setDisplaySurface(IBinder displayToken, Surface surface) {
        VirtualDisplay display = find(displayToken);
        if (display != null) {
            display.surface = surface;
        }
    }

    public static void setDisplayProjection(IBinder displayToken, int orientation, Rect layerStackRect, Rect displayRect) {
        VirtualDisplay display = find(displayToken);
        if (display != null) {
            display.orientation = orientation;
            display.layerStackRect = layerStackRect == null ? null : new Rect(layerStackRect);
            display.displayRect = displayRect == null ? null : new Rect(displayRect);
        }
    }

    public static void setDisplayLayerStack(IBinder displayToken, int layerStack) {
        VirtualDisplay display = find(displayToken);
        if (display != null) {
            display.layerStack = layerStack;
        }
    }

    /**
     * A blank ARGB bitmap of width x height; 0 for both takes the default display's size.
     */
    public static Bitmap screenshot(Rect sourceCrop, int width, int height, int minLayer, int maxLayer,
                                    boolean useIdentityTransform, int rotation) {
        int w = width;
        int h = height;
        if (w <= 0 || h <= 0) {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            w = metrics.widthPixels;
            h = metrics.heightPixels;
        }
        if (w <= 0 || h <= 0) {
            return null;
        }
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * The display of a token from createDisplay, or null once destroyed.
     */
    public static VirtualDisplay find(IBinder displayToken) {
        return displayToken == null ? null : DISPLAYS.get(displayToken);
    }
}
