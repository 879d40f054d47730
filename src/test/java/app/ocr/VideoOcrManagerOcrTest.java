/*
 * Starts the capture harness with or without the lens app, takes the manager from Dependency, and
 * turns OCR on or off through the panel's two icons or setAnnotationVisible. Each test runs the
 * background work with idleThreads before checking the overlay's attachment, frame, lens session
 * and the text it shows. The harness is stopped after every test.
 */
package app.ocr;

import static capturetest.CaptureTestSupport.frame;
import static capturetest.CaptureTestSupport.idleThreads;
import static capturetest.CaptureTestSupport.panel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.collect.R;
import com.hihonor.collect.features.ocr.OcrShowView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.collect.Dependency;
import app.screenrecord.ScreenRecordAreaManager;
import capturetest.CaptureTestSupport;

/**
 * OCR from the reader panel: the overlay over the video area, the lens plugin's session on a
 * snapshot, the text it reads shown in the overlay, and the panel's OCR icon.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class VideoOcrManagerOcrTest {
    @After
    public void stop() {
        CaptureTestSupport.stop();
    }

    @Test
    public void ocrButtonShowsTheVideosTextOverItAndLightsTheIcon() {
        // The tests pair true here with the lens app present and false with it missing.
        CaptureTestSupport.start(true);
        VideoOcrManager manager = Dependency.getProvider(VideoOcrManager.class);

        // The normal icon turns OCR on; while it is on the clicked icon is shown in its place.
        panel().findViewById(R.id.video_note_ocr_normal).performClick();
        idleThreads();

        OcrShowView overlay = manager.annotationView;
        assertNotNull(overlay);
        assertTrue(overlay.isAttachedToWindow());
        // The overlay covers exactly the recorded video area.
        assertEquals(ScreenRecordAreaManager.getVideoAreaRect(), frame(overlay));
        assertNotNull(manager.controller.sessionId);
        // The text gathered is also the failure message, so a miss shows what was read.
        assertTrue(texts(overlay), texts(overlay).contains(CaptureTestSupport.CAPTION));
        assertTrue(panel().findViewById(R.id.video_note_ocr_clicked).isShown());

        CaptureTestSupport.pause();
        panel().findViewById(R.id.video_note_ocr_clicked).performClick();
        idleThreads();

        // Turning OCR off detaches the overlay, clears the manager's reference and restores the
        // normal icon.
        assertFalse(overlay.isAttachedToWindow());
        assertNull(manager.annotationView);
        assertTrue(panel().findViewById(R.id.video_note_ocr_normal).isShown());
    }

    @Test
    public void ocrWithTheLensAppMissingReadsNothing() {
        CaptureTestSupport.start(false);
        VideoOcrManager manager = Dependency.getProvider(VideoOcrManager.class);

        panel().findViewById(R.id.video_note_ocr_normal).performClick();
        idleThreads();

        // Without the lens app the overlay still appears, but no session opens and no text is
        // shown.
        assertTrue(manager.annotationView.isAttachedToWindow());
        assertNull(manager.controller.sessionId);
        assertEquals("", texts(manager.annotationView));
    }

    @Test
    public void ocrTurnedOnAgainGetsAFreshOverlayWithItsSession() {
        CaptureTestSupport.start(true);
        VideoOcrManager manager = Dependency.getProvider(VideoOcrManager.class);
        manager.setAnnotationVisible(true);
        idleThreads();
        OcrShowView first = manager.annotationView;

        // A second call with true replaces the overlay rather than keeping it: the first is
        // detached and the new one reads the caption again.
        manager.setAnnotationVisible(true);
        idleThreads();

        assertFalse(first.isAttachedToWindow());
        assertNotNull(manager.annotationView);
        assertTrue(manager.annotationView.isAttachedToWindow());
        assertTrue(texts(manager.annotationView).contains(CaptureTestSupport.CAPTION));
    }

    /**
     * Joins the text of every TextView under the view, depth first in child order, with no
     * separator; any other leaf gives an empty string.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return String.valueOf(((TextView) view).getText());
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
