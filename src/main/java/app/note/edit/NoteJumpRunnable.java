/*
 * Does nothing when run; the run body is empty.
 */
package app.note.edit;

public final class NoteJumpRunnable implements Runnable
{
    @Override public final void run() {
    }
}
