package callback;

/**
 * Init result of the text translation service: inited, or an error code with a message.
 */
public interface InitCallback {
    void onInited();

    void onError(int errorCode, String msg);
}
