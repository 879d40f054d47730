package lifecycle;

import android.content.Context;

import collect.lifecycle.LifeCycleProxy;

/**
 * Holds the float tool's listener proxy for callbacks that act on the tool.
 */
public final class ProxyHolder {
    public final LifeCycleProxy proxy;

    public ProxyHolder(Context context) {
        this.proxy = (LifeCycleProxy) LifeCycleProxy.getInstance(context);
    }

    /**
     * Given to VideoAreaStateManager, which pauses the tool through outer.proxy while the area
     * edit shows and resumes it afterwards.
     */
    public class StateCallback {
        public final ProxyHolder outer = ProxyHolder.this;
    }
}
