/*
 * Runs one of two UI updates chosen by type. Type 0 joins the first count strings of items into
 * one text item and inserts it into the note web view. Any other type passes items and count + 1
 * to the owning VideoNoteEditor; the shown constructor sets type 1, so instances built with it
 * take that path.
 */
package app.device;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.collect.videonote.notes.db.bean.MixInsertBean;

import app.note.edit.VideoNoteEditor;
import app.note.webview.NoteAttachHelper;

import java.util.ArrayList;

public final class BatchRunnable implements Runnable {

    public final int type;

    /**
     * Cast by branch: for type 0 it must be a NotesUtils.UriBatchRunnable whose ImageTask callback
     * is a NoteAttachHelper, otherwise a VideoNoteEditor.
     */
    public final Object owner;

    public final ArrayList items;

    /**
     * In the type 0 branch items must hold at least count String elements, or get fails.
     */
    public final int count;

    @Override
    public final void run() {
        switch (this.type){
            case 0: {
                NotesUtils.UriBatchRunnable run = (NotesUtils.UriBatchRunnable) owner;
                int lines = count;
                ArrayList tab = items;
                String text = "";
                for (int i = 0; i < lines; i++) {
                    text = text + (String) tab.get(i);
                    // The separator goes only between lines: items a and b with count 2 give a,
                    // separator, b.
                    if (i < lines - 1) {
                        text = text + System.lineSeparator();
                    }
                }
                NoteAttachHelper attach = (NoteAttachHelper) run.holder.callback;
                // When count is 0 or every string is empty the joined text is empty, and nothing
                // is inserted.
                if (!TextUtils.isEmpty(text)) {
                    ArrayList tabs = new ArrayList<>();
                    tabs.add(new MixInsertBean("text", text));
                    attach.webBridge.insertMixContent(new Gson().toJson(tabs));
                }
                break;
            }
            default: {
                VideoNoteEditor editor = (VideoNoteEditor) owner;
                ArrayList tab = items;
                int lines = count;
                int p = VideoNoteEditor.defaultIndex;
                editor.refreshAttaches(lines + 1, tab);
                break;
            }
        }

    }

    public BatchRunnable(VideoNoteEditor owner, ArrayList items, int count){
        this.type = 1;
        this.owner = owner;
        this.items = items;
        this.count = count;
    }
}
