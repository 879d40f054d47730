package com.hihonor.intelligent.interfaces;

/**
 * Events of a synthesised-voice detection: start, each result vector, done, or an error.
 */
public interface KitDetectorCallback {
    void onStart();

    void onAddResultAvailable(float[] addResults);

    void onDone();

    void onError(int code, String message);
}
