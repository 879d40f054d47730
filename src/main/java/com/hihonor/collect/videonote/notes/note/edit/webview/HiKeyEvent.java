package com.hihonor.collect.videonote.notes.note.edit.webview;

/**
 * A key event passed on to the note page; JsWebBridge.onKeyDown sends it as JSON (Gson). No caller
 * in the app builds one yet.
 */
public final class HiKeyEvent {
    public HiKeyEvent() {

    }
}
