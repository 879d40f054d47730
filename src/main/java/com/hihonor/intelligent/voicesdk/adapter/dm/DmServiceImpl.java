/*
 * Adapts a dialog-management service onto one of two backend implementations, chosen once in the
 * constructor from a PluginUtils check and fixed for the object's life. Every public method tests
 * the same final flag and forwards to the backend that was built, so only one of the two backend
 * fields is ever non-null. init registers the listener that backend init events reach, while
 * doDialog and doDialogStream do not read it. Backend stream callbacks and results are rewrapped
 * into this package's listener and result types before they reach the caller.
 */
package com.hihonor.intelligent.voicesdk.adapter.dm;

import android.content.Context;
import android.os.IBinder;

import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.voicesdk.adapter.PluginUtils;

import dialog.engine.InitListener;

import voice.dialog.VoiceEngineDialogStreamListener;

public class DmServiceImpl implements DmService {
    private static final String TAG = "DmServiceImpl";

    /**
     * Final, so the backend choice cannot change after construction; every method branches on it.
     */
    private final boolean isVoiceEngineAvailable;

    /**
     * Set by init and read by the init adapters each time they fire, so a second init call also
     * redirects events from the first.
     */
    private DialogListener dialogListener;

    /**
     * Non-null only when the flag is true; it stays null otherwise.
     */
    private dialog.engine.DmServiceImpl dmServiceInVoiceEngine;

    /**
     * Non-null only when the flag is false; it stays null otherwise.
     */
    private com.hihonor.aipluginengine.dm.device.impl.DmServiceImpl dmServiceInAiEngine;

    public DmServiceImpl(Context context) {
        this.isVoiceEngineAvailable = PluginUtils.isSupportDmInVoiceEngine(context);
        LogUtil.info(TAG, "use voice engine: " + this.isVoiceEngineAvailable);
        if (this.isVoiceEngineAvailable) {
            dmServiceInVoiceEngine = new dialog.engine.DmServiceImpl(context);
        } else {
            dmServiceInAiEngine = new com.hihonor.aipluginengine.dm.device.impl.DmServiceImpl(
                    context);
        }
    }

    public void init(DialogListener listener) {
        LogUtil.info(TAG, "dialog init called");
        // Null is rejected before anything is stored or the backend is touched, so a failed call
        // leaves the previous listener in place.
        if (listener == null) {
            throw new NullPointerException("listener is null");
        }
        this.dialogListener = listener;
        if (this.isVoiceEngineAvailable) {
            // Both branches build an adapter that forwards onInited and onError(code, message)
            // unchanged to the stored listener, translating only the interface type.
            dmServiceInVoiceEngine.initDialog(new InitListener() {
                @Override
                public void onInited() {
                    dialogListener.onInited();
                }

                @Override
                public void onError(int i, String s) {
                    dialogListener.onError(i, s);
                }
            });
        } else {
            dmServiceInAiEngine.init(
                    new com.hihonor.aipluginengine.dm.device.impl.DialogListener() {
                        public void onInited() {
                            dialogListener.onInited();
                        }

                        public void onError(int i, String s) {
                            dialogListener.onError(i, s);
                        }
                    });
        }
    }

    @Override
    public String doDialog(String voiceContent) {
        if (this.isVoiceEngineAvailable) {
            return dmServiceInVoiceEngine.doDialog(voiceContent);
        }
        return dmServiceInAiEngine.doDialog(voiceContent);
    }

    @Override
    public String doDialogStream(String voiceContent, final IDialogStreamListener listener) {
        if (this.isVoiceEngineAvailable) {
            // The caller's listener is not stored; each call wraps it in a fresh adapter, so each
            // stream reports to the listener passed with it.
            return dmServiceInVoiceEngine.doDialogStream(voiceContent,
                    new VoiceEngineDialogStreamListener() {
                        @Override
                        public IBinder asBinder() {
                            // The adapter exposes the caller's binder rather than one of its own.
                            return listener.asBinder();
                        }

                        @Override
                        public void onDmStreamResult(
                                com.hihonor.voicekit.dm.service.IDialogStreamResult dmResult) {
                            // Each partial result gets a new local result object holding only the
                            // backend's data and type, copied from its public fields.
                            IDialogStreamResult result = new IDialogStreamResult();
                            result.setData(dmResult.data);
                            result.setType(dmResult.type);
                            listener.onDmStreamResult(result);
                        }

                        @Override
                        public void onError(int i, String s) {
                            listener.onError(i, s);
                        }

                        @Override
                        public boolean isCanceled() {
                            // Cancellation is polled from the caller's listener, so the backend
                            // sees it once the caller's isCanceled starts returning true.
                            return listener.isCanceled();
                        }
                    });
        }
        return dmServiceInAiEngine.doDialogStream(voiceContent,
                new com.hihonor.aipluginengine.dm.service.IDialogStreamListener() {
                    public IBinder asBinder() {
                        return listener.asBinder();
                    }

                    public void onDmStreamResult(
                            com.hihonor.aipluginengine.dm.service.IDialogStreamResult dmResult) {
                        IDialogStreamResult result = new IDialogStreamResult();
                        // This backend exposes data and type through getters instead of fields;
                        // the copied pair is the same.
                        result.setData(dmResult.getData());
                        result.setType(dmResult.getType());
                        listener.onDmStreamResult(result);
                    }

                    public void onError(int i, String s) {
                        listener.onError(i, s);
                    }

                    public boolean isCanceled() {
                        return listener.isCanceled();
                    }
                });
    }

    @Override
    public void destroy() {
        // Only the active backend is destroyed; dialogListener keeps its value.
        if (this.isVoiceEngineAvailable) {
            dmServiceInVoiceEngine.destroy();
        } else {
            dmServiceInAiEngine.destroy();
        }
    }
}
