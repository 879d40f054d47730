/*
 * Starts VideoNoteMainService with the extras the collect center uses and drives the note editor
 * its float window opens, reached through FloatWindowManager's panel controller. Recording and
 * snapshot events go in as bundles through NotePadExchangeUtil's exchange callback. The test
 * watches the scripts the editor sends its web view through NotePageShadow and answers them as the
 * page would. Work done on other threads is awaited with waitFor, which polls and idles the main
 * looper. Saves are checked by querying the collect center provider, whose rows collectCenterNotes
 * turns into uuid=html strings.
 */
package com.hihonor.collect.videonote.notes.note;

import static com.hihonor.collect.service.ServiceTestSupport.idle;
import static floatball2.FloatWindowTestSupport.serviceStopAsked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.core.content.FileProvider;

import com.hihonor.collect.R;
import com.hihonor.collect.service.VideoNoteMainService;
import com.hihonor.collect.videonote.notes.note.videonote.VideoRecorderUtils;
import com.hihonor.collectcenter.videoexcerpt.VideoExcerptProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.collect.NotePadExchangeUtil;
import app.device.NotesUtils;
import app.note.edit.NotePadBundleSender;
import app.note.edit.VideoNoteEditor;
import floatball2.FloatWindowManager;
import model.ClientKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/**
 * The float window's note editor, as VideoNoteMainService opens it: the recording's inserts and
 * the saves into the collect center.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NotePageShadow.class)
public class VideoNoteEditorTest {
    /**
     * Content URI of the collect center's provider, queried by collectCenterNotes.
     */
    private static final String PROVIDER = "content://" + VideoExcerptProvider.AUTHORITY;

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The collect center is installed, with its provider, and starts the service.
        PackageInfo info = new PackageInfo();
        // The collect center is installed as an enabled package with its provider. The permissions
        // and the overlay right are granted so the service can start and show its window under
        // test.
        info.packageName = "com.hihonor.collectcenter";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
        Robolectric.setupContentProvider(VideoExcerptProvider.class, VideoExcerptProvider.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
    }

    private VideoNoteMainService startService(Bundle note) {
        Bundle data = new Bundle();
        // Start type 1 with the current time as start time; the note's extras, when given, go on
        // the same intent.
        data.putInt("video_note_start_type", 1);
        data.putLong("video_note_start_time", System.currentTimeMillis());
        Intent start = new Intent().setComponent(new ComponentName(app, VideoNoteMainService.class));
        start.putExtra("collect_data", data);
        if (note != null) {
            // The collect center starts the service with one of its notes.
            start.putExtras(note);
        }
        // Runs create and then onStartCommand with flags 0 and start id 1; the idle lets the float
        // window and its editor be built.
        VideoNoteMainService service = Robolectric.buildService(VideoNoteMainService.class, start).create()
                .startCommand(0, 1).get();
        idle(1000);
        return service;
    }

    private static VideoNoteEditor editor() {
        // Read through a static field, so it is the editor the last started service built.
        return FloatWindowManager.panelController.notePlayer;
    }

    /** The page has loaded and rendered the note, and told its element info. */
    private static NotePageShadow loadPage(VideoNoteEditor editor, String elementInfo) {
        NotePageShadow page = Shadow.extract(editor.webView);
        // Order matters: the render is sent after the page finishes and the element info after the
        // render answer. last throws if a call has not been made yet.
        page.getWebViewClient().onPageFinished(editor.webView, page.getLastLoadedUrl());
        page.answer("window.renderHonorNote(", "true");
        page.answer("hinoteBridge.getNoteElementInfo(", elementInfo);
        idle(0);
        return page;
    }

    /** Background tasks run on their own threads and report on the main looper. */
    private static void waitFor(BooleanSupplier done) {
        // Polls for up to 20 seconds: each round sleeps 20 ms for other threads, then idles the
        // main looper so their reports run; past the deadline it fails.
        long end = System.currentTimeMillis() + 20000L;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(100);
        }
    }

    /**
     * Unlike last, this returns false instead of throwing, so it can serve as a waitFor condition.
     */
    private static boolean asked(NotePageShadow page, String prefix) {
        for (String script : page.scripts()) {
            if (script.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private File picture(String name) throws IOException {
        File file = new File(NotesUtils.getOrCreateVideoNoteDir(app), name);
        // A small 16 by 9 JPEG written at quality 90 into the video note folder, where the note's
        // attachments live.
        Bitmap bitmap = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private Uri uri(File file) {
        // The FileProvider authority must be the app's own for the content URIs to match those the
        // editor builds.
        return FileProvider.getUriForFile(app, "com.hihonor.collect.fileProvider", file);
    }

    private static void send(Bundle bundle) {
        ((NotePadBundleSender) NotePadExchangeUtil.exchangeCallback).send(bundle);
    }

    /** The collect center's notes, as "uuid=html". */
    static List<String> collectCenterNotes() {
        // Reads column 0 as the uuid and column 1 as the HTML, one string per row; package-private
        // so NoteEditorActivityTest uses it too.
        List<String> notes = new ArrayList<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse(PROVIDER), null, null, null, null)) {
            while (cursor.moveToNext()) {
                notes.add(cursor.getString(0) + "=" + cursor.getString(1));
            }
        }
        return notes;
    }

    private Bundle finishBundle(String videoId, long taskId, boolean available, ArrayList<String> videos,
            ArrayList<String> posters, ArrayList<Integer> durations) {
        // A screen_record_finish bundle; isQuitSave and lock_note_finish are false in every use
        // here, and the PCM file name is empty.
        Bundle finish = new Bundle();
        finish.putString("videoId", videoId);
        finish.putLong("taskId", taskId);
        finish.putBoolean("isQuitSave", false);
        finish.putBoolean("lock_note_finish", false);
        finish.putBoolean("isVideoAvailable", available);
        finish.putStringArrayList("videoList", videos);
        finish.putStringArrayList("videoPosterList", posters);
        finish.putIntegerArrayList("videoDurationList", durations);
        finish.putString("audioPcmFile", "");
        finish.putString("method", "screen_record_finish");
        return finish;
    }

    @Test
    public void recordingStartMarkSnapshotAndFinishGoIntoTheNote() throws IOException {
        startService(null);
        VideoNoteEditor editor = editor();
        NotePageShadow page = loadPage(editor, "{}");

        // Start: a recording placeholder with the poster, sent as the recording sends it.
        File poster = picture("rec1_poster.jpg");
        Bundle start = new Bundle();
        start.putString("videoId", "rec1");
        start.putString("imgUri", uri(poster).toString());
        start.putLong("taskId", 1001L);
        start.putString("videoTitle", "Recorded from Player");
        start.putString("method", "screen_record_start");
        send(start);
        // Put after send but before waiting: the later check that the key is gone shows the start
        // handling removed it once the note took the task.
        NotePadExchangeUtil.pendingTaskFiles.put(1001L, new String[] {poster.getPath()});
        // clearJsRedoTask serves as the signal that the insert is done; the insert script is read
        // after it.
        waitFor(() -> asked(page, "hinoteBridge.clearJsRedoTask("));
        String insert = page.last("hinoteBridge.insert('video', [").script;
        assertTrue(insert, insert.contains("\"id\":\"rec1\""));
        assertTrue(insert, insert.contains("\"videoTitle\":\"Recorded from Player\""));
        assertTrue(insert, insert.contains("\"videoPosterUrl\":\"" + uri(poster) + "\""));
        assertTrue(insert, insert.contains("\"recording\":true"));
        assertEquals("rec1", VideoRecorderUtils.getCurrentRecordingVideoId());
        // The note has the task: the service released its file.
        assertFalse(NotePadExchangeUtil.pendingTaskFiles.containsKey(1001L));

        // A timestamp mark, through the app's own sender.
        File shot = picture("shot1_100_200_1.jpg");
        NotePadExchangeUtil.videoId = "rec1";
        // Worked example: a mark at time 65 on rec1 with this shot gives the script below, its
        // path turned into the content URI.
        NotePadExchangeUtil.insertTimestamp(shot.getPath(), 65L, app);
        idle(0);
        assertEquals("hinoteBridge.addMarksToVideo('rec1', [{\"snapshot\":\"" + uri(shot) + "\",\"time\":65}])",
                page.last("hinoteBridge.addMarksToVideo(").script.replaceFirst("^javascript:", ""));
        assertTrue(NotePadExchangeUtil.pendingTaskFiles.isEmpty());

        // Finish (its attachment helper made on the task's worker thread): the placeholder becomes
        // the video, with its durations; the attachments now pass 500 MB, which the user is told.
        File video = new File(NotesUtils.getVideoNoteDir(app), "rec1_1.mp4");
        // 524288000 bytes is 500 × 1024 × 1024, so this one file alone reaches 500 MB and the
        // finish shows the size-limit toast.
        try (RandomAccessFile out = new RandomAccessFile(video, "rw")) {
            out.setLength(524288000L);
        }
        ArrayList<String> videos = new ArrayList<>(List.of(uri(video).toString()));
        ArrayList<String> posters = new ArrayList<>(List.of(uri(poster).toString()));
        // Durations go in as the integers 65000 and 12500 and come back in the update as 65000.0
        // and 12500.0.
        send(finishBundle("rec1", 1003L, true, videos, posters, new ArrayList<>(List.of(65000, 12500))));
        waitFor(() -> VideoRecorderUtils.getCurrentRecordingVideoId().isEmpty() && asked(page, "hinoteBridge.toHTMLContent("));
        // The voice transfer's end (the file has no sound) may follow it as a later update.
        String update = page.scripts().stream().filter(script -> script.startsWith("hinoteBridge.updateVideoById('rec1', ")
                && script.contains("\"url\":")).reduce((first, second) -> second).orElse("");
        assertTrue(update, update.contains("\"url\":\"" + uri(video) + "\""));
        assertTrue(update, update.contains("\"videoPosterList\":[\"" + uri(poster) + "\"]"));
        assertTrue(update, update.contains("\"videoDurationList\":[65000.0,12500.0]"));
        assertTrue(update, update.contains("\"recording\":false"));
        assertEquals(app.getString(R.string.stop_reason_whole_filesize_max), ShadowToast.getTextOfLatestToast());
        // The note's HTML is read back and held for the saves.
        page.answer("hinoteBridge.toHTMLContent(", "\"<div hid=\\\"rec1\\\"><\\/div>\"");
        idle(300);
        assertEquals("<div hid=\"rec1\"></div>", editor.noteWebViewManager.htmlContent);
        video.delete();

        // A screenshot goes in as an image, and its file becomes the note's attachment.
        File snap = picture("snap_100_200_2.jpg");
        Bundle snapshot = new Bundle();
        snapshot.putString("imgUri", uri(snap).toString());
        snapshot.putLong("taskId", 1002L);
        snapshot.putString("method", "snapshot_image");
        send(snapshot);
        waitFor(() -> asked(page, "hinoteBridge.insertMixContent("));
        // Here snap_100_200_2.jpg gives the id snap, and the insert carries width 0.
        assertEquals("hinoteBridge.insertMixContent([{\"type\":\"image\",\"id\":\"snap\",\"url\":\"" + uri(snap)
                + "\",\"width\":0}])", page.last("hinoteBridge.insertMixContent(").script.replaceFirst("^javascript:", ""));
        // The newest pending attachment pairs that id with the file's content URI.
        ClientKey attachment = editor.noteWebViewManager.pendingAttachments.getLast();
        assertEquals("snap", attachment.key);
        assertEquals(uri(snap).toString(), attachment.value);

        // A recording too short to keep: its placeholder goes again.
        Bundle start2 = new Bundle();
        start2.putString("videoId", "rec2");
        start2.putString("method", "screen_record_start");
        send(start2);
        waitFor(() -> "rec2".equals(VideoRecorderUtils.getCurrentRecordingVideoId()));
        // isVideoAvailable false, with no files and no durations: the placeholder is removed
        // rather than filled.
        send(finishBundle("rec2", 1004L, false, new ArrayList<>(), new ArrayList<>(), null));
        waitFor(() -> asked(page, "hinoteBridge.deleteVideo("));
        // The expected script ends with a space, as the editor writes it.
        assertEquals("hinoteBridge.deleteVideo('rec2') ", page.last("hinoteBridge.deleteVideo(").script
                .replaceFirst("^javascript:", ""));
        page.assertPageDefinesAllCalls(app);
    }

    @Test
    public void saveControlSavesIntoTheCollectCenterNoteTheWindowOpened() {
        Bundle note = new Bundle();
        // A handed note: its uuid and HTML, with origin 1.
        note.putString("note_data_uuid", "u-9");
        note.putString("note_data_text", "<h-text>draft</h-text>");
        note.putInt("origin", 1);
        startService(note);
        VideoNoteEditor editor = editor();
        assertEquals("u-9", editor.noteUuid);
        NotePageShadow page = loadPage(editor, "{\"text\":5,\"realText\":5}");
        // The handed note opens for reading.
        String render = page.last("window.renderHonorNote(").script;
        // The handed note renders with true first, the read-only form, and its closing slash
        // escaped as \/.
        assertTrue(render, render.startsWith("javascript:window.renderHonorNote(true, \"\", false, false, false, "
                + "\"<h-text>draft<\\/h-text>\""));
        assertFalse(editor.isEditing());

        // A touch starts editing, and the format at the cursor is read.
        editor.webView.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        assertTrue(editor.isEditing());
        // last throws if absent, so this asserts setEditState(true) was sent.
        page.last("hinoteBridge.setEditState(true)");
        idle(100);
        // The status answer's bold flag shows up in currentStatus.
        page.answer("hinoteBridge.getCurrentStatus(", "{\"bold\":true,\"undo\":1,\"redo\":0}");
        assertTrue(editor.currentStatus.isBold());

        // The save control disables itself, then asks for element info and HTML; answering both
        // saves the new HTML into row u-9.
        editor.quitLayout.performClick();
        assertFalse(editor.quitLayout.isEnabled());
        page.answer("hinoteBridge.getNoteElementInfo(", "{\"text\":11,\"realText\":10}");
        page.answer("hinoteBridge.toHTMLContent(", "\"<h-text>draft edited<\\/h-text>\"");
        idle(0);
        assertEquals(List.of("u-9=<h-text>draft edited</h-text>"), collectCenterNotes());
        // Saved, the window goes.
        assertTrue(serviceStopAsked());
    }

    @Test
    public void saveControlOnAnEmptyNoteLeavesWithoutSaving() {
        startService(null);
        VideoNoteEditor editor = editor();
        NotePageShadow page = loadPage(editor, "{}");
        editor.quitLayout.performClick();
        // An empty note reports zero text and gives empty HTML, so no row is written, yet the
        // service is still asked to stop.
        page.answer("hinoteBridge.getNoteElementInfo(", "{\"text\":0,\"realText\":0}");
        page.answer("hinoteBridge.toHTMLContent(", "\"\"");
        idle(0);
        assertEquals(List.of(), collectCenterNotes());
        assertTrue(serviceStopAsked());
    }

    @Test
    public void saveDialogSavesWhatWasTyped() {
        startService(null);
        VideoNoteEditor editor = editor();
        NotePageShadow page = loadPage(editor, "{}");
        // The user types: the page tells the app, which reads the page's save data and refreshes
        // the format status.
        ((VideoNoteEditor.PageEvents) page.getJavascriptInterface("hinoteNative")).onContentChange();
        idle(0);
        // combinationSave answers with HTML, the dirty flag and element info in one value.
        page.answer("hinoteBridge.combinationSave(", "{\"htmlContent\":\"<h-text>typed<\\/h-text>\",\"isDirty\":true,"
                + "\"noteElementInfo\":{\"text\":5,\"realText\":5}}");
        // Asserts the format status was asked for after the change.
        page.last("hinoteBridge.getCurrentStatus(");
        assertFalse(editor.isContentEmpty());

        // Closing the panel asks whether to save; saving puts the typed note into the collect center.
        FloatWindowManager.panelController.panelLayout.findViewById(R.id.iv_float_panel_delete).performClick();
        idle(0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.save_video_excerpt_title), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        List<String> notes = collectCenterNotes();
        assertEquals(1, notes.size());
        assertEquals(editor.noteUuid + "=<h-text>typed</h-text>", notes.get(0));
        assertTrue(serviceStopAsked());
        page.assertPageDefinesAllCalls(app);
    }
}
