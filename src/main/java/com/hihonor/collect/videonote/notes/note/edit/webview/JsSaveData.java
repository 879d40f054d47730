/*
 * Read-only holder of a saved note's HTML, plain text, title, summary, element info and dirty
 * flag; with no setters, an instance made with new keeps null and false defaults.
 */
package com.hihonor.collect.videonote.notes.note.edit.webview;

import com.hihonor.collect.videonote.notes.db.bean.ElementInfoBean;

public class JsSaveData {
    private String htmlContent;

    private boolean isDirty;

    private ElementInfoBean noteElementInfo;

    private String noteTitle;

    private String plainText;

    private String summary;

    public String getHtmlContent() {
        return htmlContent;
    }

    public ElementInfoBean getNoteElementInfo() {
        return noteElementInfo;
    }

    public String getNoteTitle() {
        return noteTitle;
    }

    public String getPlainText() {
        return plainText;
    }

    public String getSummary() {
        return summary;
    }

    public boolean isDirty() {
        return isDirty;
    }
}
