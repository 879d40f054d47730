/*
 * Takes the page's element info as JSON, updates the stored note info, and unless reloadOnly,
 * scrolls back to the cursor, publishes the video, image and text counts and recomputes the space
 * left under the 500M quota from this note's attachment files. It also marks a pending save when
 * the page reports more videos than the stored info while pendingList holds entries.
 */
package app.note.edit;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import app.common.CommonUtils;
import app.collect.HnLog;
import app.device.NotesUtils;

import com.hihonor.collect.videonote.notes.db.bean.ElementInfoBean;
import com.hihonor.collect.videonote.notes.note.videonote.VideoNoteManager;

import java.io.File;
import java.util.List;

public final class NoteInfoCallback implements ValueCallback<String>
{
    @Override public final void onReceiveValue(String value) {
        String result = value;
        // Empty input and the literal string "null", which WebView returns for a script with no
        // value, skip all work.
        if (!TextUtils.isEmpty(result) && !TextUtils.equals("null", result) && editor.noteWebViewManager != null) {
            Log.w("EditWebView", "getNoteElementInfo " + result);
            ElementInfoBean elementInfoBean = CommonUtils.parseJsonToClass(result, ElementInfoBean.class);
            if (elementInfoBean != null) {
                int vc = 0;
                if (editor.noteWebViewManager.noteInfo != null) {
                    vc = editor.noteWebViewManager.noteInfo.getVideo();
                }
                // Example: stored info has 1 video, the page reports 2 and pendingList has one
                // entry, so hasPendingSave becomes true.
                if (vc < elementInfoBean.getVideo() && editor.pendingList.size() > 0) {
                    editor.hasPendingSave = true;
                }
            }
            // Runs even when parsing failed, passing a null bean.
            editor.noteWebViewManager.updateNoteInfo(elementInfoBean);
            if (!reloadOnly) {
                if (needScroll) {
                    // EditorRunnable action 4 runs 300 ms later, refocusing the page and applying
                    // any saved windowType offset.
                    editor.prepareScroll();
                    editor.webView.postDelayed(new EditorRunnable(editor, 4), 300);
                }
                if (elementInfoBean != null) {
                    VideoNoteManager.getsInstance(editor.appContext).setVideoCount(elementInfoBean.getVideo());
                    VideoNoteManager.getsInstance(editor.appContext).setImageCount(elementInfoBean.getImage());
                    VideoNoteManager.getsInstance(editor.appContext).setTextCount(elementInfoBean.getTextNum());
                    VideoNoteManager.getsInstance(editor.appContext);
                    Context context = editor.appContext;
                    List<String> imageIds = elementInfoBean.getImageIds();
                    List<String> videoIds = elementInfoBean.getVideoIds();
                    // Attachments and recordings lie flat in the video note directory; the page's
                    // image and video ids pick this note's files.
                    File noteDir = NotesUtils.getVideoNoteDir(context);
                    // Remaining space is the 500M quota minus the attachments this note still references
                    long remainingSpace = 524288000L;
                    if (noteDir.exists() && noteDir.isDirectory()) {
                        File[] files = noteDir.listFiles();
                        if (files != null && files.length > 0) {
                            long usedLength = 0L;
                            for (File file : files) {
                                // Merged recordings are skipped; for other files the text before
                                // the first underscore is the attachment id, so abc_poster.jpg
                                // gives abc, counted only if the page lists it among images or
                                // videos.
                                if (file != null && !file.getName().startsWith("record_merge_")) {
                                    if (file.getName().split("_") != null) {
                                        String attachId = file.getName().split("_")[0];
                                        if (imageIds != null && imageIds.contains(attachId)
                                                || videoIds != null && videoIds.contains(attachId)) {
                                            usedLength = file.length() + usedLength;
                                        }
                                    }
                                } else {
                                    HnLog.logInfo("NotesUtils", "getTotalLengthByNoteUuid record merged file, skip length:");
                                }
                            }
                            // Example: 100,000,000 bytes in use leaves 424,288,000; usage above
                            // the quota makes the result negative, and a missing or empty
                            // directory leaves the full quota.
                            remainingSpace = 524288000L - usedLength;
                        }
                    }
                    VideoNoteManager.setRemainingSpace(remainingSpace);
                }
            }
        }
    }

    public final VideoNoteEditor editor;
    public final boolean reloadOnly;
    public final boolean needScroll;

    public NoteInfoCallback(VideoNoteEditor vne, boolean isReloadOnly, boolean needScroll) {
        this.editor = vne;
        this.reloadOnly = isReloadOnly;
        this.needScroll = needScroll;
    }
}
