/*
 * Collects an editor failure report (version, text size, image size, editor status and error type)
 * and renders it as one brace-wrapped line.
 */
package com.hihonor.collect.videonote.notes.note.edit.webview;

public class JsError {
    private String errorType;

    private int imageSize;

    private int textSize;

    private int editorStatus;

    private String version;

    public void setEditorStatus(int editorStatus) {
        this.editorStatus = editorStatus;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Fields are written in a fixed order; unset strings print as null and unset ints as 0, so
        // a fresh instance with only version "v" gives {VERSION:v, TEXT_SIZE:0, IMAGE_SIZE:0,
        // EDITOR_STATUS:0, ERROR_TYPE:null}.
        StringBuilder builder = new StringBuilder();
        builder.append("{VERSION:");
        builder.append(this.version);
        builder.append(", TEXT_SIZE:");
        builder.append(this.textSize);
        builder.append(", IMAGE_SIZE:");
        builder.append(this.imageSize);
        builder.append(", EDITOR_STATUS:");
        builder.append(this.editorStatus);
        builder.append(", ERROR_TYPE:");
        builder.append(this.errorType);
        builder.append("}");
        return builder.toString();
    }
}
