/*
 * Connects a caller to the personal TTS engine service and reports connection outcomes through the
 * caller's ResultCallback. Each constructor builds a TtsServiceConnection and a
 * ConnectionCallback. When that callback receives the engine binder, it resolves it to an
 * ElviRoEngine, either the local object or a Proxy. It then wraps resultCallback in a
 * ResultListener and the engine in a SafeElviRoEngine, and sends params to init. params and
 * resultCallback are public fields read only inside the callbacks, so they must be set before the
 * service connects. Setup failures and a lost service both reach the caller as onError(1006, ...),
 * and a connection error as onError(1001, ...).
 */
package elviro.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.support.v4.media.SdkLogUtil;
import app.speech.ResultCallback;
import app.speech.SpeechCallback;

import java.util.Map;

/**
 * 自训练服务调用类
 */
public final class ElviRoClient {
    /**
     * Zero status value; the codes this class sends through resultCallback are 1001 and 1006.
     */
    public static final int NO_ERROR = 0;

    /**
     * Key/value pairs sent to the engine's init; each key and value must be a String, because
     * ParcelStringWriter casts both when writing them.
     */
    public Map<String, String> params;

    /**
     * Binder wrapper of resultCallback handed to the service; rebuilt on each connect and cleared
     * on disconnect.
     */
    public ResultListener resultListener;

    public ResultCallback resultCallback;

    public SpeechCallback synthesisCallback;

    /**
     * Engine resolved on the last connect; null before any connect and after a disconnect.
     */
    public ElviRoEngine engine;

    /**
     * Checked wrapper around engine, rebuilt on each connect.
     */
    public SafeElviRoEngine safeEngine;

    public TtsServiceConnection.ConnectionCallback connectionCallback;

    public TtsServiceConnection connection;

    /**
     * 自训练服务调用类
     * @param context 上下文环境
     */
    public ElviRoClient(Context context) {
        // Fails fast on a null context, before TtsServiceConnection calls getApplicationContext on
        // it.
        if (context == null) {
            throw new NullPointerException();
        }

        this.connection = new TtsServiceConnection(context);

        this.connectionCallback = new TtsServiceConnection.ConnectionCallback() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binderProxy) {
                SdkLogUtil.logElviRoInfo("g", "PERSONAL_TTS_SDK personal tts engine service connected");
                try {
                    // A null binder leaves engine null, so engine.init below throws
                    // NullPointerException and the catch reports a bind error.
                    if (binderProxy == null) {
                        engine = null;
                    } else {
                        // queryLocalInterface returns the service object itself only when it was
                        // registered in this process under that name; otherwise a Proxy marshals
                        // each call across the binder.
                        IInterface localInterface = binderProxy.queryLocalInterface(
                                "com.hihonor.voicekit.elviro.service.IPersonTts");
                        engine = localInterface instanceof ElviRoEngine
                                ? (ElviRoEngine) localInterface
                                : new ElviRoEngine.Stub.Proxy(binderProxy);
                    }
                    // ResultListener throws NullPointerException if resultCallback is unset; that
                    // lands in the catch, where notifyBindError then finds no callback to tell.
                    resultListener = new ResultListener(resultCallback);
                    safeEngine = new SafeElviRoEngine(engine);
                    // Calls init on the raw engine rather than safeEngine, so a RemoteException
                    // reaches the catch below instead of only being logged.
                    engine.init(params, resultListener);
                } catch (IllegalStateException | NullPointerException ex) {
					SdkLogUtil.logElviRoError("g", "PERSONAL_TTS_SDK personal tts service init error");
                    notifyBindError(ElviRoClient.this);
                } catch (RemoteException ex) {
					SdkLogUtil.logElviRoError("g", "PERSONAL_TTS_SDK personal tts service init RemoteException: " + ex.getMessage());
                    notifyBindError(ElviRoClient.this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                SdkLogUtil.logElviRoInfo("g", "PERSONAL_TTS_SDK personal tts service disconnected");
                // Clears the listener and engine so later use sees no live service; the caller is
                // told with code 1006, the same code used for setup failures.
                resultListener = null;
                engine = null;
                if (resultCallback != null) {
                    resultCallback.onError(1006, "personal tts service disconnected");
                }
            }

            @Override
            public void onConnectionError(String error) {
                SdkLogUtil.logElviRoWarn("g", "PERSONAL_TTS_SDK service error, code:1001");
                // Passes the connection's error text through unchanged, for example "plugin
                // service is null", under code 1001.
                if(resultCallback != null){
                    resultCallback.onError(1001, error);
                }
            }
        };
    }

    /**
     * 通知服务绑定失败
     * @param client 自训练服务调用类
     */
    public static void notifyBindError(ElviRoClient client) {
        // Reads the caller's callback directly: it is called from the setup catch blocks, where
        // resultListener may not have been built.
        ResultCallback errorCallback = client.resultCallback;
        if (errorCallback != null) {
            errorCallback.onError(1006, "bind error");
        }
    }

    /**
     * 自训练服务调用类
     * @param context 上下文环境
     * @param loadResources 连接后是否加载引擎资源
     */
    public ElviRoClient(Context context, boolean loadResources) {
        if (context == null) {
            throw new NullPointerException();
        }

        this.connection = new TtsServiceConnection(context);

        this.connectionCallback = new TtsServiceConnection.ConnectionCallback() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binderProxy) {
                SdkLogUtil.logElviRoInfo("g", "PERSONAL_TTS_SDK personal tts engine service connected");
                try {
                    if (binderProxy == null) {
                        engine = null;
                    } else {
                        IInterface localInterface = binderProxy.queryLocalInterface(
                                "com.hihonor.voicekit.elviro.service.IPersonTts");
                        engine = localInterface instanceof ElviRoEngine
                                ? (ElviRoEngine) localInterface
                                : new ElviRoEngine.Stub.Proxy(binderProxy);
                    }
                    resultListener = new ResultListener(resultCallback);
                    safeEngine = new SafeElviRoEngine(engine);
                    // With loadResources false, the engine is still resolved and wrapped, but no
                    // init is sent.
                    if (loadResources) {
                        SdkLogUtil.logElviRoInfo("g", "PERSONAL_TTS_SDK load personal tts engine resources");
                        engine.init(params, resultListener);
                    }
                    // Reports success as soon as the binder is resolved, whether or not init was
                    // sent; with loadResources true, the service may also report its own init
                    // result later through resultListener.
                    ResultCallback readyCallback = resultListener.callback;
                    if (readyCallback != null) {
                        readyCallback.onSuccess();
                    }
                } catch (IllegalStateException | NullPointerException ex) {
					SdkLogUtil.logElviRoError("g", "PERSONAL_TTS_SDK personal tts service init error");
                    notifyBindError(ElviRoClient.this);
                } catch (RemoteException ex) {
					SdkLogUtil.logElviRoError("g", "PERSONAL_TTS_SDK personal tts service init RemoteException: " + ex.getMessage());
                    notifyBindError(ElviRoClient.this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                SdkLogUtil.logElviRoInfo("g", "PERSONAL_TTS_SDK personal tts service disconnected");
                resultListener = null;
                engine = null;
                if (resultCallback != null) {
                    resultCallback.onError(1006, "personal tts service disconnected");
                }
            }

            @Override
            public void onConnectionError(String error) {
                SdkLogUtil.logElviRoWarn("g", "PERSONAL_TTS_SDK service error, code:1001");
                if(resultCallback != null){
                    resultCallback.onError(1001, error);
                }
            }
        };
    }

}
