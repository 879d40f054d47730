/*
 * Routes a NetMeter to one of sixteen static NetworkMeterEventListener recording methods, chosen
 * by the index fixed at construction. One instance per index can serve as a reusable Consumer.
 * Each call casts the argument to NetMeter, so passing any other type throws ClassCastException.
 */
package com.hihonor.intelligent.http;

import java.util.function.Consumer;

/**
 * 按索引把NetMeter分发给对应的打点方法
 *
 */
public final class NetMeterConsumer implements Consumer {
    /**
     * Fixed once set. The numbering does not follow event order: 4 is call start, 12 is DNS start
     * and 6 is connect start, so check the switch before changing or reusing an index.
     */
    public final int index;

    public NetMeterConsumer(int index) {
        this.index = index;
    }

    @Override
    public final void accept(Object obj) {
        // Indexes 0 to 14 each select exactly one method and return at once, so no two marks ever
        // run for a single call.
        switch (this.index) {
            case 0:
                NetworkMeterEventListener.assignRequestId((NetworkMeterEventListener.NetMeter) obj);
                return;
            case 1:
                NetworkMeterEventListener.markDnsEnd((NetworkMeterEventListener.NetMeter) obj);
                return;
            case 2:
                NetworkMeterEventListener.markTlsEnd((NetworkMeterEventListener.NetMeter) obj);
                return;
            case 3:
                NetworkMeterEventListener.markRequestHeadersEnd((NetworkMeterEventListener.NetMeter) obj);
                return;
            case 4:
                NetworkMeterEventListener.markCallStart((NetworkMeterEventListener.NetMeter) obj);
                return;
            case 5:
                NetworkMeterEventListener.markRequestHeadersStart((NetworkMeterEventListener.NetMeter) obj);
                return;
            case 6:
                NetworkMeterEventListener.markConnectStart((NetworkMeterEventListener.NetMeter) obj);
                return;
            case 7:
                NetworkMeterEventListener.markCallEnd((NetworkMeterEventListener.NetMeter) obj);
                return;
            case 8:
                NetworkMeterEventListener.markResponseHeadersEnd((NetworkMeterEventListener.NetMeter) obj);
                return;
            case 9:
                NetworkMeterEventListener.markRequestBodyEnd((NetworkMeterEventListener.NetMeter) obj);
                return;
            case 10:
                NetworkMeterEventListener.markResBodyEnd((NetworkMeterEventListener.NetMeter) obj);
                return;
            case 11:
                NetworkMeterEventListener.markResponseHeadersStart((NetworkMeterEventListener.NetMeter) obj);
                return;
            case 12:
                NetworkMeterEventListener.markDnsStart((NetworkMeterEventListener.NetMeter) obj);
                return;
            case 13:
                NetworkMeterEventListener.markResBodyStart((NetworkMeterEventListener.NetMeter) obj);
                return;
            case 14:
                NetworkMeterEventListener.markResponseEnd((NetworkMeterEventListener.NetMeter) obj);
                return;
            // Any index outside 0 to 14, such as 15 or -1, ends up here. A wrong index records a
            // response start instead of failing.
            default:
                NetworkMeterEventListener.markResponseStart((NetworkMeterEventListener.NetMeter) obj);
                return;
        }
    }
}
