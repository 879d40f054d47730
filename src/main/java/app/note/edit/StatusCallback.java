/*
 * Handles a page status result for a ContentChangeRunnable: type 0 parses the current text style,
 * stores it on the editor, passes it to updateFontStyle and then posts TaskDispatcher 9 for the
 * owner after 200 ms on the main looper; any other type stores the checklist status. Null results
 * change nothing.
 */
package app.note.edit;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.ValueCallback;

import app.common.CommonUtils;
import app.task.TaskDispatcher;

import com.hihonor.collect.videonote.notes.note.edit.webview.JsChecklistStatus;
import com.hihonor.collect.videonote.notes.note.edit.webview.JsCurrentStatus;

public final class StatusCallback implements ValueCallback<String> {
    public StatusCallback(ContentChangeRunnable runnable, int type) {
    	this.type = type;
        this.owner = runnable;
    }

    @Override
    public final void onReceiveValue(String value) {
    	String jsResultStr = value;
    	if (this.type == 0) {
            if (jsResultStr != null) {
                Log.i("EditWebView", " onContentChange updateFontStyle: " + jsResultStr);
                owner.editor.currentStatus = CommonUtils.parseJsonToClass(jsResultStr, JsCurrentStatus.class);
                owner.editor.updateFontStyle(owner.editor.currentStatus);
                new Handler(Looper.getMainLooper()).postDelayed(new TaskDispatcher(9, owner), 200);
            }
    	} else {
            if (jsResultStr != null) {
                owner.editor.checklistStatus = CommonUtils.parseJsonToClass(jsResultStr, JsChecklistStatus.class);
            }
    	}
    }

    public final int type;
    public final ContentChangeRunnable owner;
}
