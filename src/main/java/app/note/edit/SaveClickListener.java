/*
 * Handles a save click by dropping clicks too close to the last accepted one, then disabling the
 * quit control, requesting element info and, when a web bridge exists, asking it for the page HTML
 * with a DispatchCallback holding this listener.
 */
package app.note.edit;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;

import com.hihonor.collect.videonote.notes.note.edit.webview.JsWebBridge;

public final class SaveClickListener implements View.OnClickListener{
    public final VideoNoteEditor editor;
    public SaveClickListener(VideoNoteEditor editor) {
        this.editor = editor;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onClick(View view) {
        Log.i("EditWebView", "mNoteSaveView: onClick: ");
        // Ignore clicks that follow the previous one within a second
        long currentTimeMillis = System.currentTimeMillis();
        boolean quickClick;
        // The gap must exceed 1000 ms, and only accepted clicks move lastClickTime: clicks at 0,
        // 600 and 1200 ms give accept, drop, accept.
        if (currentTimeMillis - editor.lastClickTime > 1000L) {
            editor.lastClickTime = currentTimeMillis;
            quickClick = false;
        } else {
            Log.i("EditWebView", "quick click not enable");
            quickClick = true;
        }
        if (quickClick) {
            Log.i("EditWebView", "mNoteSaveView: click not enable");
            return;
        }
        editor.quitLayout.setEnabled(false);
         editor.requestElementInfo(false, true);
        JsWebBridge webBridge = editor.webBridge;
        if (webBridge != null) {
            webBridge.toHtmlContent(new DispatchCallback(1, this));
        }
    }
}
