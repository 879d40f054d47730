package com.hihonor.intelligent.util;

/**
 * String checks of the voice kit.
 */
public class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
