package nlu.callback;

/**
 * Streamed result of one central-control NLU request: start, partial results, end, or an error.
 */
public interface NluResultCallback {
    void onStart();

    void onPartialResult(String partialResult);

    void onEnd();

    void onError(int code, String msg);
}
