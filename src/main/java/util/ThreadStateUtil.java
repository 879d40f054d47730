package util;

/**
 * Int-coded enums: a value v of an enum with n constants is stored as 1..n (0 meaning unset), and
 * its ordinal is v - 1.
 */
public final class ThreadStateUtil {
    private ThreadStateUtil() {
    }

    /**
     * Ordinal of a 1-based value, e.g. task status 2 (running) gives 1 and 3 (finished) gives 2;
     * ball side 1 (left half) gives 0 and 2 (right half) gives 1.
     *
     * @param value 1-based value
     * @return value - 1
     */
    public static int ordinal(int value) {
        return value - 1;
    }

    /**
     * The values of an enum with count constants, in ordinal order: {1, 2, ..., count}.
     *
     * @param count number of constants
     * @return values
     */
    public static int[] valuesOf(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
