package androidx.appcompat.widget;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's own merged helper; it is no appcompat class. The int constructor picks the kind:
 * kind 5 is the hex codec of app.hex.HexCodec, whose field encodingTable holds the encoding table
 * (lower-case digits, indexed by nibble).
 */
public final class HexEncoder {
    public Object encodingTable;

    public HexEncoder(int kind) {
        if (kind == 5) {
            encodingTable = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        }
    }

    private static boolean ignored(char c) {
        return c == '\n' || c == '\r' || c == '\t' || c == ' ';
    }

    private static int nibble(char c) throws IOException {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        throw new IOException("invalid characters encountered in Hex string");
    }

    /**
     * Decodes hex text into out, skipping whitespace. Returns the number of bytes written; an odd
     * number of hex digits or any other character throws.
     */
    public int decode(String str, OutputStream out) throws IOException {
        int count = 0;
        int high = -1;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (ignored(c)) {
                continue;
            }
            int value = nibble(c);
            if (high < 0) {
                high = value;
            } else {
                out.write((high << 4) | value);
                high = -1;
                count++;
            }
        }
        if (high >= 0) {
            throw new IOException("invalid characters encountered at end of Hex string");
        }
        return count;
    }
}
