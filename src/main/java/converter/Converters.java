package converter;

/**
 * Type converters of the stat database. The DAO code converts dates ("yyyy-MM-dd") and stat
 * methods (enum name) inline, so the class has no member of its own.
 */
public class Converters {
}
