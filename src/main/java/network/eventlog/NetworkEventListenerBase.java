package network.eventlog;

import okhttp3.EventListener;

/**
 * 日志上报listener
 */
public class NetworkEventListenerBase extends EventListener {
    /**
     * 网络上报
     */
    public NetworkEventListenerBase() {
    }
}
