/*
 * Runs on the OCR thread. It builds the controller's PluginHandle and, when the plugin is loaded,
 * calls its init method by reflection with the context and the string "1.0". Reflection failures
 * are logged and swallowed, which leaves agent set but the plugin not initialised.
 */
package app.ocr;

import android.content.Context;

import app.common.CommonUtils;
import app.util.reflect.ReflectUtil;

import java.lang.reflect.InvocationTargetException;

import magictext.PluginHandle;

public final class MagicTextInitTask implements Runnable {
    public final MagicTextController controller;
    public final Context context;

    public MagicTextInitTask(MagicTextController controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @Override
    public final void run() {
        CommonUtils.logDebug("MagicTextController", "init magic");
        // agent is assigned before init is attempted, so startMagicText proceeds even when init
        // failed or the plugin did not load.
        this.controller.agent = new PluginHandle(this.context);
        PluginHandle agent = this.controller.agent;
        if (agent != null) {
            CommonUtils.logInfoMagicText("MagicTextAgent::init");
            if (agent.isLoaded()) {
                Object plugin = agent.plugin;
                try {
                    ReflectUtil.invokeMethod(plugin, plugin.getClass().getDeclaredMethod("init", Context.class, String.class), this.context, "1.0");
                } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                    CommonUtils.logWarnMagicText("MagicTextLoader", e.getMessage());
                }
            }
        }
    }
}
