/*
 * Robolectric tests of the area box on a CaptureTestSupport started before each test and stopped
 * after it. openBox starts a recording from the panel and takes the dialog's positive button,
 * which attaches the HighLightBoxLayout. The tests then drag and confirm, cancel, or open the
 * editor directly with a saved tag. They check the area tag, the video area, the box's detachment
 * and the recorder's state and rectangle. The box's lightBoxRect is relative to its frame, so
 * screen coordinates add the record rect's left and top.
 */
package video.area;

import static capturetest.CaptureTestSupport.drag;
import static capturetest.CaptureTestSupport.frame;
import static capturetest.CaptureTestSupport.idleThreads;
import static capturetest.CaptureTestSupport.panel;
import static com.hihonor.collect.service.ServiceTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.RectF;

import com.hihonor.collect.R;
import com.hihonor.collect.features.area.view.HighLightBoxLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.screenrecord.ScreenRecordAreaManager;
import app.screenrecord.ScreenRecorderModel;
import capturetest.CaptureTestSupport;

/**
 * The area box: a start of recording on a video whose view the accessibility service could not
 * name asks what to record; "Adjust area" shows the box over the video, the user moves it and
 * confirms, and the box becomes the area and the recording starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class VideoAreaStateManagerAreaBoxTest {
    @Before
    public void start() {
        CaptureTestSupport.start(true);
    }

    @After
    public void stop() {
        CaptureTestSupport.stop();
    }

    private HighLightBoxLayout openBox() {
        // Fails unless the start tap raises a showing AlertDialog; the positive button opens the
        // box, and 500 ms of idling lets it attach.
        panel().findViewById(R.id.video_note_start_record).performClick();
        idleThreads();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
        HighLightBoxLayout box = VideoAreaStateManager.getInstance().lightBoxLayout;
        assertTrue(box.isAttachedToWindow());
        return box;
    }

    @Test
    public void confirmedBoxBecomesTheAreaAndTheRecordingStarts() {
        Rect record = ScreenRecordAreaManager.getRecordRect();
        HighLightBoxLayout box = openBox();
        // The box's window covers exactly the record rect.
        assertEquals(record, frame(box));

        RectF shown = new RectF(box.lightBoxView.lightBoxRect);
        // The drag starts at the box's centre in screen pixels, found by adding the frame's origin
        // to the box-relative centre.
        float x = record.left + shown.centerX();
        float y = record.top + shown.centerY();
        // Moves 20 px right and 5 px down; the left edge must follow within 0.5 px.
        drag(box, x, y, x + 20, y + 5, 0);
        idle(100);
        RectF moved = box.lightBoxView.lightBoxRect;
        assertEquals(shown.left + 20, moved.left, 0.5f);

        box.confirmButton.performClick();
        idleThreads();

        // The expected area is the moved box shifted back to screen pixels and truncated to int;
        // with a record rect at (0, 100) and a box left of 40.7, the area's left is 40.
        Rect chosen = new Rect((int) (moved.left + record.left), (int) (moved.top + record.top),
                (int) (moved.left + record.left + moved.width()), (int) (moved.top + record.top + moved.height()));
        // The saved tag is the app followed by the area's left, top, right and bottom in screen
        // pixels.
        assertEquals(CaptureTestSupport.VIDEO_APP + "," + chosen.left + "," + chosen.top + "," + chosen.right + ","
                + chosen.bottom, ScreenRecordAreaManager.currentTag);
        assertEquals(chosen, ScreenRecordAreaManager.getVideoAreaRect());
        assertFalse(box.isAttachedToWindow());
        assertNotNull(ScreenRecorderModel.getInstance().state);
        assertTrue(ScreenRecorderModel.getInstance().isRecording());
        // The recording is of the box, not the whole video.
        assertEquals(chosen, new Rect(ScreenRecorderModel.getInstance().recordLeft, ScreenRecorderModel.getInstance().recordTop,
                ScreenRecorderModel.getInstance().recordLeft + ScreenRecorderModel.getInstance().maxWidth,
                ScreenRecorderModel.getInstance().recordTop + ScreenRecorderModel.getInstance().maxHeight));
    }

    @Test
    public void cancelledBoxLeavesTheAreaAsFoundAndRecordsNothing() {
        Rect found = ScreenRecordAreaManager.getVideoAreaRect();
        HighLightBoxLayout box = openBox();

        box.cancelButton.performClick();
        idleThreads();

        // After a cancel the tag is the empty string and the found area is kept.
        assertEquals("", ScreenRecordAreaManager.currentTag);
        assertEquals(found, ScreenRecordAreaManager.getVideoAreaRect());
        assertFalse(box.isAttachedToWindow());
        assertFalse(ScreenRecorderModel.getInstance().isRecording());
    }

    @Test
    public void savedAreaShowsWhereItIsOnTheScreenWhenTheVideoIsLowerDown() {
        // The video sits 100 px down the screen; the area saved for it is in screen pixels.
        ScreenRecordAreaManager.setVideoAreaWithRect(0, 100, 360, 202);
        ScreenRecordAreaManager.currentTag = CaptureTestSupport.VIDEO_APP + ",20,110,200,250";

        // Opens the editor with no dialog; exitAreaEdit closes it before the test ends.
        VideoAreaStateManager.getInstance().showAreaEdit(null);
        idle(500);

        HighLightBoxLayout box = VideoAreaStateManager.getInstance().lightBoxLayout;
        assertEquals(new RectF(20, 10, 200, 150), box.lightBoxView.lightBoxRect);
        VideoAreaStateManager.getInstance().exitAreaEdit();
    }
}
