/*
 * Does nothing when run; its run method has an empty body.
 */
package app.note.edit;

public final class FontStateResetRunnable implements Runnable
{
    @Override public final void run() {
    }
}
