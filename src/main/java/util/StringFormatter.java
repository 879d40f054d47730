package util;

/**
 * Joins log and script text from its parts.
 */
public final class StringFormatter {
    private StringFormatter() {
    }

    /**
     * Joins the parts in order; a null part prints as "null", as string concatenation does.
     *
     * @param parts parts
     * @return joined string
     */
    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * Same as concat, e.g. format("PCM_", "12", ".pcm") gives "PCM_12.pcm".
     *
     * @param parts parts
     * @return joined string
     */
    public static String format(String... parts) {
        return concat(parts);
    }
}
