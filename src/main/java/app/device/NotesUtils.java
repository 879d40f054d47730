/*
 * Provides static helpers for the video note attachment directory at files/videonote under the
 * app's data directory. They build timestamped image names, create and size attachment files, pick
 * display sizes for images, and open an image in the gallery. UriBatchRunnable fans a task's URIs
 * out into one ImageInsertRunnable post each. getOrCreateVideoNoteDir wraps getVideoNoteDir, which
 * already tries mkdirs, so the directory is created lazily by whichever helper touches it first.
 */
package app.device;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.android.content.IntentExEx;

import app.collect.HnLog;
import app.common.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public final class NotesUtils {

    /**
     * A shared zero-length array, so callers need not allocate one for an empty result.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * A prefix img with size 100 by 200 gives img_100_200_ followed by the current millis and
     * .jpg. ImageInsertRunnable keeps the text before the first underscore as the identity name,
     * so a prefix containing an underscore would be cut short.
     */
    public static String buildImageName(String prefix, int width, int height) {
        return prefix + "_" + width + "_" + height + "_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Same layout as buildImageName with _original before the extension, the suffix
     * FileUtils2.toOriginalName produces.
     */
    public static String buildOriginalImageName(String prefix, int width, int height) {
        return prefix + "_" + width + "_" + height + "_" + System.currentTimeMillis() + "_original.jpg";
    }

    /**
     * Here no underscore separates the millis from videosnapshot, giving for example
     * p_10_20_5videosnapshot.jpg.
     */
    public static String buildVideoSnapshotName(String prefix, int width, int height) {
        return prefix + "_" + width + "_" + height + "_" + System.currentTimeMillis() + "videosnapshot.jpg";
    }

    /**
     * Returns null for an empty name or when creation throws. An existing file is returned as is.
     * A false result from createNewFile is only logged, and the file is still returned.
     */
    public static File createAttachFile(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        File attachFile = new File(getOrCreateVideoNoteDir(context), name);
        if (!attachFile.exists()) {
            try {
                HnLog.logInfo("NotesUtils", "createCurAttachFile success = " + attachFile.createNewFile());
            } catch (IOException e) {
                HnLog.logError("NotesUtils", "createCurAttachFile  attach create fail");
                return null;
            }
        }

        return attachFile;
    }

    /**
     * 1024 × 1024, used only to log the total in megabytes.
     */
    private static final long BYTES_IN_MEGABYTE_COMPUTE =  1048576L;

    /**
     * Sums File.length over the directory's direct entries, in bytes, skipping names that start
     * with record_merge_. Files of 3 MB and 1 MB next to a 5 MB record_merge_ file give 4194304
     * and log 4. Subdirectories are not descended into.
     */
    public static long currentAttachmentSize(Context context){
        File dir = getOrCreateVideoNoteDir(context);
        if (!dir.exists()) {
            return 0L;
        }
        if (!dir.isDirectory()) {
            return 0L;
        }
        File[] files = dir.listFiles();
        long totalSize = 0L;
        // listFiles returns null when the directory cannot be read, which counts as 0.
        if (files == null) {
            return 0L;
        }
        if (files.length > 0) {
            for (File file : files) {
                if (file != null) {
                    String fileName = file.getName();
                    if (fileName.startsWith("record_merge_")) {
                        HnLog.logWarn("NotesUtils", "currentAttachmentSize record merged file, skip length:" + file.length());
                    } else {
                        totalSize += file.length();
                    }
                }
            }

            HnLog.logInfo("NotesUtils", "currentAttachmentSize  totalCount = " + (totalSize/BYTES_IN_MEGABYTE_COMPUTE));
        }
        return totalSize;
    }

    public static File getVideoNoteDir(Context context) {
        String packageName = DeviceUtils.getDataDir(context);
        // The child's leading slash is resolved under the data directory, giving
        // dataDir/files/videonote.
        File result = new File(packageName, "/files/videonote");
        // A failed mkdirs is only logged; the File is returned anyway, so callers have to check it
        // exists.
        if (!result.exists() && !result.mkdirs()) {
            HnLog.logInfo("NotesUtils", "mk image dir failed");
        }
        return result;
    }

    public static File getOrCreateVideoNoteDir(Context context) {
        File dir = getVideoNoteDir(context);
        if (!dir.exists()) {
            // A second, single-level attempt whose result is ignored.
            dir.mkdir();
        }
        return dir;
    }

    /**
     * Get external cache image dir
     *
     */
    public static File getExternalCacheImageDir(Context ctx) {
        if (ctx == null) {
            HnLog.logWarn("NotesUtils", "getExternalCacheImageFileDir : context is null");
            return null;
        }
        // The directory is returned even if mkdirs fails.
        File result = new File(ctx.getExternalCacheDir(), "/images/");
        if (!result.exists()) {
            if (!result.mkdirs()) {
                HnLog.logWarn("NotesUtils", "getExternalCacheImageFileDir : External image cache dir mk failed");
            }
        }
        return result;
    }

    public static int getDefaultImageSize(Context context) {
        // A null context returns 48 as is; otherwise 48 dp is converted to pixels.
        if (context == null) {
            return 48;
        }
        int screenDp;
        if (DeviceUtils.isNarrowScreenCached(context)) {
            screenDp = 48;
        } else {
            screenDp = 48;
        }
        return DeviceUtils.dpToPx(context, screenDp);
    }

    public static void viewImagesInGallery(Context context, String uriString) {
        if (context == null || TextUtils.isEmpty(uriString)) {
            HnLog.logWarn("NotesUtils", "viewImagesInGallery : context is null");
            return;
        }
        String galleryPackageName = CommonUtils.getGalleryPackageName(context);
        if (TextUtils.isEmpty(galleryPackageName)) {
            HnLog.logError("NotesUtils", "The gallery packageName is empty.");
            return;
        }
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.putExtra("view-as-uri-image", true);
            i.putExtra("view_from_notepad", true);
            i.setPackage(galleryPackageName);
            // The read grant lets the gallery open a content URI from this app, and NEW_TASK
            // allows starting from a non-Activity context.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(Uri.parse(uriString), "image/*");
            IntentExEx.addHwFlags(i, 16);
            context.startActivity(i);
        } catch (ActivityNotFoundException exNotFound) {
            HnLog.logWarn("NotesUtils", "viewImagesInGallery:can't open attachment.");
        } catch (IllegalArgumentException exArgument) {
            HnLog.logWarn("NotesUtils", "maybe Failed to find configured root that contains");
        } catch (SecurityException exSecurity) {
            HnLog.logWarn("NotesUtils", "Permission Denial: starting Intent");
        }
    }

    public static String generateRandomName(){
        // A UUID string holds only hex digits and dashes, so the 36-character result never
        // contains an underscore.
        return UUID.randomUUID().toString().replace("-", "$");
    }


    /**
     * A null context returns 0. Otherwise the width is compared with 434 dp in pixels. Wider
     * images show at 217 dp when screenRatio is below 20% of the width, else 434 dp. Narrower
     * images show at half or full width by the same test: width 1000 with screenRatio 150 gives
     * 150 < 200, so 500. In landscape on a non-narrow screen, widths up to 2400 px are overridden
     * with 300 or 600 dp by that test.
     */
    public static int computeImageSize(int imageWidth, float screenRatio, Context context) {
        if (context == null) {
            return 0;
        }
        final int LANDSCAPE_RATIO = 2400;

        final float THRESHOLD = 0.2F;

        int displayedSize;
        if (imageWidth > DeviceUtils.dpToPx(context, 434)) {
            if (screenRatio < imageWidth * THRESHOLD) {
                displayedSize = DeviceUtils.dpToPx(context, 217);
            } else {
                displayedSize = DeviceUtils.dpToPx(context, 434);
            }
        } else {
            if (screenRatio < imageWidth * THRESHOLD) {
                displayedSize = imageWidth / 2;
            } else {
                displayedSize = imageWidth;
            }
        }
        boolean isLandScape = context.getApplicationContext().getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
        if (isLandScape && imageWidth <= LANDSCAPE_RATIO && !DeviceUtils.isNarrowScreenCached(context)) {
            if (screenRatio < imageWidth * THRESHOLD) {
                displayedSize = DeviceUtils.dpToPx(context, 300);
            } else {
                displayedSize = DeviceUtils.dpToPx(context, 600);
            }
        }
        return displayedSize;
    }

    public static final class UriBatchRunnable implements Runnable {
        public final ImageTask holder;

        public UriBatchRunnable(ImageTask holder) {
            this.holder = holder;
        }

        @Override
        public final void run() {
            // A single array is handed to every ImageInsertRunnable this run creates.
            final int[] footExist = new int[2];
            if (holder == null) {
                return;
            }
            ArrayList<Uri> uriList = holder.uris;
            // A null or empty URI list posts nothing.
            int count = uriList == null ? 0 : uriList.size();

            for (int i = 0; i < count; i++) {
                Uri uri = uriList.get(i);
                // Without a handler or callback no URI is posted. Posting keeps the inserts on the
                // handler's thread in list order, and they run after this method returns.
                if (holder.handler != null && holder.callback != null) {
                    holder.handler.post(new ImageInsertRunnable(this, footExist, uri));
                }
            }
        }
    }

    /**
     * Declares no methods. ImageInsertRunnable reaches the callback's behavior by casting it to
     * NoteAttachHelper.
     */
    public interface ImageCallback {}

}
