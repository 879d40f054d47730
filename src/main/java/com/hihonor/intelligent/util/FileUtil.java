package com.hihonor.intelligent.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File helpers of the voice kit's uploads.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    private static final int BUFFER_SIZE = 8192;

    private FileUtil() {
    }

    /**
     * MD5 of a file's content as 32 lowercase hex digits, sent beside an upload so the server can
     * check it; "" when the file can't be read.
     *
     * @param path file path
     * @return hex digest, or ""
     */
    public static String calculateMd5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            LogUtil.error(TAG, "calculate md5 failed: " + e.getClass().getSimpleName());
            return "";
        }
    }
}
