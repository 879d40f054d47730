/*
 * Stand-in for the maker's system SDK class com.hihonor.android.app.WindowManagerEx, a front for
 * the vendor window manager service, which can't be had here. Only the member the app calls. The
 * display size comes from the platform display of the running application.
 */
package com.hihonor.android.app;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.RemoteException;
import android.view.Display;

public class WindowManagerEx {
    /**
     * Writes the real size of the display into the point. Throws RemoteException, as the service
     * call would, when the display can't be reached.
     */
    public static void getDisplaySize(int displayId, int i, Point point) throws RemoteException {
        Application application = ActivityThread.currentApplication();
        if (application == null || point == null) {
            throw new RemoteException("display service not available");
        }
        DisplayManager displayManager = (DisplayManager) application.getSystemService(Context.DISPLAY_SERVICE);
        Display display = displayManager == null ? null : displayManager.getDisplay(displayId);
        if (display == null) {
            throw new RemoteException("display " + displayId + " not found");
        }
        display.getRealSize(point);
    }
}
