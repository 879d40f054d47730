/*
 * Stands in for the collect center app's provider
 * content://com.hihonor.collectcenter.videoexcerpt.VideoExcerptProvider, where the video note
 * editor saves its notes (method save_to_collectcenter, extras html_content and note_data_uuid).
 * It keeps the notes it is given in memory: HTML with a uuid replaces that note, HTML without one
 * becomes a new note whose uuid is returned, and empty HTML removes the note of the uuid. query
 * lists the notes held (columns note_data_uuid, html_content).
 */
package com.hihonor.collectcenter.videoexcerpt;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class VideoExcerptProvider extends ContentProvider {
    public static final String AUTHORITY = "com.hihonor.collectcenter.videoexcerpt.VideoExcerptProvider";

    private static final String METHOD_SAVE = "save_to_collectcenter";

    private static final String KEY_HTML = "html_content";

    private static final String KEY_UUID = "note_data_uuid";

    private final Map<String, String> notes = new LinkedHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        if (!METHOD_SAVE.equals(method) || extras == null) {
            return null;
        }
        String uuid = extras.getString(KEY_UUID);
        String html = extras.getString(KEY_HTML, "");
        Bundle result = new Bundle();
        if (TextUtils.isEmpty(html)) {
            // Empty content deletes; without a uuid there is no note to delete.
            if (!TextUtils.isEmpty(uuid)) {
                notes.remove(uuid);
            }
            return result;
        }
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
        }
        notes.put(uuid, html);
        result.putString(KEY_UUID, uuid);
        return result;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {KEY_UUID, KEY_HTML});
        for (Map.Entry<String, String> note : notes.entrySet()) {
            cursor.addRow(new Object[] {note.getKey(), note.getValue()});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
