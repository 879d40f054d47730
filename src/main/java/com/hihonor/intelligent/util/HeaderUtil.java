package com.hihonor.intelligent.util;

import java.util.UUID;

/**
 * Values of the request headers that the voice kit adds itself.
 */
public class HeaderUtil {
    private HeaderUtil() {
    }

    /**
     * A new x-trace-id value for each call, so each request can be traced on its own.
     */
    public static String getTraceIdValue() {
        return UUID.randomUUID().toString();
    }
}
