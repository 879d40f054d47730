/*
 * Does nothing when run; its run method has no body.
 */
package app.note.edit;

public final class ThemeUpdateRunnable implements Runnable
{
    @Override public final void run() {
    }
}
