/*
 * Builds the note editor activity with Robolectric from intents shaped like the collect center's
 * and checks what it does with its web view, window and provider. NotePageShadow takes the web
 * view's place. finishLoad plays the engine's page-finished callback; after that the scripts the
 * activity sends can be read with last and answered with answer, in the order the activity asks.
 * setUp registers the collect center's provider so saves and deletes reach a working provider
 * inside the test. The tests cover rendering and space accounting, full-screen video and back
 * handling in preview, new intents and night mode, deleting, and building the share intent.
 */
package com.hihonor.collect.videonote.notes.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.hihonor.collect.R;
import com.hihonor.collect.videonote.notes.note.edit.webview.BaseWebView;
import com.hihonor.collect.videonote.notes.note.videonote.VideoNoteManager;
import com.hihonor.collectcenter.videoexcerpt.VideoExcerptProvider;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import app.device.NotesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

/**
 * The shadows config swaps NotePageShadow in for every WebView, which is what lets page and
 * finishLoad extract it from the activity's web view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NotePageShadow.class)
public class NoteEditorActivityTest {
    /**
     * Content URI of the collect center's provider; storeInCollectCenter calls into it and
     * VideoNoteEditorTest.collectCenterNotes queries it.
     */
    private static final String PROVIDER = "content://" + VideoExcerptProvider.AUTHORITY;

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The collect center is another app: its provider is there as Android would have it.
        Robolectric.setupContentProvider(VideoExcerptProvider.class, VideoExcerptProvider.AUTHORITY);
    }

    /** The intent the collect center opens a note with. */
    private static Intent collectCenterIntent(String name, String uuid, String html, int origin, int mode) {
        // In these tests mode 1 renders the note editable and mode 2 as a read-only preview;
        // origin 0 is the case checked for the editor's full width.
        Intent intent = new Intent();
        intent.putExtra("note_data_name", name);
        intent.putExtra("note_data_uuid", uuid);
        intent.putExtra("note_data_text", html);
        intent.putExtra("origin", origin);
        intent.putExtra("mode", mode);
        return intent;
    }

    private static NotePageShadow page(NoteEditorActivity activity) {
        // Works only because the class config installs NotePageShadow; with Robolectric's plain
        // web view shadow the assignment would fail with a class cast error.
        return Shadow.extract(activity.controller.webView);
    }

    /** The web view has loaded the page: the client hears it as from the engine. */
    private static void finishLoad(NoteEditorActivity activity) {
        BaseWebView webView = activity.controller.webView;
        NotePageShadow page = Shadow.extract(webView);
        // The last loaded URL is the asset page, so the client gets the same URL it would from a
        // real load.
        page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        // Idling runs what the client posted; only then does the render script show up in the
        // shadow's calls.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void storeInCollectCenter(String uuid, String html) {
        Bundle extras = new Bundle();
        extras.putString("note_data_uuid", uuid);
        extras.putString("html_content", html);
        // Stores a note under the given uuid through the provider's call method, so a test can
        // start with rows already there.
        app.getContentResolver().call(Uri.parse(PROVIDER), "save_to_collectcenter", null, extras);
    }

    private static void writeFile(File file, long length) throws IOException {
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength makes a file of exactly that size without writing data, so the sizes below
            // add up to a known total.
            out.setLength(length);
        }
    }

    @Test
    public void opensTheNoteAndRendersItOnThePage() throws IOException {
        // setup runs the activity through create, start, resume and visible.
        NoteEditorActivity activity = Robolectric.buildActivity(NoteEditorActivity.class,
                collectCenterIntent("Trip", "u-1", "<h-text>Say \"hi\"</h-text>", 1, 1)).setup().get();
        assertEquals("Trip", ((TextView) activity.findViewById(R.id.videonote_title)).getText().toString());
        NotePageShadow page = page(activity);
        assertEquals("file:///android_asset/static/index.html", page.getLastLoadedUrl());
        // On its own screen a status-bar tap scrolls the note to its top.
        boolean statusBarHeard = false;
        // Receivers are kept on the application, so the activity's status-bar receiver is found in
        // the app's list.
        for (ShadowApplication.Wrapper wrapper : shadowOf((Application) app).getRegisteredReceivers()) {
            statusBarHeard |= wrapper.getIntentFilter().hasAction("com.hihonor.intent.action.CLICK_STATUSBAR");
        }
        assertTrue(statusBarHeard);

        finishLoad(activity);
        // Mode 1 edits: the page renders the note's HTML, escaped for the script, editable.
        String render = page.last("window.renderHonorNote(").script;
        assertTrue(render, render.startsWith("javascript:window.renderHonorNote(false, \"\", false, false, false, "
                + "\"<h-text>Say \\\"hi\\\"<\\/h-text>\" , false, 0, {"));
        assertTrue(render, render.contains("isHnCollect: true, isOrigin: false}"));

        // Once rendered, the element info the page reports sets the counts and the space left: the
        // attachments lie flat in files/videonote, and only those the note names count.
        File dir = NotesUtils.getVideoNoteDir(app);
        // Worked numbers: the note lists image img1 and videos v1 and v2. img1's 1000 bytes and
        // v1's 2000 count (v2 has no file) and other's 5000 does not, leaving 524288000 - 3000 of
        // the 500 MB (500 × 1024 × 1024) budget.
        writeFile(new File(dir, "img1_100_200_1.jpg"), 1000L);
        writeFile(new File(dir, "v1_video.mp4"), 2000L);
        writeFile(new File(dir, "other_100_200_2.jpg"), 5000L);
        // The element info is asked for only after the render answer, so answering in this order
        // follows the page.
        page.answer("window.renderHonorNote(", "true");
        page.answer("hinoteBridge.getNoteElementInfo(", "{\"image\":1,\"video\":2,\"text\":8,\"realText\":6,"
                + "\"imageIds\":[\"img1\"],\"videoIds\":[\"v1\",\"v2\"]}");
        // These counts follow the page's reported image and video numbers rather than the files on
        // disk: the note reports two videos while only one video file exists.
        assertEquals(18, VideoNoteManager.getRemainingVideoCount());
        assertEquals(99, VideoNoteManager.getRemainingImageCount());
        assertEquals(524288000L - 3000L, VideoNoteManager.getRemainingSpace());
        assertFalse(activity.controller.isContentEmpty());
    }

    @Test
    public void aNoteOpenedWithOriginZeroGetsTheEditorItsFullWidth() {
        NoteEditorActivity activity = Robolectric.buildActivity(NoteEditorActivity.class,
                collectCenterIntent("Trip", "u-1", "<h-text>a</h-text>", 0, 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Not yet paused, so no size is kept to pin the web view to.
        BaseWebView webView = activity.controller.webView;
        // Equal widths mean the web view fills its laid-out parent instead of keeping an earlier
        // size.
        int width = ((View) webView.getParent()).getWidth();
        assertTrue(width > 0);
        assertEquals(width, webView.getMeasuredWidth());
    }

    @Test
    public void previewKeepsTheTaskOnBackAndLeavesFullScreenVideoFirst() {
        ActivityController<NoteEditorActivity> controller = Robolectric.buildActivity(NoteEditorActivity.class,
                collectCenterIntent("Trip", "u-1", "<h-text>a</h-text>", 1, 2)).setup();
        NoteEditorActivity activity = controller.get();
        finishLoad(activity);
        // A preview renders read-only.
        assertTrue(page(activity).last("window.renderHonorNote(").script.startsWith("javascript:window.renderHonorNote(true,"));

        // The page's video goes full screen into the activity's container.
        View video = new View(activity);
        boolean[] hidden = new boolean[1];
        // The one-element array lets the lambda record that the page's hide callback ran.
        page(activity).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(activity.fullScreenContainer, video.getParent());
        assertEquals(View.VISIBLE, activity.fullScreenContainer.getVisibility());
        assertEquals(5894, activity.getWindow().getDecorView().getSystemUiVisibility());

        // Rotating leaves full screen without rebuilding the screen.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // ActivityController recreates the activity unless it handles this change itself; the
        // assertSame below shows orientation is handled in place.
        controller.configurationChange(landscape);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(activity, controller.get());
        assertEquals(View.GONE, activity.fullScreenContainer.getVisibility());
        assertTrue(hidden[0]);
        // last throws if the call is absent, so this line asserts the page was told to leave full
        // screen.
        page(activity).last("hinoteBridge.exitVideoFullScreen(");

        // Back first leaves full screen, then sends the task back and keeps the preview.
        page(activity).getWebChromeClient().onShowCustomView(video, () -> { });
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        assertEquals(View.GONE, activity.fullScreenContainer.getVisibility());
        // The second back moves the task back but keeps the activity, so isFinishing stays false.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Checks that every script evaluated so far names a function defined in the bundled editor
        // page.
        page(activity).assertPageDefinesAllCalls(app);

        // The back icon closes it, asking the caller for the card close animation.
        activity.findViewById(R.id.back_icon).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(16, shadowOf(activity).getResultCode());
        // Going, it tells the app's data-share provider.
        controller.pause().stop().destroy();
        boolean told = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HnCollect")) {
            told |= item.msg.equals("CollectContentProvider:=>call method = collect_tool_activity_destroy:call:collect");
        }
        assertTrue(told);
    }

    @Test
    public void newIntentReloadsAndNightModeRebuilds() {
        ActivityController<NoteEditorActivity> controller = Robolectric.buildActivity(NoteEditorActivity.class,
                collectCenterIntent("First", "u-1", "<h-text>first</h-text>", 1, 1)).setup();
        NoteEditorActivity activity = controller.get();
        finishLoad(activity);

        // newIntent reuses the same activity: title and uuid switch to the second note, and the
        // page must finish loading again before it renders.
        controller.newIntent(collectCenterIntent("Second", "u-2", "<h-text>second</h-text>", 1, 1));
        assertEquals("Second", ((TextView) activity.findViewById(R.id.videonote_title)).getText().toString());
        assertEquals("u-2", activity.controller.noteUuid);
        finishLoad(activity);
        // last returns the newest render, which now holds the second note's escaped HTML.
        assertTrue(page(activity).last("window.renderHonorNote(").script.contains("\"<h-text>second<\\/h-text>\""));

        Configuration night = new Configuration(activity.getResources().getConfiguration());
        // Clears only the night bits and sets night-yes, keeping the rest of uiMode.
        night.uiMode = (night.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | Configuration.UI_MODE_NIGHT_YES;
        controller.configurationChange(night);
        shadowOf(Looper.getMainLooper()).idle();
        // Night mode is not handled in place, so the controller now holds a new instance.
        assertNotSame(activity, controller.get());
    }

    @Test
    public void deleteRemovesTheNoteFromTheCollectCenter() {
        storeInCollectCenter("u-1", "<h-text>one</h-text>");
        storeInCollectCenter("u-2", "<h-text>two</h-text>");
        NoteEditorActivity activity = Robolectric.buildActivity(NoteEditorActivity.class,
                collectCenterIntent("One", "u-1", "<h-text>one</h-text>", 1, 2)).setup().get();
        activity.findViewById(R.id.delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Confirming deletes u-1 through the provider; u-2 stays, which shows only the opened
        // note's row goes.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("u-2=<h-text>two</h-text>"), VideoNoteEditorTest.collectCenterNotes());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsTheTextTheAttachmentsAndTheExportWithoutTheCollectCenter() {
        // The collect center and a messenger can take a share.
        for (String pkg : new String[] {"com.hihonor.collectcenter", "com.example.messenger"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
            ComponentName share = new ComponentName(pkg, pkg + ".ShareActivity");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                filter.addDataType("*/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new AssertionError(e);
            }
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, filter);
        }
        // The prefix of the attachment URIs in the note below and in the expected streams and
        // export.
        String files = "content://com.hihonor.collect.fileProvider/videonote/";
        // A note as the page writes it: text, a video with one mark, an image.
        String html = "<h-text>Line one</h-text>"
                + "<div class=\"video-block\" hid=\"v1\" contenteditable=\"false\"><div class=\"video-div\">"
                + "<div class=\"v-title\">Clip</div><div class=\"v-content\"><video controls=\"\" src=\"" + files
                + "v1_1.mp4\" poster=\"" + files + "v1_poster.jpg\"></video></div>"
                + "<div class=\"v-info\"><span class=\"video-duration\">77.5</span></div><div class=\"v-timeline\">"
                + "<div class=\"item\"><div class=\"time-normal\" time-label=\"01:05\">01:05</div>"
                + "<img class=\"snapshot\" src=\"" + files + "shot_1.jpg\"><textarea class=\"comment\">nice</textarea>"
                + "</div></div></div></div>"
                + "<div class=\"image-block\" hid=\"img\" contenteditable=\"false\"><img src=\"" + files + "img_1.jpg\"></div>";
        // Mode 2 opens the note as a preview; sharing works from there.
        NoteEditorActivity activity = Robolectric.buildActivity(NoteEditorActivity.class,
                collectCenterIntent("Clip", "u-1", html, 1, 2)).setup().get();
        activity.findViewById(R.id.share).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // The text is each text piece followed by a newline: the h-text line, then the mark's
        // comment, nice.
        assertEquals("Line one\nnice\n", send.getStringExtra(Intent.EXTRA_TEXT));
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class);
        // Streams follow the note's order: video file, the mark's snapshot, then the image; the
        // poster is not among them.
        assertEquals(List.of(Uri.parse(files + "v1_1.mp4"), Uri.parse(files + "shot_1.jpg"), Uri.parse(files + "img_1.jpg")),
                streams);
        String export = send.getStringExtra("exportContent");
        assertTrue(export, export.contains("\"fromPackage\":\"com.hihonor.collect\",\"materialsWithRel\":[{\"unitId\":1,"
                + "\"unitType\":\"videoExtracts\""));
        assertTrue(export, export.contains("{\"contentType\":\"text\",\"mimeType\":\"text/plain\",\"fileUri\":\"\","
                + "\"textContent\":\"Line one\""));
        // Worked number: the page's duration 77.5 appears as 77 in the export, and the mark keeps
        // its time label 01:05, its snapshot and its comment.
        assertTrue(export, export.contains("{\"contentType\":\"video\",\"mimeType\":\"video/mp4\",\"fileUri\":\"" + files
                + "v1_1.mp4\",\"textContent\":\"\",\"sourceContents\":[],\"posterUri\":\"" + files + "v1_poster.jpg\","
                + "\"duration\":77,\"videoTag\":[{\"tagType\":\"shotAndText\",\"timeOffset\":\"01:05\",\"fileUri\":\""
                + files + "shot_1.jpg\",\"textContent\":\"nice\"}]}"));
        // The image block is exported with content type videoShot.
        assertTrue(export, export.contains("{\"contentType\":\"videoShot\",\"mimeType\":\"image/jpeg\",\"fileUri\":\""
                + files + "img_1.jpg\""));
        // Only the collect center's share activity is excluded; the other package stays a target.
        Parcelable[] excluded = chooser.getParcelableArrayExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, Parcelable.class);
        assertEquals(1, excluded.length);
        assertEquals(new ComponentName("com.hihonor.collectcenter", "com.hihonor.collectcenter.ShareActivity"), excluded[0]);
    }
}
