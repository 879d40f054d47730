/*
 * Receives JavaScript results from the note page and hands each to the editor in one of three
 * ways: as the current text style, as the note's HTML for a save-and-exit, or as a raw save
 * string.
 */
package app.note.edit;

import android.util.Log;
import android.webkit.ValueCallback;

import app.common.CommonUtils;
import app.note.webview.SaveDataHandler;

import com.hihonor.collect.videonote.notes.note.edit.webview.JsCurrentStatus;

/**
 * One callback for three targets chosen by type: 0 a CursorPositionRunnable, 1 a SaveClickListener, any
 * other a SaveDataHandler. A target of the wrong class throws ClassCastException on the cast.
 */
public final class DispatchCallback implements ValueCallback {
	@Override
	public final void onReceiveValue(Object value) {
		switch (type) {
		case 0:
    	    CursorPositionRunnable cursorRunnable = (CursorPositionRunnable) target;
    	    String jsResultStr = (String) value;
    	    // A null result leaves the stored status and font style untouched.
    	    if (jsResultStr != null) {
    	        Log.i("EditWebView", " updateCurrentCursorPosition updateFontStyle: " + jsResultStr);
    	        cursorRunnable.editor.currentStatus = CommonUtils.parseJsonToClass(jsResultStr, JsCurrentStatus.class);
    	        cursorRunnable.editor.updateFontStyle(cursorRunnable.editor.currentStatus);
    	    }
    	    return;
		case 1:
    	    SaveClickListener saveView = (SaveClickListener) target;
    	    // The value arrives JSON-encoded, so parsing it as a String yields the plain HTML; a
    	    // result that parses to null ends the save here.
    	    String htmlContent = CommonUtils.parseJsonToClass((String)value, String.class);
    	    if (htmlContent == null) {
    	        Log.i("EditWebView", "mNoteSaveView: htmlContent is null");
    	        saveView.editor.quitLayout.setEnabled(true);
    	    } else {
    	        saveView.editor.noteWebViewManager.setHtmlContent(htmlContent, true);
    	        // Content is stored first, then one of three paths runs: an empty note with origin
    	        // 0 is not saved, a non-zero origin saves to the collect center, and otherwise the
    	        // note is saved automatically; each path then exits the float window when a
    	        // callback is set.
    	        if (saveView.editor.isContentEmpty() && saveView.editor.origin == 0) {
    	            if (saveView.editor.floatWindowCallback != null) {
    	                saveView.editor.floatWindowCallback.exit();
    	            }
    	        } else if (saveView.editor.origin != 0) {
    	            Log.i("EditWebView", "onClick: mOrigin not 0");
    	            saveView.editor.saveToCollectCenter();
    	            if (saveView.editor.floatWindowCallback != null) {
    	                saveView.editor.floatWindowCallback.exit();
    	            }
    	        } else {
    	            saveView.editor.saveNoteAuto();
    	            if (saveView.editor.floatWindowCallback != null) {
    	                saveView.editor.floatWindowCallback.exit();
    	            }
    	        }
    	     }
    	    return;
		default:
			((SaveDataHandler) target).noteWebViewManager.handleSaveData((String)value);
			return;
		}
	}

	public final int type;
	public final Object target;

	public DispatchCallback(int type, Object target) {
		super();
		this.type = type;
		this.target = target;
	}
}
