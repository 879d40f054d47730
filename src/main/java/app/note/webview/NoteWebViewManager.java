/*
 * Holds the editing state of one note's web view, namely HTML content, parsed element info, dirty
 * flag, mode and attachment lists, and pushes changes to its host, which every host-using method
 * casts to VideoNoteEditor. handleSaveData parses the page's JSON into htmlContent and noteInfo,
 * and updateNoteInfo may finish the editor activity when the note becomes empty. loadData picks
 * the starting mode and the HTML to render. changeMode forwards mode switches to the web view and
 * reports the image count when editing ends. createAttachment and registerAttachment build
 * ClientKey entries whose value is a FileProvider content URI.
 */
package app.note.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.util.Range;

import androidx.core.content.FileProvider;

import com.google.gson.GsonBuilder;
import com.hihonor.collect.videonote.notes.db.bean.ElementInfoBean;
import com.hihonor.collect.videonote.notes.note.NoteEditorActivity;
import com.hihonor.collect.videonote.notes.note.edit.webview.BaseWebView;
import com.hihonor.collect.videonote.notes.note.edit.webview.JsSaveData;
import com.hihonor.collect.videonote.notes.note.videonote.VideoNoteManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import app.collect.HnLog;
import app.common.CommonUtils;
import app.note.edit.HiNotesRenderListener;
import app.note.edit.VideoNoteEditor;
import note.report.NotePadReporter;
import app.task.Logger2;
import model.ClientKey;

public final class NoteWebViewManager {
    private static final String TAG = "NoteWebViewManager";
    /**
     * Filled only by registerAttachment, and every entry added there also goes into
     * pendingAttachments.
     */
    public ArrayList<ClientKey> attachmentList;
    /**
     * Volatile so a read on another thread sees the latest element info; null counts as an empty
     * note in isContentEmpty.
     */
    public volatile ElementInfoBean noteInfo;
    public String htmlContent;
    public boolean dirty = false;
    /**
     * Modes 0 and 1 count as editing, and 2 counts as not editing; -1 means changeMode has not run
     * yet.
     */
    public int mode = -1;
    public long lastSaveTime = 0L;
    /**
     * Receives keys from addAttachment and registerAttachment.
     */
    public final LinkedList<ClientKey> pendingAttachments = new LinkedList<>();
    public final Context context;
    /**
     * Reset to the current time whenever a mode change lands in 0 or 1.
     */
    public long modeStartTime;
    /**
     * Must be a VideoNoteEditor or null, since changeMode, updateNoteInfo and loadData cast it to
     * that type.
     */
    public ManagerHost host;
    /**
     * Message 1207 sent here asks the host for the page's save data.
     */
    public final SaveDataHandler saveDataHandler;

    public NoteWebViewManager(ManagerHost host, Context context) {
        this.saveDataHandler = new SaveDataHandler(this);
        new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        this.attachmentList = new ArrayList<>();
        this.context = context;
        this.host = host;
    }

    /**
     * Queues the key only as pending; unlike registerAttachment, it does not add it to
     * attachmentList.
     */
    public final void addAttachment(ClientKey clientKey) {
        if (pendingAttachments != null) {
            pendingAttachments.add(clientKey);
        }
    }

    public final boolean isEditing() {
        return mode == 1 || mode == 0;
    }

    /**
     * For a switch from 2 to 0, the start time is reset, the web view gets mode 0, the editor
     * refreshes and onEnterEditMode runs. For a switch from 1 to 2, the editor refreshes, and the
     * image count from noteInfo is reported if the editor has a context and a manager. The editor
     * steps run only when host is set and the editor holds a manager.
     */
    public final void changeMode(int modeValue) {
        HnLog.logInfo(TAG, " newMode: " + modeValue);
        int oldMode = mode;
        mode = modeValue;

        // True only for a switch from 2 into 0 or 1.
        boolean oldModeEdit = oldMode == 2 && (modeValue == 1 || modeValue == 0);
        if (isEditing()) {
            modeStartTime = System.currentTimeMillis();
        }
        int imageCount = 0;

        if (oldModeEdit) {
            HnLog.logInfo(TAG, "oldMode");
        } else if ((oldMode == 1 || oldMode == 0) && modeValue == 2) {
            System.currentTimeMillis();
            if (modeStartTime != 0L) {
                Range<Integer> range = NotePadReporter.levelRange;
                HnLog.logError("NotePadReporter", "reportAutoSaveFromEnterToEndEdit error");
            }
        }

        // Let the editor react to the mode switch
        ManagerHost currentHost = this.host;
        if (currentHost != null) {
            int newMode = mode;
            VideoNoteEditor editor = (VideoNoteEditor) currentHost;
            Log.i("EditWebView", "onEditorModeChange oldMode\uff1a " + oldMode + " newMode: " + newMode);
            if (editor.noteWebViewManager != null) {
                BaseWebView webView = editor.webView;
                if (webView != null) {
                    webView.setMode(newMode);
                }
                editor.refreshEditorState(false, true);
                // Runs for every new mode except 2, including a repeated switch to the same mode.
                if (newMode != 2) {
                    editor.onEnterEditMode();
                }
                // True when leaving editing, that is, when the old mode was 0 or 1 and the new one
                // is neither.
                if ((oldMode == 1 || oldMode == 0) && !(newMode == 1 || newMode == 0)) {
                    Context editorContext = editor.activityContext;
                    if (editorContext != null && editor.noteWebViewManager != null) {
                        Context applicationContext = editorContext.getApplicationContext();
                        NoteWebViewManager manager = editor.noteWebViewManager;
                        // The count stays 0 when the editor's manager has no element info yet.
                        if (manager.noteInfo != null) {
                            imageCount = manager.noteInfo.getImage();
                        }
                        Range<Integer> range = NotePadReporter.levelRange;
                        if (applicationContext == null) {
                            HnLog.logError("NotePadReporter", "reportImageCount error");
                        } else {
                            NotePadReporter.reportEvent("{count:" + imageCount + "}", 334, applicationContext);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the bean first, so isContentEmpty below judges the new state. A null bean counts as
     * empty, and the activity is finished only when the editor's finishOnEmptyFlag is non-zero and
     * its context is a NoteEditorActivity.
     */
    public final void updateNoteInfo(ElementInfoBean elementInfoBean) {
        this.noteInfo = elementInfoBean;
        ManagerHost currentHost = this.host;
        if (currentHost != null) {
            VideoNoteEditor editor = (VideoNoteEditor) currentHost;
            Log.i("EditWebView", "onNoteChange");
            // Requires the editor's noteWebViewManager to be non-null here.
            if (editor.noteWebViewManager.isContentEmpty() && editor.finishOnEmptyFlag != 0) {
                Context activityContext = editor.activityContext;
                if (activityContext instanceof NoteEditorActivity) {
                    ((NoteEditorActivity) activityContext).finish();
                }
            }
        }
    }

    /**
     * The flag is only logged; it does not change dirty.
     */
    public final void setHtmlContent(String html, boolean htmlBooleanValue) {
        this.htmlContent = html;
        HnLog.logInfo(TAG, "changeHtmlContent = " + htmlBooleanValue);
    }

    /**
     * Unparsable JSON, which makes the parser return null, changes nothing. An exception after
     * setHtmlContent has run, for example from updateNoteInfo, is logged and swallowed, leaving
     * the new HTML stored alongside the old noteInfo.
     */
    public final void handleSaveData(String str) {
        JsSaveData jsSaveData = CommonUtils.parseJsonToClass(str, JsSaveData.class);
        if (jsSaveData == null) {
            return;
        }
        try {
            String htmlContent = jsSaveData.getHtmlContent();
            boolean isDirty = jsSaveData.isDirty();
            setHtmlContent(htmlContent, isDirty);
            ElementInfoBean noteElementInfo = jsSaveData.getNoteElementInfo();
            updateNoteInfo(noteElementInfo);
        } catch (Exception e) {
            HnLog.logInfo(TAG, "changeSaveData error!");
        }
    }

    /**
     * Returns null for a null file. Otherwise the key carries the file name as tag, hostUrl as
     * key, the content URI string as value, str as extra and the byte length as count. It is not
     * added to either list; attachFile queues it.
     */
    public final ClientKey createAttachment(File file, String hostUrl, String str) {
        if (file == null) {
            return null;
        }
        ClientKey clientKey = new ClientKey();

        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for this FileProvider authority.
        Uri fileUri = FileProvider.getUriForFile(context, "com.hihonor.collect.fileProvider", file);

        clientKey.tag = file.getName();
        clientKey.key = hostUrl;
        clientKey.value = fileUri.toString();
        clientKey.extra = str;
        // The int cast keeps only the low 32 bits, so lengths beyond Integer.MAX_VALUE bytes do
        // not fit in count.
        clientKey.count = (int) file.length();

        System.currentTimeMillis();

        return clientKey;
    }

    /**
     * Expects a non-null file, since it has no null check. Unlike createAttachment it sets no
     * extra, and it adds the key to both attachmentList and pendingAttachments.
     */
    public final ClientKey registerAttachment(File file, String str) {
        ClientKey clientKey = new ClientKey();

        Uri fileUri = FileProvider.getUriForFile(context, "com.hihonor.collect.fileProvider", file);

        clientKey.tag = file.getName();
        clientKey.key = str;
        clientKey.value = fileUri.toString();
        clientKey.count = (int) file.length();

        System.currentTimeMillis();

        this.attachmentList.add(clientKey);
        this.pendingAttachments.add(clientKey);
        return clientKey;
    }

    /**
     * A null str passes null and type 0 to VideoNoteManager. When not dirty, str2 becomes
     * htmlContent. If the editor has a manager and str2 is non-null, the starting mode comes from
     * the intent's mode extra, and the render listener gets str2.
     */
    public final void loadData(String str, String str2) {
        if (str == null) {
            VideoNoteManager.getsInstance(context).setCurNoteUuidAndNoteType(str, 0);
        }

        // When dirty, the held htmlContent goes to the render listener instead of str2, and the
        // mode is left unchanged.
        if (dirty) {
            VideoNoteEditor editor = (VideoNoteEditor) host;
            String realHtml = editor.noteWebViewManager.htmlContent;
            BaseWebView webView = editor.webView;
            if (webView != null)
                webView.setWebViewClientListener(new HiNotesRenderListener(0, editor,
                        realHtml));

        } else {
            htmlContent = str2;
            VideoNoteEditor editor = (VideoNoteEditor) host;
            Log.i("EditWebView", "dataLoadFinish");
            if (editor.noteWebViewManager != null && str2 != null) {
                Intent intent = editor.noteIntent;
                if (intent != null) {
                    // Without a mode extra, a new note starts in mode 0 and an existing note in
                    // mode 2.
                    int startMode = Logger2.getIntExtra(intent, "mode", !editor.isNewNote ? 2 : 0);
                    NoteWebViewManager manager = editor.noteWebViewManager;
                    if (manager != null) {
                        manager.changeMode(startMode);
                    }
                }
                BaseWebView webView = editor.webView;
                if (webView != null) {
                    webView.setWebViewClientListener(new HiNotesRenderListener(0, editor, str2));
                }
            }
        }
    }

    public final boolean isContentEmpty() {
        return noteInfo == null || !noteInfo.hasContent();
    }

    /**
     * Decides which branch loadData takes on its next call.
     */
    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Marker type with no methods; the manager relies on casting it to VideoNoteEditor.
     */
    public interface ManagerHost {

    }
}
