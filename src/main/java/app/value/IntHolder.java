/*
 * Mutable int box, so a value can be changed through a shared reference.
 */
package app.value;

public final class IntHolder {
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
