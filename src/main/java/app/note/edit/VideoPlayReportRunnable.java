/*
 * Does nothing when run, since its run method is empty.
 */
package app.note.edit;

public final class VideoPlayReportRunnable implements Runnable
{
    @Override public final void run() {
    }
}
