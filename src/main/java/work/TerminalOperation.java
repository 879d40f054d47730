/*
 * Final subtype of BaseOperation that adds no members of its own.
 */
package work;

public final class TerminalOperation extends
        BaseOperation {}
