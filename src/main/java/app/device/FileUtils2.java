/*
 * Holds file helpers for note images: deriving the name of a JPEG's original copy, copying the
 * bytes behind a content URI into a local file, and writing a bitmap to a path as JPEG. The copy
 * and save methods log and swallow failures instead of throwing. They return the target file on
 * some failure paths and null on others, so a non-null result alone does not show the data was
 * written.
 */
package app.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import app.collect.HnLog;
import app.common.CommonUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class FileUtils2 {
    /**
     * String.replace changes every ".jpg", so "a_1_2.jpg" becomes "a_1_2_original.jpg". A null or
     * empty name is returned as is.
     */
    public static String toOriginalName(String original){
        if (TextUtils.isEmpty(original)){
            return original;
        }
        return original.replace(".jpg", "_original.jpg");
    }

    public static File copyFileByUri(Context ctx, Uri uri, File file) {
        // A null uri, file or context returns file without touching it.
        if (uri == null || file == null) {
            return file;
        }
        if(ctx == null){
            return file;
        }
        HnLog.logInfo("FileUtils", "copyFileByUri: from uri to " + file.getName());
        FileInputStream fis = null;
        FileOutputStream fos = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        FileChannel srcChannel = null;
        FileChannel dstChannel = null;
        try {
            // The target is created when missing. An existing target is opened by the output
            // stream below, which overwrites it.
            if (!file.exists() && !file.createNewFile()) {
                HnLog.logWarn("FileUtils", "create file fail");
                return null;
            }

            // Opens the source read-only. A missing source or denied access is caught below and
            // logged, and the method still returns file.
            parcelFileDescriptor = ctx.getContentResolver().openFileDescriptor(uri, "r");
            if (parcelFileDescriptor == null) {
                HnLog.logError("FileUtils", "openFileDescriptor failed");
                return file;
            }

            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            fis = new FileInputStream(fileDescriptor);
            fos = new FileOutputStream(file);
            srcChannel = fis.getChannel();
            dstChannel = fos.getChannel();
            // The whole size reported by the source channel is transferred from position 0 in a
            // single call.
            long totalBytes = srcChannel.size();
            if (srcChannel.transferTo(0, totalBytes, dstChannel) < 0) {
                return null;
            }
        } catch (FileNotFoundException e) {
            HnLog.logError("FileUtils", "nioCopyFile, FileNotFoundException");
        } catch (IOException e) {
            HnLog.logError("FileUtils", "copyImageFile, IOException");
            return null;
        } catch (SecurityException e) {
            HnLog.logError("FileUtils", "openFileDescriptor, SecurityException");
        } finally {
            CommonUtils.closeQuietly(srcChannel);
            CommonUtils.closeQuietly(fis);
            CommonUtils.closeQuietly(fos);
            CommonUtils.closeQuietly(dstChannel);
            CommonUtils.closeQuietly(parcelFileDescriptor);
        }
        return file;
    }

    public static File saveBitmap(String path, Bitmap bm) {
        File file = new File(path);
        // An existing file is deleted first. If the delete fails, the old file is returned
        // unchanged and nothing is written.
        if (file.exists()) {
            if (!file.delete()) {
                HnLog.logError("FileUtils", "saveBitmap file.delete() error");
                return file;
            }
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            // Writes JPEG at quality 100.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (FileNotFoundException e) {
            HnLog.logError("FileUtils", "saveBitmap FileNotFoundException");
            return file;
        } catch (IOException e) {
            HnLog.logError("FileUtils", "saveBitmap IOException");
            return null;
        } catch (Exception e) {
            HnLog.logError("FileUtils", "saveBitmap error");
            return file;
        } finally {
            CommonUtils.closeStreamQuietly(fileOutputStream);
        }
        return file;
    }
}
