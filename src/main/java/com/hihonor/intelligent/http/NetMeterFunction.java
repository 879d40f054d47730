/*
 * Index 0 maps a Call to its Request through toRequest, and any other index maps a Request to a
 * NetMeter. The argument must match that type, or the cast throws.
 */
package com.hihonor.intelligent.http;

import java.util.function.Function;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 按索引分发Call/Request的映射方法
 *
 */
public final class NetMeterFunction implements Function {
    public final int index;

    public NetMeterFunction(int index) {
        this.index = index;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.index) {
            case 0:
                return NetworkMeterEventListener.toRequest((Call) obj);
            default:
                return NetworkMeterEventListener.toNetMeter((Request) obj);
        }
    }
}
