/*
 * Final subtype of DbHelper that adds no members of its own.
 */
package work;

public final class OperationGroup extends
        DbHelper {}
