/*
 * Shared static state and helpers for passing screen-recording data to the notepad app.
 * insertTimestamp sends a bundle with the current videoId and a recording time through
 * exchangeCallback. When an image path is given, it grants the notepad read access to the file's
 * content URI and records the path in pendingTaskFiles under a millisecond task id.
 * handleTaskResult takes that entry out by id and passes the paths through a RecordingFilter to a
 * ResourceConsumer bound to the service. Other helpers resolve app labels, grant URIs in bulk and
 * join lists.
 */
package app.collect;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import app.common.CommonUtils;
import app.config.ResourceConsumer;
import app.note.edit.NotePadBundleSender;
import app.screenrecord.RecordingFilter;
import com.hihonor.collect.service.VideoNoteMainService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * NotePadExchangeUtil
 *
 */
public final class NotePadExchangeUtil {
    public static long lastTimestamp;

    /**
     * Every timestamp bundle carries this value; if it is unset, the bundle holds null.
     */
    public static String videoId;

    /**
     * The video id of a recording stopped because the service went away; its finished files are
     * not inserted into the note.
     */
    public static String savedVideoId;

    public static String noteFilePath;

    /**
     * insertTimestamp casts this to NotePadBundleSender before sending.
     */
    public static ExchangeCallback exchangeCallback;

    /**
     * Maps a task id in milliseconds to the image paths sent with that task. An entry is removed
     * by handleTaskResult, or right away when the send fails. The map is a plain HashMap with no
     * locking.
     */
    public static final HashMap<Long, String[]> pendingTaskFiles = new HashMap<>();

    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static boolean enabled = false;

    /**
     * ExchangeCallback
     *
     */
    public interface ExchangeCallback {
    }

    /**
     * Handles the files that were sent with the given task
     *
     * @param callTaskId callTaskId
     * @param videoNoteMainService service
     **/
    public static void handleTaskResult(long callTaskId,
                                        VideoNoteMainService videoNoteMainService) {
        // Because the entry is removed, each task is handled once. A repeated or unknown id finds
        // nothing and does nothing.
        String[] files = NotePadExchangeUtil.pendingTaskFiles.remove(callTaskId);
        if (files != null && files.length >= 1) {
            // Only paths the RecordingFilter accepts reach the ResourceConsumer, which is built
            // with the given service.
            Arrays.stream(files)
                    .filter(new RecordingFilter(5))
                    .forEach(new ResourceConsumer(videoNoteMainService, 1));
        }
    }

    /**
     * getAppLabel
     *
     * @param context     context
     * @param packageName packageName
     * @return packageName
     */
    public static String getAppLabel(Context context, String packageName) {
        // Returns null for a null package name, a missing PackageManager or a package that is not
        // installed. The context must be non-null.
        if (packageName == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            CommonUtils.logError("NotePadExchangeUtil", "Cannot get PackageManager instance..");
            return null;
        }
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            return String.valueOf(applicationInfo.loadLabel(pm));
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            CommonUtils.logError("NotePadExchangeUtil", "Package not found.");
            return null;
        }
    }

    /**
     * grantFileUris
     *
     * @param tasks   tasks
     * @param uris    uris
     * @param context context
     */
    public static void grantFileUris(ArrayList<File> tasks,
                                     ArrayList<String> uris, Context context) {
        // Each file gets a content URI from the app's FileProvider authority plus read permission
        // for the notepad package, and uris receives the URIs in the same order as tasks.
        // getUriForFile throws IllegalArgumentException for a file outside the provider's
        // configured paths, and nothing here catches it.
        for (File file : tasks) {
            Uri uri = FileProvider.getUriForFile(context, "com.hihonor.collect.fileProvider", file);
            context.grantUriPermission("com.hihonor.notepad", uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uris.add(String.valueOf(uri));
        }
    }

    /**
     * insertTimestamp
     *
     * @param context context
     */
    public static void insertTimestamp(String path, long recoderTime,
                                       Context context) {
        if (context == null) {
            CommonUtils.logError("NotePadExchangeUtil", "insertTimestamp context is null");
            return;
        }
        // callTaskId stays 0 when no path is given, so the removal in the catch block then targets
        // key 0.
        long callTaskId = 0L;
        try {
            Bundle bundle = new Bundle();
            bundle.putString("videoId", videoId);
            bundle.putLong("timestamp", recoderTime);
            CommonUtils.logDebug("NotePadExchangeUtil", "CollectNoteRecoding\u2014[timestamp]videoId: "
                    + videoId + ", timestamp: " + recoderTime);
            if (path != null) {
                Uri uri = FileProvider.getUriForFile(context, "com.hihonor.collect.fileProvider",
                        new File(path));
                context.grantUriPermission("com.hihonor.notepad", uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
                bundle.putString("imgUri", String.valueOf(uri));
                CommonUtils.logDebug("NotePadExchangeUtil", "CollectNoteRecoding\u2014[timestamp]imgUri: " + uri);
            }
            if (path != null) {
                // Task ids are wall-clock milliseconds, so two sends in the same millisecond share
                // a key and the later path replaces the earlier one.
                callTaskId = System.currentTimeMillis();
                bundle.putLong("taskId", callTaskId);
                NotePadExchangeUtil.pendingTaskFiles.put(callTaskId, new String[]{path});
                CommonUtils.logDebug("NotePadExchangeUtil",
                        "CollectNoteRecoding\u2014[timestamp]callTaskId: " + callTaskId);
            }
            bundle.putString("method", "screen_record_timestamp");
            // exchangeCallback must be a NotePadBundleSender. A null callback throws
            // NullPointerException, which is caught below, and any recorded task is dropped.
            NotePadBundleSender sender = (NotePadBundleSender) NotePadExchangeUtil.exchangeCallback;
            sender.send(bundle);
        } catch (NullPointerException | IllegalArgumentException exception) {
            // The failure may come from getUriForFile or from the send. Removing the task recorded
            // above means handleTaskResult never sees paths that were not sent.
            NotePadExchangeUtil.pendingTaskFiles.remove(callTaskId);
            CommonUtils.logError("NotePadExchangeUtil", "insertStartRecordImage error = "
                    + exception.getMessage());
        }
    }

    /**
     * Concat multiple Lists with their generic types.
     *
     * @param lists List varargs to concatenate.
     * @param <T>   T
     * @return a concatenated new {@link List}
     */
    @SafeVarargs
    public static <T> List<T> concatLists(List<T>... lists) {
        // Null lists are skipped and order follows the arguments, so [1, 2], null, [3] gives [1,
        // 2, 3]. Null elements inside a list are kept.
        return Stream.of(lists).filter(Objects::nonNull)
                .flatMap((Function<List<T>, Stream<T>>) List::stream)
                .collect(Collectors.toList());
    }
}
