/*
 * Carries counts of done and undone checklist items, exposed only through getters.
 */
package com.hihonor.collect.videonote.notes.note.edit.webview;

public class JsChecklistStatus {
    private int done;

    private int undone;

    public int getDone() {
        return done;
    }

    public int getUndone() {
        return undone;
    }
}
