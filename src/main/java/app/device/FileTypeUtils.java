package app.device;

import android.text.TextUtils;

import java.util.Locale;

/**
 * File details for the note page's file cards (JsWebBridge.addFile / updateUploadFileTitle).
 */
public final class FileTypeUtils {
    private FileTypeUtils() {
    }

    /**
     * Step before the title is written. The bridge sends every file card with an empty title, so
     * nothing is prepared here.
     */
    public static void prepareTitle() {
    }

    /**
     * The upload type of a file, from its name: the extension in lower case ("Report.PDF" gives
     * "pdf"); "" for a null name or a name without extension.
     */
    public static String getUploadType(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
