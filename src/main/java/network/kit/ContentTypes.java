/*
 * Decides whether HTTP content is text, either from its media type or by sampling the first bytes
 * of a body buffer. The two public checks are independent static methods and share no state.
 */
package network.kit;

import okio.Buffer;

import java.io.EOFException;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;

/**
 * Handles content binary check
 *
 */
public final class ContentTypes {
    private static final List<String> PLAIN_TEXT_CONTENT_TYPES = Arrays.asList("application/octet-stream",
            "application/json-stream", "text/event-stream", "application/x-ndjson");

    public static final int DEFAULT_FLAGS = 0;

    /**
     * check binary
     *
     * @param mediaType mediaType
     * @return is or no be text media type
     */
    public static boolean isTextMediaType(MediaType mediaType) {
        // Any "text" top type, for example text/html or text/csv, counts as text whatever its
        // subtype.
        if (mediaType.type().equalsIgnoreCase("text")) {
            return true;
        }
        if (mediaType.type().equalsIgnoreCase("application")) {
            // Matching is case-insensitive: the subtype is lowercased here and the top type is
            // compared with equalsIgnoreCase.
            String subType = mediaType.subtype().toLowerCase();
            switch (subType) {
                case "xml":
                case "json":
                case "xhtml+xml":
                case "atom+xml":
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns false only for control characters that are not whitespace, so tab and newline pass,
     * and so do non-ASCII letters.
     */
    private static boolean isAsciiPrintable(int c) {
        if (Character.isISOControl(c) && !Character.isWhitespace(c)) {
            return false;
        }
        return true;
    }

    /**
     * used to determine whether the stream is plain text based
     *
     * @param bodyReader buffer body
     * @return if body can be plain text
     */
    public static boolean isPlainTextBody(Buffer bodyReader) {
        Buffer testStream = new Buffer();
        try {
            // Copying into a scratch buffer leaves bodyReader's content unconsumed for the caller.
            bodyReader.copyTo(testStream, 0, Math.min(bodyReader.size(), 64));
            int codePointCount = 16;
            for (int i = 0; i < codePointCount; i++) {
                // An empty body, or one shorter than 16 code points, is judged plain text once it
                // runs out.
                if (testStream.exhausted()) {
                    return true;
                }
                int codePoint = testStream.readUtf8CodePoint();
                if (!isAsciiPrintable(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            // A multi-byte UTF-8 sequence cut off by the end of the copied bytes makes the read
            // throw, and the body is judged not plain text.
            return false;
        }
    }
}
