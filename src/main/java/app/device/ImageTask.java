/*
 * Holds the URIs to insert, the handler to post on and the callback that UriBatchRunnable reads.
 */
package app.device;

import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;

public final class ImageTask {
    public ArrayList<Uri> uris;

    public NotesUtils.ImageCallback callback;

    public Handler handler;
}
