package app.dalvidex;

/**
 * Receives the outcome of a status check: a result string, or an error code with a message.
 */
public interface  BaseEventCallback {
    void onSuccess(String str);

    void onError(int errorCode, String errorMsg);
}
