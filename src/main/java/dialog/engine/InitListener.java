/*
 * Callback for dialog engine initialisation: success, or an error code with a message.
 */
package dialog.engine;

public interface InitListener {
    void onInited();

    void onError(int errCode, String message);
}
