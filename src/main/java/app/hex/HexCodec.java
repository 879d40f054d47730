/*
 * Hex conversion built on a shared HexEncoder. decodeHex hands the string to the encoder's decode
 * and collects the bytes, while encodeHex looks each nibble up in the encoder's encoding table
 * directly. Both wrap any exception in an IOException that keeps the message and cause.
 */
package app.hex;

import androidx.appcompat.widget.HexEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class HexCodec {
    public static final HexEncoder encoder = new HexEncoder(5);

    public static byte[] decodeHex(String str) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            encoder.decode(str, byteArrayOutputStream);
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            throw new IOException(android.support.v4.media.StringHelper.newBuilder("exception decoding Hex string: ")
                    .append(e.getMessage()).toString(), e);
        }
    }

    public static byte[] encodeHex(byte[] bArr) throws IOException {
        int i = 0;
        // A null array throws here, before the try, so that exception is not wrapped in
        // IOException.
        int length = bArr.length;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            HexEncoder codec = encoder;
            ByteArrayOutputStream byteArrayOutputStream2 = byteArrayOutputStream;
            if (length >= 0) {
                // Up to 36 input bytes per pass, each turned into two hex digits.
                byte[] bArr2 = new byte[72];
                int i2 = length;
                while (i2 > 0) {
                    // Example: 80 bytes go through passes of 36, 36 and 8, which write 72, 72 and
                    // 16 hex bytes.
                    int min = Math.min(36, i2);
                    int i3 = i + min;
                    int i4 = 0;
                    for (int i5 = i; i5 < i3; i5 = i5 + 1) {
                        // Masking maps negative bytes to 0..255. The high nibble is looked up
                        // first, so 0xAB yields table entries 10 then 11.
                        int i6 = bArr[i5] & 0xff;
                        int i7 = i4 + 1;
                        bArr2[i4] = ((byte[]) codec.encodingTable)[i6 >>> 4];
                        i4 = i7 + 1;
                        bArr2[i7] = ((byte[]) codec.encodingTable)[i6 & 15];
                    }
                    // Only the i4 bytes filled in this pass are written, so a short last pass
                    // leaves no stale bytes. An empty array skips the loop and returns an empty
                    // array.
                    byteArrayOutputStream2.write(bArr2, 0, 0 + i4);
                    i2 -= min;
                    i = i3;
                }
            }
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            throw new IOException(android.support.v4.media.StringHelper.newBuilder("exception encoding Hex string: ")
                    .append(e.getMessage()).toString(), e);
        }
    }
}
