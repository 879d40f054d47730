/*
 * The note editor's jobs from the start. Android is not here: this step does what the collect
 * center app, the recording, the user and the system would do with the video note editor, and
 * prints what the editor does, saving the screens it shows as target/noteeditor-*.png.
 * Robolectric runs no page script: the page's calls are printed as the editor sends them (from
 * the bridge's log), and the page's answers are given here, as the editor page
 * (src/main/assets/static/index.html) would give them for the note it was told to show.
 */
package com.hihonor.collect.launcher;

import static com.hihonor.collect.launcher.RecordingStart.idle;
import static com.hihonor.collect.launcher.RecordingStart.print;
import static com.hihonor.collect.launcher.RecordingStart.save;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.hihonor.collect.R;
import com.hihonor.collect.service.VideoNoteMainService;
import com.hihonor.collect.videonote.notes.note.NoteEditorActivity;
import com.hihonor.collect.videonote.notes.note.edit.webview.BaseWebView;
import com.hihonor.collect.videonote.notes.note.videonote.VideoNoteManager;
import com.hihonor.collect.videonote.notes.note.videonote.VideoRecorderUtils;
import com.hihonor.collectcenter.videoexcerpt.VideoExcerptProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.collect.NotePadExchangeUtil;
import app.device.NotesUtils;
import app.note.edit.NotePadBundleSender;
import app.note.edit.VideoNoteEditor;
import floatball2.FloatWindowManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;

public final class NoteEditorStart {
    private static final String COLLECT_CENTER = "com.hihonor.collectcenter";

    private static final String PAGE_CALL = "JsWebBridge:=>javascript:";

    private static int logsSeen;

    private NoteEditorStart() {
    }

    /**
     * Runs last in the start, after VideoNoteMainService has started: it opens its own session
     * when the service's window is gone, ends that session by saving the note (the service is
     * asked to stop, and is destroyed as Android would), then opens the saved note in
     * NoteEditorActivity as the collect center does.
     */
    public static void run(Application app, VideoNoteMainService service) {
        installCollectCenter(app);
        ServiceController<VideoNoteMainService> session = null;
        if (FloatWindowManager.panelController == null
                || !FloatWindowManager.panelController.windowLayout.isAttachedToWindow()) {
            print("the collect center starts the service for a new video note");
            session = startSession(app);
        }
        VideoNoteEditor editor = FloatWindowManager.panelController.notePlayer;
        print("float window editor: page " + shadowOf(editor.webView).getLastLoadedUrl() + ", note uuid '"
                + editor.noteUuid + "', edit mode " + editor.noteWebViewManager.mode);
        pageCalls();
        loadPage(editor.webView);
        answer(editor.webView, "window.renderHonorNote(", "true");
        answer(editor.webView, "hinoteBridge.getNoteElementInfo(", info(0, 0, "", "", ""));
        print("  rendered; empty: " + editor.isContentEmpty());

        Recording recording = record(app, editor);

        // The user types a line above the video: the page tells the app, which reads the page's
        // save data (the page answers with the note it now holds).
        print("the user types a line in the note");
        String typed = "<h-text>Notes on the lecture</h-text>";
        String html = typed + recording.videoBlock + recording.imageBlock;
        ((VideoNoteEditor.PageEvents) shadowOf(editor.webView).getJavascriptInterface("hinoteNative")).onContentChange();
        // One message at a time, up to the save-data request (it comes before the format status).
        waitFor(() -> String.valueOf(shadowOf(editor.webView).getLastEvaluatedJavascript())
                .startsWith("javascript:hinoteBridge.combinationSave("));
        answer(editor.webView, "hinoteBridge.combinationSave(", "{\"htmlContent\":" + json(html) + ",\"isDirty\":true,"
                + "\"noteElementInfo\":" + info(1, 1, "Notes on the lecture", recording.imageId, recording.videoId) + "}");
        idle(200);
        pageCalls();
        print("  held HTML " + editor.noteWebViewManager.htmlContent.length() + " chars; empty: "
                + editor.isContentEmpty());
        save(FloatWindowManager.panelController.windowLayout, "noteeditor-float-window.png");

        // Save and quit.
        print("the user taps the float window's Save");
        editor.quitLayout.performClick();
        pageCalls();
        answer(editor.webView, "hinoteBridge.toHTMLContent(", json(html));
        idle(500);
        List<String[]> notes = collectCenterNotes(app);
        print("  the collect center holds " + notes.size() + " note(s): " + describeNotes(notes)
                + "; the editor's uuid is now '" + editor.noteUuid + "'; service stop asked: " + stopAsked(app));
        if (session != null) {
            session.destroy();
            idle(500);
            print("  the service is destroyed, as Android does with a stopped service");
        }
        if (notes.isEmpty()) {
            return;
        }
        openInActivity(app, notes.get(0)[0], notes.get(0)[1]);
    }

    /**
     * What a recording sends the note, as ScreenRecorder and the lifecycle's senders send it.
     */
    private static Recording record(Application app, VideoNoteEditor editor) {
        Recording recording = new Recording();
        File dir = NotesUtils.getOrCreateVideoNoteDir(app);
        File poster = picture(new File(dir, "rec1_poster.jpg"), Color.rgb(40, 90, 160));
        Uri posterUri = uri(app, poster);
        print("a recording starts (screen_record_start, video rec1)");
        long startTask = System.currentTimeMillis();
        Bundle start = new Bundle();
        start.putString("videoId", "rec1");
        start.putString("imgUri", posterUri.toString());
        start.putLong("taskId", startTask);
        start.putString("videoTitle", app.getString(R.string.record_video_title, "Player"));
        start.putString("method", "screen_record_start");
        send(start);
        NotePadExchangeUtil.pendingTaskFiles.put(startTask, new String[] {poster.getPath()});
        waitFor(() -> "rec1".equals(VideoRecorderUtils.getCurrentRecordingVideoId()));
        idle(200);
        pageCalls();
        print("  recording video id " + VideoRecorderUtils.getCurrentRecordingVideoId() + "; the task's files released: "
                + !NotePadExchangeUtil.pendingTaskFiles.containsKey(startTask));

        print("a timestamp mark at 01:05 (screen_record_timestamp)");
        File shot = picture(new File(dir, "shot1_160_90_1.jpg"), Color.rgb(200, 120, 40));
        NotePadExchangeUtil.videoId = "rec1";
        NotePadExchangeUtil.insertTimestamp(shot.getPath(), 65L, app);
        idle(200);
        pageCalls();

        print("the recording finishes (screen_record_finish, two parts of 65 s and 12.5 s)");
        File video = new File(dir, "rec1_1.mp4");
        writeBytes(video, 4096);
        Uri videoUri = uri(app, video);
        long finishTask = System.currentTimeMillis() + 1;
        Bundle finish = new Bundle();
        finish.putString("videoId", "rec1");
        finish.putLong("taskId", finishTask);
        finish.putBoolean("isQuitSave", false);
        finish.putBoolean("lock_note_finish", false);
        finish.putBoolean("isVideoAvailable", true);
        finish.putStringArrayList("videoList", new ArrayList<>(List.of(videoUri.toString())));
        finish.putStringArrayList("videoPosterList", new ArrayList<>(List.of(posterUri.toString())));
        finish.putIntegerArrayList("videoDurationList", new ArrayList<>(List.of(65000, 12500)));
        finish.putString("audioPcmFile", "");
        finish.putString("method", "screen_record_finish");
        send(finish);
        NotePadExchangeUtil.pendingTaskFiles.put(finishTask, new String[] {video.getPath(), poster.getPath()});
        waitFor(() -> VideoRecorderUtils.getCurrentRecordingVideoId().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        pageCalls();
        recording.videoId = "rec1";
        recording.videoBlock = "<div class=\"video-block\" hid=\"rec1\" contenteditable=\"false\"><div class=\"video-div\">"
                + "<div class=\"v-title\">" + start.getString("videoTitle") + "</div><div class=\"v-content\">"
                + "<video controls=\"\" preload=\"metadata\" src=\"" + videoUri + "\" poster=\"" + posterUri + "\"></video>"
                + "</div><div class=\"v-info\"><span class=\"video-duration\">77.5</span></div><div class=\"v-timeline\">"
                + "<div class=\"item\"><div class=\"time-normal\" time-label=\"01:05\">01:05</div><img class=\"snapshot\" src=\""
                + uri(app, shot) + "\"><textarea class=\"comment\" placeholder=\"\"></textarea></div></div></div></div>";
        // The finish reads the note's HTML back: the page answers with the note it holds.
        answer(editor.webView, "hinoteBridge.toHTMLContent(", json(recording.videoBlock));
        idle(500);
        print("  held HTML after the finish: " + (editor.noteWebViewManager.htmlContent == null ? "none"
                : editor.noteWebViewManager.htmlContent.length() + " chars") + "; the task's files released: "
                + !NotePadExchangeUtil.pendingTaskFiles.containsKey(finishTask));

        print("a screenshot of the video (snapshot_image)");
        File snap = picture(new File(dir, "snap_160_90_2.jpg"), Color.rgb(60, 160, 90));
        Bundle snapshot = new Bundle();
        snapshot.putString("imgUri", uri(app, snap).toString());
        snapshot.putLong("taskId", System.currentTimeMillis() + 2);
        snapshot.putString("method", "snapshot_image");
        send(snapshot);
        waitFor(() -> !editor.noteWebViewManager.pendingAttachments.isEmpty());
        pageCalls();
        print("  attachment " + editor.noteWebViewManager.pendingAttachments.getLast().key + " -> "
                + editor.noteWebViewManager.pendingAttachments.getLast().value);
        recording.imageId = "snap";
        recording.imageBlock = "<div class=\"image-block\" hid=\"snap\" contenteditable=\"false\"><img src=\""
                + uri(app, snap) + "\"></div>";
        return recording;
    }

    /**
     * The collect center opens its note in the editor's own screen.
     */
    private static void openInActivity(Application app, String uuid, String html) {
        print("the collect center opens note " + uuid + " in NoteEditorActivity (preview, mode 2)");
        Intent intent = new Intent().setComponent(new ComponentName(app, NoteEditorActivity.class));
        intent.putExtra("note_data_name", "Video excerpt: Player");
        intent.putExtra("note_data_uuid", uuid);
        intent.putExtra("note_data_text", html);
        intent.putExtra("origin", 0);
        intent.putExtra("mode", 2);
        ActivityController<NoteEditorActivity> controller = Robolectric.buildActivity(NoteEditorActivity.class, intent)
                .setup();
        NoteEditorActivity activity = controller.get();
        BaseWebView webView = activity.controller.webView;
        print("  title '" + ((TextView) activity.findViewById(R.id.videonote_title)).getText() + "', page "
                + shadowOf(webView).getLastLoadedUrl());
        loadPage(webView);
        answer(webView, "window.renderHonorNote(", "true");
        answer(webView, "hinoteBridge.getNoteElementInfo(", info(1, 1, "Notes on the lecture", "snap", "rec1"));
        idle(200);
        print("  videos left " + VideoNoteManager.getRemainingVideoCount() + ", images left "
                + VideoNoteManager.getRemainingImageCount() + ", attachment space left "
                + VideoNoteManager.getRemainingSpace() + " bytes");
        save(activity.getWindow().getDecorView(), "noteeditor-activity.png");

        print("the user plays the video full screen");
        TextView video = new TextView(activity);
        video.setText("rec1 playing");
        video.setTextColor(Color.WHITE);
        video.setBackgroundColor(Color.BLACK);
        video.setGravity(Gravity.CENTER);
        boolean[] hidden = new boolean[1];
        shadowOf(webView).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        idle(200);
        print("  full-screen container " + visibility(activity.fullScreenContainer) + ", system UI flags "
                + activity.getWindow().getDecorView().getSystemUiVisibility());
        save(activity.getWindow().getDecorView(), "noteeditor-activity-fullscreen.png");
        print("the user presses back");
        activity.onBackPressed();
        idle(200);
        pageCalls();
        print("  full-screen container " + visibility(activity.fullScreenContainer) + ", the page's player told: "
                + hidden[0]);
        print("the user presses back again");
        activity.onBackPressed();
        print("  the preview stays (task moved back): finishing " + activity.isFinishing());

        print("the user taps Share");
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        print("  " + chooser.getAction() + " of " + send.getAction() + " " + send.getType());
        print("  text: " + json(send.getStringExtra(Intent.EXTRA_TEXT)));
        print("  streams: " + send.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class));
        print("  exportContent: " + cut(send.getStringExtra("exportContent"), 400));
        Parcelable[] excluded = chooser.getParcelableArrayExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, Parcelable.class);
        print("  hidden from the chooser: " + (excluded == null ? "[]" : Arrays.toString(excluded)));

        print("the user taps Delete");
        activity.findViewById(R.id.delete).performClick();
        idle(0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        print("  dialog: '" + shadowOf(dialog).getMessage() + "' [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText()
                + "] [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
        save(dialog.getWindow().getDecorView(), "noteeditor-delete-dialog.png");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(200);
        print("  the collect center holds " + collectCenterNotes(app).size() + " note(s); the screen finishes: "
                + activity.isFinishing() + " with result " + shadowOf(activity).getResultCode());
        int before = ShadowLog.getLogsForTag("HnCollect").size();
        controller.pause().stop().destroy();
        boolean told = false;
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("HnCollect");
        for (ShadowLog.LogItem item : logs.subList(Math.min(before, logs.size()), logs.size())) {
            told |= item.msg.startsWith("CollectContentProvider:=>call method = collect_tool_activity_destroy");
        }
        print("  destroyed; the data-share provider told: " + told);
    }

    // ---- the collect center app ----

    /**
     * The collect center is installed: its provider, and a share target (which the editor's
     * share hides).
     */
    private static void installCollectCenter(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = COLLECT_CENTER;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = COLLECT_CENTER;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName share = new ComponentName(COLLECT_CENTER, COLLECT_CENTER + ".ShareActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
        for (String action : new String[] {Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE}) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                filter.addDataType("*/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, filter);
        }
        Robolectric.setupContentProvider(VideoExcerptProvider.class, VideoExcerptProvider.AUTHORITY);
        print("the collect center is installed, with its provider " + VideoExcerptProvider.AUTHORITY);
    }

    private static ServiceController<VideoNoteMainService> startSession(Application app) {
        Bundle data = new Bundle();
        data.putInt("video_note_start_type", 1);
        data.putLong("video_note_start_time", System.currentTimeMillis());
        Intent start = new Intent().setComponent(new ComponentName(app, VideoNoteMainService.class));
        start.putExtra("collect_data", data);
        ServiceController<VideoNoteMainService> controller = Robolectric.buildService(VideoNoteMainService.class, start)
                .create().startCommand(0, 1);
        idle(1000);
        return controller;
    }

    private static List<String[]> collectCenterNotes(Context context) {
        List<String[]> notes = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://" + VideoExcerptProvider.AUTHORITY),
                null, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                notes.add(new String[] {cursor.getString(0), cursor.getString(1)});
            }
        }
        return notes;
    }

    private static String describeNotes(List<String[]> notes) {
        StringBuilder text = new StringBuilder();
        for (String[] note : notes) {
            text.append(note[0]).append(" (").append(note[1].length()).append(" chars of HTML) ");
        }
        return text.toString().trim();
    }

    private static boolean stopAsked(Application app) {
        for (Intent stopped = shadowOf(app).getNextStoppedService(); stopped != null;
                stopped = shadowOf(app).getNextStoppedService()) {
            if (VideoNoteMainService.class.getName().equals(stopped.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    // ---- the page ----

    /**
     * The web view has loaded the editor page: its client hears it as from the engine.
     */
    private static void loadPage(BaseWebView webView) {
        ShadowWebView page = shadowOf(webView);
        page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        idle(0);
        pageCalls();
    }

    /**
     * The page answers the script it was last given, as evaluateJavascript reports a result.
     */
    private static void answer(BaseWebView webView, String function, String value) {
        ShadowWebView page = shadowOf(webView);
        String last = page.getLastEvaluatedJavascript();
        ValueCallback<String> callback = page.getLastEvaluatedJavascriptCallback();
        if (last == null || !last.startsWith("javascript:" + function) || callback == null) {
            print("  (the page was not asked " + function + ")");
            return;
        }
        pageCalls();
        print("  the page answers " + function + "): " + cut(value, 160));
        callback.onReceiveValue(value);
        idle(0);
        pageCalls();
    }

    /**
     * Prints the page calls sent since the last look, from the bridge's log.
     */
    private static void pageCalls() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("HnCollect");
        for (int i = logsSeen; i < logs.size(); i++) {
            String message = logs.get(i).msg;
            if (message.startsWith(PAGE_CALL) && message.endsWith(" start ...")) {
                String script = message.substring(PAGE_CALL.length(), message.length() - " start ...".length());
                print("  page told: " + cut(script, 220));
            }
        }
        logsSeen = logs.size();
    }

    private static String info(int images, int videos, String text, String imageId, String videoId) {
        return "{\"image\":" + images + ",\"video\":" + videos + ",\"text\":" + text.length() + ",\"realText\":"
                + text.replace(" ", "").length() + ",\"imageIds\":[" + (images > 0 ? json(imageId) : "")
                + "],\"videoIds\":[" + (videos > 0 ? json(videoId) : "") + "]}";
    }

    // ---- helpers ----

    private static final class Recording {
        String videoId;
        String imageId;
        String videoBlock = "";
        String imageBlock = "";
    }

    private static void send(Bundle bundle) {
        ((NotePadBundleSender) NotePadExchangeUtil.exchangeCallback).send(bundle);
    }

    private static Uri uri(Context context, File file) {
        return FileProvider.getUriForFile(context, "com.hihonor.collect.fileProvider", file);
    }

    private static File picture(File file, int color) {
        Bitmap bitmap = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            print("could not write " + file + ": " + e);
        }
        return file;
    }

    private static void writeBytes(File file, int length) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[length]);
        } catch (IOException e) {
            print("could not write " + file + ": " + e);
        }
    }

    private static String json(String text) {
        return new com.google.gson.Gson().toJson(text);
    }

    private static String cut(String text, int length) {
        if (text == null) {
            return "null";
        }
        return text.length() <= length ? text : text.substring(0, length) + "... (" + text.length() + " chars)";
    }

    private static String visibility(View view) {
        return view.getVisibility() == View.VISIBLE ? "visible" : "gone";
    }

    /**
     * Background tasks run on their own threads: the main looper runs one due task at a time, and
     * its clock moves 10 ms while they work, so the step that ends the wait is the last one run.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000L;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Duration next = main.getNextScheduledTaskTime();
            if (!next.isZero() && next.toMillis() <= SystemClock.uptimeMillis()) {
                main.runOneTask();
                continue;
            }
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        }
    }
}
