/*
 * Extends UpdateCallbackStub; the constructor only checks that listener is non-null, throwing
 * NullPointerException otherwise, and does not keep it.
 */
package lannero;

import java.util.Objects;

import dalvidex.ReportEvent;
import app.dalvidex.UpdateCallbackStub;

public final class UpdateCapabilityCallback extends UpdateCallbackStub {
    public UpdateCapabilityCallback(final ReportEvent listener) {
        Objects.requireNonNull(listener);
    }
}
