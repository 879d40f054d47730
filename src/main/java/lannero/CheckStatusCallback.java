/*
 * Extends BaseEventListenerStub and holds the caller's BaseEventCallback; the constructor throws
 * NullPointerException for a null listener.
 */
package lannero;

import java.util.Objects;

import app.dalvidex.BaseEventCallback;
import app.dalvidex.BaseEventListenerStub;

public final class CheckStatusCallback extends BaseEventListenerStub {
    public BaseEventCallback listener;

    public CheckStatusCallback(final BaseEventCallback listener) {
        this.listener = Objects.requireNonNull(listener);
    }
}
