package listener;

/**
 * Init result of the voice-add engine: success, or an error code with a message (1001 connection
 * error, 1006 disconnected, or the engine's own code).
 */
public interface InitCallback {
    void onSuccess();

    void onError(int errorCode, String message);
}
