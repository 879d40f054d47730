/*
 * Drives a connection to a speech engine service and the recognizer behind it. The constructor
 * creates the service connector and a connection callback. On connect, the callback builds an
 * EngineCallback around the current listener, wraps the returned binder and initializes the
 * recognizer with params, so both must already be set by then. Disconnects and bind errors reach
 * the listener as error codes 1006 and 1001. destroy shuts down the remote recognizer, unbinds,
 * and drops every reference.
 */
package speech2;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.support.v4.media.SdkLogUtil;

import java.util.Map;

import app.service.EngineServiceConnector;
import speech.SpeechRecognizerListener2;

public final class SpeechRecognizer2
{
    public SpeechRecognizerListener2 listener;
    public Map<String, String> params;
    public EngineServiceConnector connection;
    public RecognizerWrapper recognizer;
    public EngineCallback engineCallback;
    public String sessionId;
    public EngineServiceConnector.Callback serviceConnection;

    public SpeechRecognizer2(Context context)
    {
        recognizer = null;
        sessionId = "";
        connection = new EngineServiceConnector(context);
        serviceConnection = new EngineServiceConnector.Callback()
        {
            @Override
            public final void onServiceConnected(ComponentName componentName, IBinder iBinder)
            {
                SdkLogUtil.logVoiceInfo("SpeechRecognizerImpl", "aiengine service connected");                
                // connection is cleared only by destroy, so a connect that arrives after destroy
                // reports 1001 and builds no recognizer.
                if (connection == null)
                {
                    if (listener != null)
                    {
                        listener.onError(1001, "service connected, but aiengine dead");                        
                    }
                    return;
                }
                try
                {
                    // EngineCallback throws NullPointerException for a null listener. The catch
                    // below handles it, but with no listener nothing gets reported.
                    SpeechRecognizer2.this.engineCallback = new EngineCallback(listener);

                    app.asr.SpeechRecognizer2 remote;
                    if (iBinder == null)
                    {
                        remote = null;
                    }
                    else
                    {
                        // A null binder gives a null remote. The wrapper's initialize then throws
                        // NullPointerException, which the catch below turns into error 1003.
                        IInterface local = iBinder.queryLocalInterface("com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizer");
                        remote = (local != null && local instanceof app.asr.SpeechRecognizer2)
                            ? (app.asr.SpeechRecognizer2) local
                            : new app.asr.SpeechRecognizer2.SpeechRecognizerStub.SpeechRecognizerProxy(iBinder);
                    }
                    SpeechRecognizer2.this.recognizer = new RecognizerWrapper(remote);
                    
                    // Binder failures during initialize are only logged by the wrapper, so no
                    // error code reaches the listener for them.
                    SpeechRecognizer2.this.recognizer.initialize(params, engineCallback);                    
                }
                catch (IllegalStateException | NullPointerException e)
                {
                    String message = "init error " + e.getMessage();
                    if (listener != null)
                    {
                        listener.onError(1003, message);
                    }
                }
            }

            @Override
            public final void onServiceDisconnected(ComponentName componentName)
            {
                SdkLogUtil.logVoiceInfo("SpeechRecognizerImpl", "asr service disconnected");
                // Dropping the wrapper and callback means a later destroy skips the remote destroy
                // call, and a reconnect builds fresh ones.
                recognizer = null;
                engineCallback = null;
                if (listener != null)
                {
                    listener.onError(1006, "service disconnected");                    
                }
            }

            @Override
            public final void onBindError(String error)
            {
                if (listener != null)
                {
                    listener.onError(1001, error);                    
                }
            }
        };
    }

    public final void destroy()
    {
        SdkLogUtil.logVoiceInfo("SpeechRecognizerImpl", "destroy called");
        RecognizerWrapper current = recognizer;
        if (current != null)
        {
            // The remote destroy is sent before unbinding, while the binding is still held.
            current.destroy();
            recognizer = null;
        }

        if (connection != null)
        {
            connection.unbind();
            connection = null;
        }

        serviceConnection = null;

        if (engineCallback != null)
        {
            // The listener inside the callback is nulled as well, so the callback object no longer
            // refers to the client even if something else still holds it.
            if (engineCallback.listener != null)
            {
                engineCallback.listener = null;                
            }
            engineCallback = null;
        }

        listener = null;        
    }
}
