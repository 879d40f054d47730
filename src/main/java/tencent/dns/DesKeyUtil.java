/*
 * Builds an 8-byte DES key from a string by copying at most its first 8 bytes in the default
 * charset, with shorter strings zero-padded; for example "abc" gives 3 bytes followed by 5 zeros.
 * Also holds the shared SecureRandom used for AES initialization vectors.
 */
package tencent.dns;

import java.security.SecureRandom;

import javax.crypto.spec.SecretKeySpec;

/**
 * DesKeyUtil.
 *
 */
public final class DesKeyUtil {
    /**
     * SecureRandom.
     */
    public static final SecureRandom secureRandom = new SecureRandom();

    /**
     * 字符串转密钥.
     * @param strKey strKey
     * @return byte[]
     */
    public static byte[] toDesKey(String strKey) {
        byte[] strKeyArr = strKey.getBytes();
        byte[] desKeyArr = new byte[8];
        for (int i = 0; i < 8; i++) {
            if (i >= 8 || i >= strKeyArr.length) {
                break;
            }
            desKeyArr[i] = strKeyArr[i];
        }
        // 转成密钥
        return new SecretKeySpec(desKeyArr, "DES").getEncoded();
    }
}
