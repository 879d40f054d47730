/*
 * Checks, under Robolectric on a 360x800dp screen, the drag-to-delete path of the float ball. Each
 * test starts the service through FloatWindowTestSupport and closes the panel so that only the
 * ball is left. It then moves the ball with a scripted finger. A lift over the bottom target must
 * hide the window and the target, ask for the service to stop and leave a save dialog up after the
 * service is destroyed. A drop near the bottom-left corner must leave the ball, its state and the
 * service as they were.
 */
package floatball;

import static com.hihonor.collect.service.ServiceTestSupport.idle;
import static floatball2.FloatWindowTestSupport.ball;
import static floatball2.FloatWindowTestSupport.drag;
import static floatball2.FloatWindowTestSupport.params;
import static floatball2.FloatWindowTestSupport.sendNote;
import static floatball2.FloatWindowTestSupport.serviceStopAsked;
import static floatball2.FloatWindowTestSupport.shownDialog;
import static floatball2.FloatWindowTestSupport.startService;
import static floatball2.FloatWindowTestSupport.state;
import static floatball2.FloatWindowTestSupport.tap;
import static floatball2.FloatWindowTestSupport.window;
import static floatball2.FloatWindowTestSupport.windowTitles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.hihonor.collect.R;
import com.hihonor.collect.floatball.view.floatball.FloatBallFastDeleteView;
import com.hihonor.collect.service.VideoNoteMainService;

import floatball2.FloatWindowManager;
import floatball2.FloatWindowTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import app.collect.ScreenUtils;

/**
 * Drag to delete: the target at the bottom of the screen, the drop inside it and beside it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class FloatBallDragHelperDeleteTest {
    @Test
    public void aDropOnTheTargetDeletesTheBallStopsTheServiceAndAsksToSave() {
        ServiceController<VideoNoteMainService> controller = startService();
        Application app = RuntimeEnvironment.getApplication();
        // Closing the panel leaves the ball as the view the finger presses; the idle lets the
        // close finish before the ball is looked up.
        tap(window().findViewById(R.id.iv_panel_close));
        idle(1000);
        // Gives the service a stored note with text. In the save-dialog test an empty note closes
        // with no dialog, so this note is what lets the final dialog check pass.
        sendNote(controller.get(), "note-2", "<p>Chapter 4</p>");
        FloatBallFastDeleteView target = (FloatBallFastDeleteView) FloatWindowManager.panelController.deleteView;

        // Finger keeps the press down across steps so the hover state can be checked before
        // lifting, which drag() would not allow.
        FloatWindowTestSupport.Finger finger = new FloatWindowTestSupport.Finger(ball());
        // Aims at the horizontal middle, half a target height above the bottom edge. For example,
        // with a fast_delete_width of 48 px the band is 144 px tall and the finger ends 72 px
        // above the bottom.
        finger.moveTo(ScreenUtils.getScreenWidth(app) / 2f, ScreenUtils.getScreenHeight(app) - targetHeight(app) / 2f);
        idle(300);
        // While the ball hovers over it, the target must show, its lid must be turned and the
        // whole float window must be dimmed to 0.4.
        assertEquals(View.VISIBLE, target.getVisibility());
        assertNotEquals(0f, target.getBucketLid().getRotation(), 0f);
        assertEquals(0.4f, window().getAlpha(), 0f);
        finger.lift();
        // 1500 ms covers the delete animation after the drop, before the hidden window and target
        // are checked.
        idle(1500);

        assertEquals(View.GONE, window().getVisibility());
        assertEquals(View.GONE, target.getVisibility());
        assertTrue(serviceStopAsked());
        // Android destroys the stopped service; the save dialog stays up over the screen.
        controller.destroy();
        idle(1000);
        // Once the service is destroyed, the delete target's own window must be removed too.
        assertFalse(windowTitles().contains("FloatBallFastDelete"));
        assertNotNull(shownDialog());
    }

    @Test
    public void aDropBesideTheTargetKeepsTheBall() {
        ServiceController<VideoNoteMainService> controller = startService();
        Application app = RuntimeEnvironment.getApplication();
        int height = ScreenUtils.getScreenHeight(app);
        tap(window().findViewById(R.id.iv_panel_close));
        idle(1000);

        // Drops at 5% of the screen width and 10 px above the bottom edge.
        drag(ball(), ScreenUtils.getScreenWidth(app) * 0.05f, height - 10);
        idle(1500);
        assertEquals(1, state());
        assertTrue(window().isShown());
        // Even a drop this low leaves the ball's window fully inside the screen height.
        assertTrue(params().y + params().height <= height);
        assertEquals(View.GONE, FloatWindowManager.panelController.deleteView.getVisibility());
        assertFalse(serviceStopAsked());
        assertNull(shownDialog());
        controller.destroy();
    }

    /**
     * Height of the band the finger aims into, set here as three times the fast_delete_width
     * dimension rather than read from the view.
     */
    private static int targetHeight(Application app) {
        return app.getResources().getDimensionPixelSize(R.dimen.fast_delete_width) * 3;
    }
}
