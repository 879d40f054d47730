/*
 * Treats null, empty, or the literal quoted string "{}" as an empty editor.
 */
package com.hihonor.collect.videonote.notes.note.edit.webview;

import android.text.TextUtils;

public class JsUtils {
    private static final String EDITOR_NULL = "\"{}\"";

    public static boolean isNullEditor(String htmlContent) {
        return TextUtils.isEmpty(htmlContent) || TextUtils.equals(htmlContent, EDITOR_NULL);
    }
}
