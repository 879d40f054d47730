/*
 * Forwards each recognizer call to the wrapped remote recognizer, so callers never receive
 * RemoteException. If a binder call fails, the exception is logged under one tag and the method
 * returns normally, which means the caller gets no error from any of these methods. Most methods
 * also log their own name before forwarding, but initialize, startRecognize and
 * writeAudioWithIdentification do not. Other exceptions are not caught and still propagate.
 */
package speech2;

import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.media.SdkLogUtil;

import java.util.Map;

import app.asr.SpeechRecognizer2;

public final class RecognizerWrapper implements SpeechRecognizer2
{
    /**
     * May be null when the service connected with a null binder. Every call then throws
     * NullPointerException, which the RemoteException handlers here do not catch.
     */
    public SpeechRecognizer2 recognizer;

    public RecognizerWrapper(SpeechRecognizer2 recognizer)
    {
        this.recognizer = recognizer;        
    }

    @Override
    public final void initialize(Map params, EngineCallback callback)
    {
        try
        {
            // callback receives the engine's events. A NullPointerException from a null recognizer
            // passes through to the caller, and SpeechRecognizer2 reports it as error 1003.
            recognizer.initialize(params, callback);            
        }
        catch (RemoteException e)
        {
            SdkLogUtil.logRemoteException("SpeechRecognizerWrapper", e);
        }
    }

    @Override
    public final void startRecognize(Map<String, String> params)
    {
        try
        {
            // params are passed on unchanged, and a failed start is only logged.
            recognizer.startRecognize(params);            
        }
        catch (RemoteException e)
        {
            SdkLogUtil.logRemoteException("SpeechRecognizerWrapper", e);
        }
    }

    @Override
    public final void cancelRecognize()
    {
        // The name is logged before the call, so it appears in the log even when the call fails.
        SdkLogUtil.logVoiceInfo("SpeechRecognizerWrapper", "cancelRecognize");
        try
        {
            recognizer.cancelRecognize();            
        }
        catch (RemoteException e)
        {
            SdkLogUtil.logRemoteException("SpeechRecognizerWrapper", e);
        }
    }

    @Override
    public final void destroy()
    {
        SdkLogUtil.logVoiceInfo("SpeechRecognizerWrapper", "destroy");
        try
        {
            recognizer.destroy();            
        }
        catch (RemoteException e)
        {
            SdkLogUtil.logRemoteException("SpeechRecognizerWrapper", e);
        }
    }

    @Override
    public final void updateLexicon(Map<String, String> lexicon)
    {
        SdkLogUtil.logVoiceInfo("SpeechRecognizerWrapper", "update lexicon");
        try
        {
            recognizer.updateLexicon(lexicon);            
        }
        catch (RemoteException e)
        {
            SdkLogUtil.logRemoteException("SpeechRecognizerWrapper", e);
        }
    }

    @Override
    public final void writeAudio(byte[] audio, int offset, int length)
    {
        SdkLogUtil.logVoiceInfo("SpeechRecognizerWrapper", "writeAudio");
        try
        {
            // offset and length index into audio and are forwarded without checks, so the range is
            // left to the recognizer.
            recognizer.writeAudio(audio, offset, length);            
        }
        catch (RemoteException e)
        {
            SdkLogUtil.logRemoteException("SpeechRecognizerWrapper", e);
        }
    }

    @Override
    public final void stopRecognize()
    {
        SdkLogUtil.logVoiceInfo("SpeechRecognizerWrapper", "stopRecognize");
        try
        {
            recognizer.stopRecognize();            
        }
        catch (RemoteException e)
        {
            SdkLogUtil.logRemoteException("SpeechRecognizerWrapper", e);
        }
    }

    @Override
    public final void writeAudioWithIdentification(byte[] audio, int offset, int length, String identification)
    {
        try
        {
            // Unlike writeAudio, this path logs nothing before forwarding, so the log records only
            // its failures.
            recognizer.writeAudioWithIdentification(audio, offset, length, identification);            
        }
        catch (RemoteException e)
        {
            SdkLogUtil.logRemoteException("SpeechRecognizerWrapper", e);
        }
    }

    @Override
    public final void stopRecognizeWithIdentification(String identification)
    {
        SdkLogUtil.logVoiceInfo("SpeechRecognizerWrapper", "stopRecognize with parameter");
        try
        {
            // The identification variants mirror the plain stop, cancel and destroy calls, passing
            // the string through so the recognizer can tell which session is meant.
            recognizer.stopRecognizeWithIdentification(identification);            
        }
        catch (RemoteException e)
        {
            SdkLogUtil.logRemoteException("SpeechRecognizerWrapper", e);
        }
    }

    @Override
    public final void cancelRecognizeWithIdentification(String identification)
    {
        SdkLogUtil.logVoiceInfo("SpeechRecognizerWrapper", "cancelRecognize with parameter");
        try
        {
            recognizer.cancelRecognizeWithIdentification(identification);            
        }
        catch (RemoteException e)
        {
            SdkLogUtil.logRemoteException("SpeechRecognizerWrapper", e);
        }
    }

    @Override
    public final void destroyWithIdentification(String identification)
    {
        SdkLogUtil.logVoiceInfo("SpeechRecognizerWrapper", "destroy with parameter");
        try
        {
            recognizer.destroyWithIdentification(identification);            
        }
        catch (RemoteException e)
        {
            SdkLogUtil.logRemoteException("SpeechRecognizerWrapper", e);
        }
    }

    @Override
    public final IBinder asBinder()
    {
        // Returns the remote binder rather than the wrapper's own, and throws NullPointerException
        // if recognizer is null.
        return recognizer.asBinder();
    }
}
