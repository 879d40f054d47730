package network.eventlog;

import l9.o_2;

/**
 * 日志上报listener
 */
public class NetworkEventListenerBase extends o_2 {
    /**
     * 网络上报
     */
    public NetworkEventListenerBase() {
    }
}
