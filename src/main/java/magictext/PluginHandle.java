package magictext;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.collect.OcrRegionUtils;
import app.common.CommonUtils;
import app.util.reflect.ReflectUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Handle on the text-recognition plugin of the lens app (package com.hihonor.lens), loaded into
 * this process from that package's code. The controller drives the plugin by reflection through
 * {@link #plugin} (init, isSupportedMediaSize, createSession, detectWithUi, updateMaskViewRect,
 * release); every call checks {@link #isLoaded()} first.
 *
 * <p>The plugin's entry class ({@link #PLUGIN_CLASS_NAME}) is loaded only when the lens
 * capability is on, the lens package is installed and enabled (OcrRegionUtils), and that package
 * is a system app or carries this app's signature. Otherwise the
 * handle stays unloaded and OCR finds nothing; the
 * next {@link #isLoaded()} looks again, so a lens installed later is loaded (and initialised) at
 * its next use.
 */
public final class PluginHandle {
    private static final String TAG = "MagicTextLoader";
    public static final String LENS_PACKAGE = "com.hihonor.lens";

    /**
     * Fully qualified name of the plugin's entry class in the lens package.
     */
    private static final String PLUGIN_CLASS_NAME = "com.hihonor.lens.magictext.MagicTextPlugin";

    /**
     * The plugin instance, null when not loaded.
     */
    public Object plugin;

    /**
     * Passed to detectWithUi: receives each recognition result. The plugin draws the result
     * itself, so the result is only logged.
     */
    public Function<Object, Object> resultCallback = result -> {
        CommonUtils.logInfoMagicText("MagicTextAgent::onResult " + (result == null ? "null" : "received"));
        return null;
    };

    /**
     * Passed to detectWithUi: receives recognition errors, which are logged.
     */
    public Consumer<Object> errorCallback = error ->
            CommonUtils.logWarnMagicText(TAG, "detect error: " + error);

    private final Context context;

    public PluginHandle(Context context) {
        this.context = context;
        this.plugin = load(context);
    }

    private static Object load(Context context) {
        if (context == null) {
            return null;
        }
        OcrRegionUtils.refreshLensEnabled(context);
        if (!OcrRegionUtils.lensEnabled) {
            CommonUtils.logWarnMagicText(TAG, "lens not available, plugin not loaded");
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(LENS_PACKAGE, 0);
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && pm.checkSignatures(context.getPackageName(), LENS_PACKAGE) != PackageManager.SIGNATURE_MATCH) {
                CommonUtils.logWarnMagicText(TAG, "lens package not trusted, plugin not loaded");
                return null;
            }
            Context lensContext = context.createPackageContext(LENS_PACKAGE,
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            Class<?> cls = lensContext.getClassLoader().loadClass(PLUGIN_CLASS_NAME);
            return cls.getDeclaredConstructor().newInstance();
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException | RuntimeException e) {
            CommonUtils.logWarnMagicText(TAG, "load plugin failed: " + e.getClass().getSimpleName());
            return null;
        }
    }

    public boolean isLoaded() {
        if (plugin == null) {
            Object loaded = load(context);
            if (loaded != null) {
                try {
                    ReflectUtil.invokeMethod(loaded, loaded.getClass().getDeclaredMethod("init", Context.class, String.class),
                            context, "1.0");
                } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                    CommonUtils.logWarnMagicText(TAG, e.getMessage());
                }
                plugin = loaded;
            }
        }
        return plugin != null;
    }

    public void closeSession(String sessionId) {
        CommonUtils.logInfoMagicText("MagicTextAgent::closeSession");
        if (!isLoaded()) {
            return;
        }
        try {
            ReflectUtil.invokeMethod(plugin, plugin.getClass().getDeclaredMethod("closeSession", String.class), sessionId);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            CommonUtils.logWarnMagicText(TAG, e.getMessage());
        }
    }

    /**
     * Sets one parameter of a session, e.g. ("collect", session, "channel").
     */
    public void setParam(String value, String sessionId, String key) {
        CommonUtils.logInfoMagicText("MagicTextAgent::setParam " + key);
        if (!isLoaded()) {
            return;
        }
        try {
            ReflectUtil.invokeMethod(plugin, plugin.getClass().getDeclaredMethod("setParam", String.class, String.class, String.class),
                    value, sessionId, key);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            CommonUtils.logWarnMagicText(TAG, e.getMessage());
        }
    }
}
