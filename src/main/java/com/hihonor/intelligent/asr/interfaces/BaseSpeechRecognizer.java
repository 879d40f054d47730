package com.hihonor.intelligent.asr.interfaces;

import android.os.Bundle;

/**
 * Members shared by every recognizer engine: audio in, stop, close and the running state.
 */
public interface BaseSpeechRecognizer {
    void write(byte[] bytes);

    void write(Bundle params, byte[] bytes);

    void stop();

    void close();

    boolean isRunning();
}
