/*
 * Holds one process-wide wrapper around the default SharedPreferences of the application context.
 * init must run before getInstance, which returns null until then, and each init call replaces the
 * instance. The wrapper stores a permission-dialog flag, a selected color and arbitrary true
 * flags, and reads a video rotation.
 */
package app.collect;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.common.CommonUtils;

public final class RecordSettings {
    private static final String TAG = "RecordSettings";
    private static final String SHOW_PERMISSION_DAILOG_KEY = "show_permission_dailog_key";
    private static final String SELECT_COLOR_KEY = "select_color_key";
    private static final String VIDEO_ROTATION_KEY = "video_rotation_key";

    public static RecordSettings instance;
    public final SharedPreferences preferences;

    public RecordSettings(Context ctx) {
        // init passes the application context, so the preferences are tied to the application
        // rather than to the caller's component.
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public static synchronized RecordSettings getInstance() {
        return instance;
    }

    public static void init(Context ctx) {
        instance = new RecordSettings(ctx.getApplicationContext());
    }

    /**
     * apply updates memory at once and writes to disk in the background, so an
     * isShowingPermissionDialog call made right afterwards already sees the new value.
     */
    public final synchronized void setShowingPermissionDialog(boolean isShowing) {
        CommonUtils.logDebug(TAG, "setShowingPermissionDialog , isShow = " + isShowing);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SHOW_PERMISSION_DAILOG_KEY, isShowing);
        editor.apply();
    }

    public final synchronized boolean isShowingPermissionDialog() {
        return preferences.getBoolean(SHOW_PERMISSION_DAILOG_KEY, false);
    }

    public final synchronized int getVideoRotation() {
        // Nothing in this class writes this key, so 0 is returned unless the key is written
        // elsewhere.
        return preferences.getInt(VIDEO_ROTATION_KEY, 0);
    }

    /**
     * Always stores true under the given key. commit writes synchronously on the calling thread,
     * unlike the apply used for the dialog flag.
     */
    public final void saveBoolean(String key) {
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (editor == null) {
            return;
        }
        editor.putBoolean(key, true);
        editor.commit();
    }

    public final void setSelectColor(int color) {
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (editor == null) {
            return;
        }
        editor.putInt(SELECT_COLOR_KEY, color);
        editor.commit();
    }
}
