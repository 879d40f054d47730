package listener;

/**
 * Voice-add detector events that DetectorListenerAdapter forwards.
 */
public interface DetectorCallback {
    void onStart();

    void onDone();

    void onAddResultAvailable(float[] audio);

    void onError(int errorCode, String message);
}
