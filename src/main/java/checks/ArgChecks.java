package checks;

/**
 * Null checks that the compiled Kotlin code makes on parameters, call results and late-initialized
 * properties.
 */
public final class ArgChecks {
    private ArgChecks() {
    }

    /**
     * Throws NullPointerException naming the parameter when value is null.
     *
     * @param value parameter value
     * @param name parameter name
     */
    public static void checkParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    /**
     * Throws NullPointerException when value is null.
     *
     * @param value value
     */
    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    /**
     * Always throws: the named property was read before it was set.
     *
     * @param name property name
     */
    public static void throwUninitialized(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }
}
