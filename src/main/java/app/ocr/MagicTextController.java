/*
 * Owns a dedicated "OCR_THREAD" handler thread and the PluginHandle that drives the
 * text-recognition plugin through reflection. The constructor starts the thread and posts
 * MagicTextInitTask to it, so agent stays null until that task has run, and startMagicText returns
 * early until then. startMagicText closes any prior session and asks SnapshotUtil for a capture,
 * passing the OCR handler and an OcrCallback that later creates the new session. updateMaskRect
 * pushes maskRect to the plugin for the current session.
 */
package app.ocr;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;

import app.common.CommonUtils;
import app.util.reflect.ReflectUtil;

import com.hihonor.collect.features.ocr.OcrShowView;

import java.lang.reflect.InvocationTargetException;

import magictext.PluginHandle;

import snapshot.SnapshotUtil;

public final class MagicTextController {
    public Context context;
    public HandlerThread ocrThread;
    public Handler ocrHandler;
    public PluginHandle agent;
    public String sessionId;
    public Rect maskRect;

    public MagicTextController(Context context) {
        this.context = context;
        HandlerThread ocrThread2 = new HandlerThread("OCR_THREAD");
        this.ocrThread = ocrThread2;
        ocrThread2.start();
        this.ocrHandler = new Handler(this.ocrThread.getLooper());
        this.ocrHandler.post(new MagicTextInitTask(this, context));
    }

    public final void startMagicText(OcrShowView view) {
        CommonUtils.logDebug("MagicTextController", "doStartMagicText");
        if (this.agent == null) {
            CommonUtils.logInfo("MagicTextController", "Bitmap is empty");
            return;
        }
        // sessionId is not cleared after closing; OcrCallback overwrites it once a supported
        // capture arrives.
        if (this.sessionId != null) {
            PluginHandle pluginHandle = this.agent;
            pluginHandle.closeSession(this.sessionId);
        }
        SnapshotUtil.captureSnapshot(this.context, new OcrCallback(0, this, view), this.ocrHandler);
    }

    public final void updateMaskRect() {
        CommonUtils.logDebug("MagicTextController", "updateMaskRect");
        if (this.agent != null && this.maskRect != null) {
            String str = this.sessionId;
            Rect rect = this.maskRect;
            Rect rect2 = this.maskRect;
            PluginHandle pluginHandle = this.agent;
            if (pluginHandle.isLoaded()) {
                Object obj = pluginHandle.plugin;
                try {
                    // maskRect is passed as both Rect arguments of updateMaskViewRect; a missing
                    // method or a failed call is only logged.
                    ReflectUtil.invokeMethod(obj, obj.getClass()
                            .getDeclaredMethod("updateMaskViewRect", String.class,
                                    Rect.class, Rect.class), str, rect, rect2);
                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    CommonUtils.logWarnMagicText("MagicTextLoader", e.getMessage());
                }
            }
        }
    }
}
