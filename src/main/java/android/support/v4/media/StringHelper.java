package android.support.v4.media;

/**
 * Shared string-building helpers used across the app, plus the names that log lines print for a
 * few int-coded values.
 */
public final class StringHelper {
    private StringHelper() {
    }

    /**
     * Name of a float-ball state for logs: 1 ball, 2 ball tucked half off the screen edge, 3 panel
     * shown (the ball is hidden), 4 normal (the start state, before the window is opened). Any
     * other value prints as its number.
     *
     * @param state FloatBallStateMachine state
     * @return state name
     */
    public static String floatBallStateName(int state) {
        switch (state) {
            case 1:
                return "BALL";
            case 2:
                return "HALF_HIDE";
            case 3:
                return "PANEL";
            case 4:
                return "NORMAL";
            default:
                return String.valueOf(state);
        }
    }

    /**
     * Name of a discover mode as stored in PublishInfo and SubscribeInfo: 1-based index into the
     * mode table, 0 meaning unset ("null", as an unset enum would print).
     *
     * @param mode discover mode
     * @return mode name
     */
    public static String discoverModeName(int mode) {
        switch (mode) {
            case 0:
                return "null";
            case 1:
                return "DISCOVER_MODE_PASSIVE";
            case 2:
                return "DISCOVER_MODE_ACTIVE";
            default:
                return String.valueOf(mode);
        }
    }

    /**
     * Name of an exchange frequency as stored in PublishInfo and SubscribeInfo: 1-based index
     * into the frequency table, 0 meaning unset ("null").
     *
     * @param freq frequency
     * @return frequency name
     */
    public static String exchangeFreqName(int freq) {
        switch (freq) {
            case 0:
                return "null";
            case 1:
                return "LOW";
            case 2:
                return "MID";
            case 3:
                return "HIGH";
            case 4:
                return "SUPER_HIGH";
            default:
                return String.valueOf(freq);
        }
    }

    /**
     * a + value + b, e.g. concat("setPlayDuration(", 12, ")") gives "setPlayDuration(12)".
     *
     * @param a prefix
     * @param value value
     * @param b suffix
     * @return joined string
     */
    public static String concat(String a, int value, String b) {
        return a + value + b;
    }

    /**
     * a + b
     *
     * @param a first
     * @param b second
     * @return joined string
     */
    public static String concat(String a, String b) {
        return a + b;
    }

    /**
     * Appends a then b and returns the builder's text.
     *
     * @param sb builder
     * @param a first
     * @param b second
     * @return builder text
     */
    public static String appendToString(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    /**
     * new StringBuilder(s)
     *
     * @param s start text
     * @return builder
     */
    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }

    /**
     * new StringBuilder(a).append(b).append(c)
     *
     * @param a first
     * @param b second
     * @param c third
     * @return builder
     */
    public static StringBuilder newBuilder(String a, String b, String c) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        sb.append(c);
        return sb;
    }
}
