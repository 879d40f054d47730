package voice;

/**
 * Init result of the voice service: inited, or an error code with a message (1001 connection
 * error, 1006 disconnected, 1007 called after destroy, or the service's own code).
 */
public interface VoiceListener {
    void onInited();

    void onError(int errorCode, String message);
}
