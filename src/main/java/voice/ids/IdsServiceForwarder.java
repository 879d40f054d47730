/*
 * Passes each IdsService call unchanged to the wrapped implementation, which IdsServiceClient sets
 * to either the same-process object or the Binder proxy.
 */
package voice.ids;

import android.os.IBinder;

public final class IdsServiceForwarder implements IdsService {
    public IdsService delegate;

    public IdsServiceForwarder(IdsService idsService) {
        // The delegate is not checked here; with a null delegate each call throws
        // NullPointerException.
        this.delegate = idsService;
    }

    @Override
    public final IBinder asBinder() {
        // Returns the delegate's binder, so the forwarder has no Binder identity of its own.
        return this.delegate.asBinder();
    }

    @Override
    public final String update(String input) {
        return this.delegate.update(input);
    }

    @Override
    public final String updateHotWords(String input) {
        return this.delegate.updateHotWords(input);
    }

    @Override
    public final String query(String input) {
        return this.delegate.query(input);
    }

    @Override
    public final String delete(String input) {
        return this.delegate.delete(input);
    }

    @Override
    public final String queryHotWords(String input) {
        return this.delegate.queryHotWords(input);
    }

    @Override
    public final String deleteHotWords(String input) {
        return this.delegate.deleteHotWords(input);
    }

    @Override
    public final String updateDialogHistory(String input) {
        return this.delegate.updateDialogHistory(input);
    }

    @Override
    public final String queryDialogHistory(String input) {
        return this.delegate.queryDialogHistory(input);
    }

    @Override
    public final void destroy() {
        this.delegate.destroy();
    }
}
