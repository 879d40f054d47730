/*
 * Robolectric tests of the video-area screenshot on a CaptureTestSupport started before each test
 * and stopped after it. Two tests tap the panel's screenshot button, and two call
 * SnapshotUtil.captureSnapshot directly with a callback and CollectLifeCycleManager's image-reader
 * handler. Results are checked through the video-note folder's listing before and after, the
 * decoded JPEG's size and sampled pixels, the note WebView's last evaluated script, and a toast
 * found among the window views.
 */
package snapshot;

import static capturetest.CaptureTestSupport.idleCapture;
import static capturetest.CaptureTestSupport.panel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.hihonor.collect.R;
import com.hihonor.collect.service.ServiceTestSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import app.screenrecord.ScreenRecordAreaManager;
import capturetest.CaptureTestSupport;
import floatball2.FloatWindowManager;
import lifecycle.CollectLifeCycleManager;
import videonote.util.VideoNoteUtils;

/**
 * The reader panel's screenshot: the video area's pixels as the screen shows them, saved as a
 * JPEG and put in the note.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class SnapshotUtilScreenshotTest {
    @Before
    public void start() {
        CaptureTestSupport.start(true);
    }

    @After
    public void stop() {
        CaptureTestSupport.stop();
    }

    @Test
    public void screenshotButtonSavesTheVideoAreaAndPutsItInTheNote() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(VideoNoteUtils.getVideoNotePath(app));
        // The listing before the tap is kept so the new file can be found by difference.
        List<String> before = names(dir);
        Rect area = ScreenRecordAreaManager.getVideoAreaRect();

        panel().findViewById(R.id.video_note_screen_shot_enable).performClick();
        // The tap reaches the capture on the main thread; the capture thread writes the file.
        ServiceTestSupport.idle(100);
        // The image-reader handler's looper is idled by hand, since the main-thread idle does not
        // run the capture thread's work.
        shadowOf(CollectLifeCycleManager.instance.imageReaderHandler.getLooper()).idle();

        List<String> added = names(dir);
        // Leaves only names that were not there before; exactly one must remain.
        added.removeAll(before);
        assertEquals(1, added.size());
        Bitmap image;
        try (FileInputStream in = new FileInputStream(new File(dir, added.get(0)))) {
            image = BitmapFactory.decodeStream(in);
        }
        // The saved image has the area's exact size, not the screen's.
        assertEquals(area.width(), image.getWidth());
        assertEquals(area.height(), image.getHeight());
        // The pixels are the player's: its sky at the top left, its ground under it.
        assertClose(CaptureTestSupport.VideoFrame.SKY, image.getPixel(4, image.getHeight() / 10));
        assertClose(CaptureTestSupport.VideoFrame.GROUND, image.getPixel(4, image.getHeight() * 65 / 100));
        // The note's page gets the image.
        ServiceTestSupport.idle(100);
        // Reads the last script the note player's WebView evaluated, through its Robolectric
        // shadow.
        String script = ((ShadowWebView) Shadow.extract(FloatWindowManager.panelController.notePlayer.webView))
                .getLastEvaluatedJavascript();
        assertTrue(script, script.contains("insertMixContent") && script.contains("image"));
    }

    @Test
    public void screenshotWithNoVideoAreaOnlySaysSo() {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(VideoNoteUtils.getVideoNotePath(app));
        List<String> before = names(dir);
        // The player shows no video: the accessibility service finds no area.
        ScreenRecordAreaManager.setVideoAreaFound(false);

        panel().findViewById(R.id.video_note_screen_shot_enable).performClick();
        idleCapture();

        assertEquals(before, names(dir));
        assertEquals(app.getString(R.string.start_snapshot_fail_cannot_find_area), toast());
    }

    @Test
    public void protectedContentOnScreenBlocksTheCapture() {
        Application app = RuntimeEnvironment.getApplication();
        // A window of secure content shows: the system's capture gives no picture.
        View secure = new View(app);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(100, 100,
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_SECURE, PixelFormat.OPAQUE);
        app.getSystemService(WindowManager.class).addView(secure, params);
        ServiceTestSupport.idle(100);
        // Seeded with a marker value, so a null afterwards shows the callback was called with null
        // rather than never called.
        AtomicReference<Object> result = new AtomicReference<>("no answer");

        SnapshotUtil.captureSnapshot(app, result::set, CollectLifeCycleManager.instance.imageReaderHandler);
        ServiceTestSupport.idle(100);

        assertNull(result.get());
        assertEquals(app.getString(R.string.video_protected_by_copyright), toast());
        // Removes the secure window it added.
        app.getSystemService(WindowManager.class).removeView(secure);
    }

    @Test
    public void anAreaReachingPastTheScreenTakesTheWholeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The accessibility service reported bounds larger than the screen.
        ScreenRecordAreaManager.setVideoAreaWithRect(0, 0, 5000, 5000);
        AtomicReference<Bitmap> result = new AtomicReference<>();

        SnapshotUtil.captureSnapshot(app, result::set, CollectLifeCycleManager.instance.imageReaderHandler);
        idleCapture();

        assertNotNull(result.get());
        // The result is at least the screen's pixel size in both directions.
        assertTrue(result.get().getWidth() >= app.getResources().getDisplayMetrics().widthPixels);
        assertTrue(result.get().getHeight() >= app.getResources().getDisplayMetrics().heightPixels);
    }

    private static String toast() {
        // Returns the text of the first shown window view that contains a toast_text view, or null
        // when none does.
        for (View view : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            TextView text = view.findViewById(R.id.toast_text);
            if (view.isShown() && text != null) {
                return String.valueOf(text.getText());
            }
        }
        return null;
    }

    private static List<String> names(File dir) {
        String[] names = dir.list();
        // File.list gives null for a missing folder, read as no files. The names are copied into
        // an ArrayList because the list from Arrays.asList has a fixed size and cannot take
        // removeAll.
        return names == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(names));
    }

    private static void assertClose(int expected, int actual) {
        // Sums the red, green and blue differences and ignores alpha. Passing needs a total under
        // 30, so being off by 10 in each channel (30) fails.
        int difference = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected), difference < 30);
    }
}
