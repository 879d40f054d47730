// Stand-in for the maker's secure-component random source
// (com.hihonor.secure.android.common.encrypt.utils.EncryptUtil): random bytes from SecureRandom.
package com.hihonor.secure.android.common.encrypt.utils;

import java.security.SecureRandom;

public class EncryptUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    private EncryptUtil() {
    }

    public static byte[] generateSecureRandom(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }
}
