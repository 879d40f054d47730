package listener;

import android.os.Bundle;

/**
 * Receives an upload result that ResultCallbackAdapter forwards; the Bundle may be null.
 */
public interface ResultListener {
    void onResult(Bundle result);
}
