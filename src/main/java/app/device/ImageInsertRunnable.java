/*
 * Is posted by UriBatchRunnable, once per URI, to the task's handler. On that thread it inserts an
 * image item for the URI, plus a text item when the title is non-empty, into the note web view as
 * a JSON array. It then attaches the matching local file under an identity name. The identity name
 * is taken from the file name, so the image element in the page and the attached file share one
 * key.
 */
package app.device;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.collect.videonote.notes.db.bean.MixInsertBean;

import app.collect.HnLog;
import app.note.webview.NoteAttachHelper;

import java.io.File;
import java.util.ArrayList;

public final class ImageInsertRunnable implements Runnable {
    /**
     * The batch whose ImageTask callback is cast to NoteAttachHelper to reach the web bridge and
     * attach storage.
     */
    public final NotesUtils.UriBatchRunnable run;

    public final byte[] bytes;

    public final String title;

    public final Uri uri;

    @Override
    public final void run(){
        NotesUtils.UriBatchRunnable run = this.run;
        byte[] bytes = this.bytes;
        String title = this.title;
        Uri uri = this.uri;
        if (bytes == null) {
            HnLog.logError("NotesUtils", "The bytes is null");
        }
        NoteAttachHelper helper = (NoteAttachHelper) run.holder.callback;
        // The URI must have a path, since the file name is taken from it. It is this app's
        // FileProvider URI (content://com.hihonor.collect.fileProvider/videonote/<name>) of a file
        // in the video note directory, so the file is looked up there by name.
        File file = new File(NotesUtils.getVideoNoteDir(helper.manager.context), new File(uri.getPath()).getName());
        String fileName = file.getName();
        String identityName;
        if (!TextUtils.isEmpty(fileName)) {
            // For a name made by NotesUtils.buildImageName, such as abc_100_200_5.jpg, the
            // identity name is the prefix abc. The file name needs an underscore here.
            int index = fileName.indexOf("_");
            identityName = fileName.substring(0, index);
        } else {
            // Falls back to a UUID-based name when the path has no file name part.
            identityName = NotesUtils.generateRandomName();
        }
        ArrayList tabs = new ArrayList();
        tabs.add(new MixInsertBean("image", identityName, uri.toString()));
        if (!TextUtils.isEmpty(title)) {
            tabs.add(new MixInsertBean("text", title));
        }
        String paras = new Gson().toJson(tabs);
        helper.webBridge.insertMixContent(paras);
        // Attaches after the insert, under the same identity name used for the image item.
        helper.attachFile(identityName, file, "");
    }

    public ImageInsertRunnable(NotesUtils.UriBatchRunnable run, int[] footExist, Uri uri) {
        this.run = run;
        bytes = null;
        title = "";
        this.uri = uri;
    }
}
