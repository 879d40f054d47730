/*
 * Handles the bitmap delivered by a snapshot capture. It asks the loaded plugin whether the bitmap
 * size is supported; if so, it opens a plugin session bound to the overlay view, tags it with a
 * timestamp and a channel, starts UI detection and then reapplies the controller's mask rect.
 * Every plugin call goes through reflection on PluginHandle.plugin. A missing method or a failed
 * call is logged and treated as "not supported" or as an empty session id, not rethrown.
 */
package app.ocr;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import app.common.CommonUtils;
import app.util.reflect.ReflectUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;
import java.util.function.Function;

import magictext.PluginHandle;

/**
 * Type 0 (the only type built) runs OCR on a captured bitmap for a controller (source) and view
 * (extra). The casts only hold if the constructor got the objects that its type expects.
 */
public final class OcrCallback implements Consumer {
    public final int type;
    public final Object source;
    public final Object extra;

    public OcrCallback(int type, Object source, Object extra) {
        this.type = type;
        this.source = source;
        this.extra = extra;
    }

    @Override
    public final void accept(Object obj) {
        boolean supported;
        switch (this.type) {
            case 0 -> {
                MagicTextController controller = (MagicTextController) this.source;
                ViewGroup viewGroup = (ViewGroup) this.extra;
                Bitmap bitmap = (Bitmap) obj;
                // A null capture ends here with no session created; controller.sessionId keeps its
                // old value, which startMagicText has already closed.
                if (bitmap == null) {
                    controller.getClass();
                    return;
                }
                PluginHandle agent = controller.agent;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // If the plugin is not loaded, supported is false and nothing further happens. The
                // size check uses the full bitmap width and height, with the third argument fixed
                // to false.
                if (agent.isLoaded()) {
                    Object parent = agent.plugin;
                    try {
                        Method declaredMethod = parent.getClass().getDeclaredMethod("isSupportedMediaSize", int.class, int.class, boolean.class);
                        Object[] args = new Object[3];
                        args[0] = width;
                        args[1] = height;
                        args[2] = Boolean.FALSE;
                        // The Boolean result is unboxed here; only the three reflection exceptions
                        // fall back to false.
                        supported = (Boolean) ReflectUtil.invokeMethod(parent, declaredMethod, args);
                    } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                        CommonUtils.logWarnMagicText("MagicTextLoader", e.getMessage());
                        supported = false;
                    }
                } else {
                    supported = false;
                }
                if (supported) {
                    CommonUtils.logDebug("MagicTextController", "doOcr");
                    PluginHandle agent2 = controller.agent;
                    if (agent2 != null) {
                        CommonUtils.logInfoMagicText("MagicTextAgent::createSession");
                        String createSession;
                        if (agent2.isLoaded()) {
                            Object parent1 = agent2.plugin;
                            try {
                                // The session is created over the overlay view with both boolean
                                // flags true. When the plugin is unloaded or a reflection call
                                // fails, the id becomes the empty string, and the following steps
                                // still run with it.
                                Method createMethod = parent1.getClass().getDeclaredMethod("createSession", ViewGroup.class, boolean.class, boolean.class);
                                Object[] createArgs = new Object[3];
                                createArgs[0] = viewGroup;
                                createArgs[1] = Boolean.TRUE;
                                createArgs[2] = Boolean.TRUE;
                                createSession = (String) ReflectUtil.invokeMethod(parent1, createMethod, createArgs);
                            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                                CommonUtils.logWarnMagicText("MagicTextLoader", e.getMessage());
                                createSession = "";
                            }
                        } else {
                            createSession = "";
                        }
                        // sessionId is stored first, so setParam, detectWithUi and updateMaskRect
                        // all use this same id.
                        controller.sessionId = createSession;
                        // The current time in milliseconds, as a string, serves both as the
                        // bitmapHash param and as the third argument to detectWithUi, tying the
                        // two to this capture.
                        String timestamp = String.valueOf(System.currentTimeMillis());
                        // setParam takes the value first, then the session id, then the name, as
                        // both calls show with "bitmapHash" and "channel" last.
                        controller.agent.setParam(timestamp, controller.sessionId, "bitmapHash");
                        controller.agent.setParam("collect", controller.sessionId, "channel");
                        PluginHandle agent3 = controller.agent;
                        String str = controller.sessionId;
                        CommonUtils.logInfoMagicText("MagicTextAgent::detectWithUI::" + str);
                        if (agent3.isLoaded()) {
                            Object parent2 = agent3.plugin;
                            // The handle's resultCallback and errorCallback are cast to Function
                            // and Consumer to match the reflected signature; 0 and true fill the
                            // int and boolean slots.
                            Function function = (Function) agent3.resultCallback;
                            Consumer consumer = (Consumer) agent3.errorCallback;
                            try {
                                ReflectUtil.invokeMethod(parent2, parent2.getClass().getDeclaredMethod("detectWithUi", String.class, Bitmap.class, String.class, int.class, Function.class, Consumer.class, boolean.class), str, bitmap, timestamp, 0, function, consumer, Boolean.TRUE);
                            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e2) {
                                CommonUtils.logWarnMagicText("MagicTextLoader", e2.getMessage());
                            }
                        }
                        // Once detection has started, the mask rect set by VideoOcrManager is
                        // pushed to the new session; updateMaskRect does nothing while maskRect is
                        // null.
                        controller.updateMaskRect();
                    }
                }
            }
        }
    }
}
