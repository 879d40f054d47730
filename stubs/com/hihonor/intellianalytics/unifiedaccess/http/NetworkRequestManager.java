// Stand-in for the unified access SDK's HTTP client factory
// (com.hihonor.intellianalytics.unifiedaccess.http.NetworkRequestManager): a plain okhttp client
// with the given keep-alive (minutes) for idle connections and the given timeouts (milliseconds).
package com.hihonor.intellianalytics.unifiedaccess.http;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public class NetworkRequestManager {
    private static final NetworkRequestManager INSTANCE = new NetworkRequestManager();

    private static final int MAX_IDLE_CONNECTIONS = 5;

    private NetworkRequestManager() {
    }

    public static NetworkRequestManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getDefaultOkHttpClient(int keepAliveTime, long connectTimeout, long writeTimeout,
            long readTimeout) {
        return new OkHttpClient.Builder()
                .connectionPool(new ConnectionPool(MAX_IDLE_CONNECTIONS, keepAliveTime, TimeUnit.MINUTES))
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .build();
    }
}
