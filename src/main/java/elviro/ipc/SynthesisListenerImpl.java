/*
 * Holds the caller's SpeechCallback for SynthesisListenerStub to invoke; the callback may be null,
 * and then events are dropped.
 */
package elviro.ipc;

import app.speech.SpeechCallback;

/* 外部使用语音合成回调定义  */
public final class SynthesisListenerImpl extends SynthesisListenerStub {
   public final SpeechCallback callback;
   public SynthesisListenerImpl(SpeechCallback callback) {
     this.callback = callback;
   }
}
