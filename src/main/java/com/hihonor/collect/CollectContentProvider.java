/*
 * Serves one provider call, "get_video_collect_status", and answers with a Bundle holding the
 * current NotePadWindowUtils.active flag. Any other method name goes to the base
 * ContentProvider.call. Before it dispatches, it cuts the caller's package name down to its last
 * dot-separated segment and logs it with the method name. The query, insert, update, delete and
 * getType methods are stubs that return null or zero, and onCreate returns false.
 */
package com.hihonor.collect;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.collect.NotePadWindowUtils;
import app.common.CommonUtils;

public class CollectContentProvider extends ContentProvider {
    @Override
    public final Bundle call(String method, String arg, Bundle extras) {
        String callingPackage = getCallingPackage();
        // only the last segment of the caller's package name goes into the log
        if (TextUtils.isEmpty(callingPackage)) {
            callingPackage = "";
        } else {
            // For example, "com.example.app" splits into three parts and only "app" is kept, while
            // a name with no dot stays whole. The length check covers a name made only of dots,
            // which splits into an empty array.
            String[] parts = callingPackage.split("\\.");
            if (parts != null && parts.length != 0) {
                callingPackage = parts[parts.length - 1];
            } else {
                CommonUtils.logInfo("Utils", "delSensitiveLog null");
            }
        }
        CommonUtils.logInfo("CollectContentProvider", "call method = " + method + ":call:" + callingPackage);
        if (!"get_video_collect_status".equals(method)) {
            return super.call(method, arg, extras);
        }
        Bundle result = new Bundle();
        result.putBoolean("collect_tool_showing_status", NotePadWindowUtils.active);
        return result;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public final boolean onCreate() {
        return false;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public final int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
