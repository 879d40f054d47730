/*
 * Keeps the client listener that engine events are meant for and rejects null at construction.
 * finished starts false, and the owner may clear listener later.
 */
package speech2;

import speech.SpeechRecognizerListener2;

import app.asr.SpeechRecognizerListenerStub;

public final class EngineCallback extends SpeechRecognizerListenerStub
{
    public SpeechRecognizerListener2 listener;
    public boolean finished;

    public EngineCallback(SpeechRecognizerListener2 listener)
    {
        finished = false;
        if (listener == null)
        {
            throw new NullPointerException();            
        }
        this.listener = listener;        
    }
}
