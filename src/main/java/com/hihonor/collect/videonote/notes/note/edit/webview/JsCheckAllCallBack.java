/*
 * Gives BaseWebView the editor and checklist status whenever a text action mode is created.
 */
package com.hihonor.collect.videonote.notes.note.edit.webview;

public interface JsCheckAllCallBack {
    JsCurrentStatus getCurrentStatus();

    JsChecklistStatus getChecklistStatus();
}
